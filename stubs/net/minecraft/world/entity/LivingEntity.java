// Stand-in for the host (Minecraft 1.21.1): an entity with health; it is dead at 0.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    private float health = 20.0F;

    protected LivingEntity(Level level) {
        super(level);
    }

    /**
     * Not clamped to 0 and max health, unlike the game.
     */
    public void setHealth(float health) { this.health = health; }

    @Override
    public boolean isAlive() { return health > 0; }
}
