package com.example.examplemod;

import com.mojang.authlib.GameProfile;

import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/** The host's part for the tests: the mod started once per run, as NeoForge does, and worlds to play in. */
public final class TestHost {
    /**
     * Shared so tests can read the config the mod registered into it.
     */
    public static final ModContainer CONTAINER = new ModContainer();

    static {
        // The snapshot providers cache "is the mod loaded" once per run, so the mods are loaded first.
        ModList.get().setLoaded("curios", "corpse", "lootr", "ftbquests", "epicfight");
        // Runs once per class load; a second construction would add a second tick listener,
        // running the scent twice per posted tick.
        new ReturnByDeath(BusBuilder.builder().build(), CONTAINER);
    }

    private TestHost() {}

    /** Starts the mod, once per run. */
    public static void start() {
    }

    public static MinecraftServer server(Path worldFolder) {
        return new MinecraftServer(worldFolder);
    }

    /** A survival player joined to the server, standing at x, 64, z. */
    public static ServerPlayer player(MinecraftServer server, double x, double z) {
        // A random UUID per player, so per-player files (named by UUID) never collide.
        ServerPlayer player = new ServerPlayer(server, server.overworld(), new GameProfile(UUID.randomUUID(), "Subaru"));
        server.getPlayerList().getPlayers().add(player);
        return spawn(player, x, z);
    }

    public static <T extends Entity> T spawn(T entity, double x, double z) {
        entity.setPos(x, 64, z);
        entity.level().addFreshEntity(entity);
        return entity;
    }

    public static void serverTicks(MinecraftServer server, int ticks) {
        // Posts the Post phase, the one the mod listens for.
        for (int i = 0; i < ticks; i++) NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(server));
    }
}
