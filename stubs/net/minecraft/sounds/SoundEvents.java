// Stand-in for the host (Minecraft 1.21.1): the vanilla sounds the mod plays.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    public static final SoundEvent WOLF_GROWL = SoundEvent.createVariableRangeEvent(ResourceLocation.withDefaultNamespace("entity.wolf.growl"));
    public static final SoundEvent CAT_HISS = SoundEvent.createVariableRangeEvent(ResourceLocation.withDefaultNamespace("entity.cat.hiss"));
}
