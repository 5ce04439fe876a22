// Stand-in for the host (Minecraft 1.21.1): the keys of the registries the mod fills.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

public final class Registries {
    public static final ResourceKey<Registry<SoundEvent>> SOUND_EVENT =
            ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("sound_event"));
}
