// Stand-in for the host (Minecraft 1.21.1): a mob's senses. The level has no blocks, so sight is
// clear unless the host blocks it for this mob.
package net.minecraft.world.entity.ai.sensing;

import net.minecraft.world.entity.Entity;

public class Sensing {
    private boolean blocked;

    public boolean hasLineOfSight(Entity entity) { return !blocked; }
    public void setLineOfSightBlocked(boolean blocked) { this.blocked = blocked; }
}
