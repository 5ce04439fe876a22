// Stand-in for the host (Minecraft 1.21.1): a cat.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class Cat extends Mob {
    public Cat(Level level) {
        super(level);
    }
}
