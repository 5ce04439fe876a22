// Stand-in for the host (Minecraft 1.21.1): a mob's pathfinding. It keeps the entity it was sent
// toward; path-finding itself is not rebuilt.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;

public class PathNavigation {
    private Entity targetEntity;

    public boolean moveTo(Entity entity, double speed) {
        targetEntity = entity;
        // Always true here; the game returns false when no path is found.
        return true;
    }

    public Entity getTargetEntity() { return targetEntity; }
}
