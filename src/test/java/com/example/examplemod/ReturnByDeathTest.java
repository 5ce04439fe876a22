/*
 * Checks that starting the mod joins scent decay to the server tick, registers the common config
 * and registers the sounds under the mod's namespace.
 */
package com.example.examplemod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

class ReturnByDeathTest {
    @Test
    void startRegistersItsPartsAndJoinsTheScentToTheServerTick(@TempDir Path world) {
        // Calling TestHost first loads it, and its static block constructs the mod once for the
        // run.
        MinecraftServer server = TestHost.server(world);
        ServerPlayer player = TestHost.player(server, 0, 0);
        MiasmaManager.set(player, 40);

        TestHost.serverTicks(server, 1200);

        assertEquals(40 - ModConfig.MIASMA_DECAY_PER_MINUTE.get(), MiasmaManager.get(player));
        assertSame(ModConfig.SPEC, TestHost.CONTAINER.getConfig(net.neoforged.fml.config.ModConfig.Type.COMMON));
        assertEquals("returnbydeath:witch_fall_voice_en", ReturnByDeath.WITCH_FALL_VOICE_EN.get().getLocation().toString());
    }
}
