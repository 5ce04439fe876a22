/*
 * Runs one short single-player session end to end and prints what the mod did. It constructs the
 * mod as NeoForge would, then builds a server world with a player at high scent, monsters at
 * several distances and a few wolves and cats. Two minutes of server ticks follow, printing the
 * scent and how each monster reacts. On the client side it takes flashback captures over client
 * ticks, opens the flashback, renders frames until the screen closes on its own, then does the
 * same for the fall cutscene. After each step it prints and clears the sounds played.
 */
package com.example.examplemod;

import com.example.examplemod.client.FlashbackClient;
import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.pipeline.RenderTarget;

import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.animal.Cat;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * One short session in the stand-in host (stubs/), doing the host's part and printing what the
 * mod did. Run with {@code mvn -q test-compile exec:java}.
 */
public final class Example {
    public static void main(String[] args) throws Exception {
        // NeoForge constructs the mod with its mod bus and container.
        new ReturnByDeath(BusBuilder.builder().build(), new ModContainer());

        MinecraftServer server = new MinecraftServer(Files.createTempDirectory("rbd-world"));
        ServerLevel level = server.overworld();
        ServerPlayer player = add(new ServerPlayer(server, level, new GameProfile(UUID.randomUUID(), "Subaru")), 0, 0);
        server.getPlayerList().getPlayers().add(player);
        // 90 is in the top stage (75 and above), so the scent pulls from the widest area.
        MiasmaManager.set(player, 90);
        Monster far = add(new Monster(level), 25, 0);
        Monster near = add(new Monster(level), 6, 0);
        Monster behindWall = add(new Monster(level), 0, 7);
        // With its line of sight blocked, this nearby monster is drawn but cannot lock on as a
        // target.
        behindWall.getSensing().setLineOfSightBlocked(true);
        Monster outside = add(new Monster(level), 60, 0);
        for (int i = 0; i < 3; i++) {
            add(new Wolf(level), -4, 2 * i);
            add(new Cat(level), 4, -2 * i);
        }
        System.out.println("Server: scent " + MiasmaManager.get(player) + " (" + MiasmaManager.stageName(MiasmaManager.stage(player)) + ")");
        for (int minute = 1; minute <= 2; minute++) {
            // 1200 ticks is one minute at 20 ticks a second, so each printout shows one minute's
            // decay.
            for (int tick = 0; tick < 1200; tick++) NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(server));
            System.out.println("  after minute " + minute + ": scent " + MiasmaManager.get(player)
                    + " (" + MiasmaManager.stageName(MiasmaManager.stage(player)) + ")");
        }
        describe("far monster, 25 blocks", far, player);
        describe("near monster, 6 blocks", near, player);
        describe("monster behind a wall, 7 blocks", behindWall, player);
        describe("monster outside the box, 60 blocks", outside, player);
        // The level records the growls and hisses played near the scented player.
        for (Level.PlayedSound sound : level.playedSounds) {
            System.out.printf("  sound %s at (%.0f, %.0f), pitch %.2f%n", sound.sound(), sound.x(), sound.z(), sound.pitch());
        }

        // The client of the same single-player game.
        Minecraft mc = Minecraft.getInstance();
        mc.level = new ClientLevel();
        mc.player = new LocalPlayer(mc.level, player.getGameProfile());
        RenderTarget window = mc.getMainRenderTarget();
        // Fills every pixel with an opaque value that rises with the column, starting at black in
        // column 0, so captures of this frame are not uniform.
        for (int i = 0; i < window.pixels.length; i++) window.pixels[i] = 0xFF000000 | (i % window.width) * 0x010101 * 255 / window.width;
        // Starts taking captures; they are only taken on the client ticks posted below.
        FlashbackClient.onTestFlashback();
        // 24 ticks 50 ms apart spread the captures over about 1.2 seconds of wall time.
        for (int tick = 0; tick < 24; tick++) {
            NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
            Thread.sleep(50);
        }
        FlashbackClient.onFlashback();
        System.out.println("Client: flashback opened " + name(mc));
        Set<Object> shown = new HashSet<>();
        int frames = 0;
        while (mc.screen != null) {
            GuiGraphics frame = mc.renderFrame();
            // A set keeps each capture texture once, however many frames blit it.
            frame.blits.forEach(blit -> shown.add(blit.texture()));
            frames++;
            Thread.sleep(16);
        }
        System.out.println("  " + shown.size() + " of the captures taken shown over " + frames + " frames, then the screen closed");
        printSounds(mc);

        // false selects the voice line that is not the English one.
        FlashbackClient.onFallCutscene(false);
        System.out.println("Client: fall cutscene opened " + name(mc));
        printSounds(mc);
        // The cutscene closes itself after a fixed time, measured here in wall-clock milliseconds.
        long start = System.currentTimeMillis();
        while (mc.screen != null) {
            mc.renderFrame();
            Thread.sleep(50);
        }
        System.out.println("  closed after " + (System.currentTimeMillis() - start) + " ms");
        printSounds(mc);
    }

    /**
     * Every entity stands at height 64 and must be added to its level before the server ticks can
     * see it.
     */
    private static <T extends Entity> T add(T entity, double x, double z) {
        entity.setPos(x, 64, z);
        entity.level().addFreshEntity(entity);
        return entity;
    }

    private static void describe(String name, Monster monster, ServerPlayer player) {
        // The target is checked first, so a monster that both targets and walks toward the player
        // reports as targeting.
        String state = monster.getTarget() == player ? "targets the player"
                : monster.getNavigation().getTargetEntity() == player ? "walks toward the player" : "is left alone";
        System.out.println("  " + name + " " + state);
    }

    private static String name(Minecraft mc) {
        return mc.screen == null ? "nothing" : mc.screen.getClass().getSimpleName();
    }

    /**
     * Clearing after printing means each call shows only the sounds since the previous call.
     */
    private static void printSounds(Minecraft mc) {
        for (SimpleSoundInstance sound : mc.getSoundManager().played) {
            System.out.println("  sound " + sound.sound() + ", volume " + sound.volume());
        }
        mc.getSoundManager().played.clear();
    }
}
