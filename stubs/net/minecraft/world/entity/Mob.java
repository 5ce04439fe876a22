// Stand-in for the host (Minecraft 1.21.1): a mob with a target, navigation and senses. Its AI is
// not rebuilt.
package net.minecraft.world.entity;

import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.ai.sensing.Sensing;
import net.minecraft.world.level.Level;

public abstract class Mob extends LivingEntity {
    private final PathNavigation navigation = new PathNavigation();
    private final Sensing sensing = new Sensing();
    private LivingEntity target;
    private boolean noAi;

    protected Mob(Level level) {
        super(level);
    }

    public LivingEntity getTarget() { return target; }
    public void setTarget(LivingEntity target) { this.target = target; }
    public boolean isNoAi() { return noAi; }
    public void setNoAi(boolean noAi) { this.noAi = noAi; }
    public PathNavigation getNavigation() { return navigation; }
    public Sensing getSensing() { return sensing; }
}
