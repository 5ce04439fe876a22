package com.example.examplemod;

import com.example.examplemod.client.FlashbackClient;
import com.example.examplemod.compat.StorageSnapshotRegistry;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.minecraft.core.registries.Registries;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * The mod's main class, constructed by NeoForge with the mod's event bus and container. It
 * registers the sounds, the config and the game rules, and joins the Witch's Scent to the server
 * tick and the flashback captures to the client tick.
 */
@Mod(ReturnByDeath.MODID)
public class ReturnByDeath {
    public static final String MODID = "returnbydeath";
    public static final Logger LOGGER = LoggerFactory.getLogger(ReturnByDeath.class);

    /**
     * The holders below resolve only once this register is attached to the mod bus in the
     * constructor; reading one before then fails.
     */
    public static final DeferredRegister<SoundEvent> SOUND_EVENTS = DeferredRegister.create(Registries.SOUND_EVENT, MODID);

    /**
     * Registered as "returnbydeath:re_zero_death", a variable-range event like the two voices.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> RE_ZERO_DEATH =
            SOUND_EVENTS.register("re_zero_death", SoundEvent::createVariableRangeEvent);
    public static final DeferredHolder<SoundEvent, SoundEvent> WITCH_FALL_VOICE =
            SOUND_EVENTS.register("witch_fall_voice", SoundEvent::createVariableRangeEvent);
    public static final DeferredHolder<SoundEvent, SoundEvent> WITCH_FALL_VOICE_EN =
            SOUND_EVENTS.register("witch_fall_voice_en", SoundEvent::createVariableRangeEvent);

    public ReturnByDeath(IEventBus modEventBus, ModContainer modContainer) {
        // Without this the three holders above are never filled.
        SOUND_EVENTS.register(modEventBus);
        modContainer.registerConfig(net.neoforged.fml.config.ModConfig.Type.COMMON, ModConfig.SPEC);
        ModGameRules.register();
        // The snapshot providers check which mods are loaded, so the mod list must be filled
        // before the mod is constructed, as TestHost does.
        StorageSnapshotRegistry.init();

        // The Post phase of every server tick, 20 per second; the scent's per-minute decay is
        // counted in these ticks.
        NeoForge.EVENT_BUS.addListener(ServerTickEvent.Post.class, event -> MiasmaManager.tick(event.getServer()));
        // Captures are client-only; the lambda keeps the client class unloaded on a dedicated server.
        if (FMLEnvironment.dist.isClient()) {
            NeoForge.EVENT_BUS.addListener(ClientTickEvent.Post.class, event -> FlashbackClient.clientTick());
        }
    }
}
