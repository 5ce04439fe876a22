// Stand-in for the host (Minecraft 1.21.1): a wolf.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class Wolf extends Mob {
    public Wolf(Level level) {
        super(level);
    }
}
