package com.example.examplemod;

import java.util.List;
import java.util.Random;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.animal.Cat;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;

/**
 * "The Witch's Scent" — a per-player counter that draws nearby hostile mobs
 * toward you. Stage is derived from the counter, which decays slowly while you live.
 *
 * <p>Only hostile mobs which are IDLE are summoned: a mob mid-fight keeps fighting.
 * Never target creative/spectator players. Nearby wolves and cats get flavour sounds.
 */
public final class MiasmaManager {

    /** Total scent a player carries (0..100). */
    public static final String MIASMA_TAG = "RBD_Miasma";

    public static final int MAX = 100;

    /**
     * One shared generator for the whole server; only the growl and hiss rolls and their pitch
     * draw from it.
     */
    private static final Random RANDOM = new Random();
    /**
     * Shared across all players and worlds and never reset. It only advances while the rbdMiasma
     * rule is on, so the cadences below count enabled ticks, not wall time.
     */
    private static int tickCounter = 0;

    private MiasmaManager() {}

    // ---------------------------------------------------------------- state

    public static int get(Player player) {
        // A player who has never gained scent has no tag, and reads as 0 (stage 0).
        return player.getPersistentData().getInt(MIASMA_TAG);
    }

    public static void set(Player player, int value) {
        // Every write goes through this clamp, so the stored value always stays within 0..MAX. For
        // example, 95 + 15 stores 100, and 0 - 1 stores 0.
        player.getPersistentData().putInt(MIASMA_TAG, Math.max(0, Math.min(MAX, value)));
    }

    public static void add(Player player, int delta) {
        set(player, get(player) + delta);
    }

    /** 0 = none, 1..3 = escalating stages. */
    public static int stage(Player player) {
        int miasma = get(player);
        // Checked from the highest stage down, so the highest threshold reached wins. The config
        // does not force the three thresholds into ascending order.
        if (miasma >= ModConfig.MIASMA_STAGE3_THRESHOLD.get()) return 3;
        if (miasma >= ModConfig.MIASMA_STAGE2_THRESHOLD.get()) return 2;
        if (miasma >= ModConfig.MIASMA_STAGE1_THRESHOLD.get()) return 1;
        return 0;
    }

    public static String stageName(int stage) {
        return switch (stage) {
            case 1 -> "Faint";
            case 2 -> "Reeking";
            case 3 -> "Drenched";
            default -> "None";
        };
    }

    // ---------------------------------------------------------------- tick

    /** Called once per server tick. */
    public static void tick(MinecraftServer server) {
        if (!server.overworld().getGameRules().getBoolean(ModGameRules.RBD_MIASMA)) return;
        tickCounter++;

        // At 20 ticks per second, 1200 ticks is one minute, 40 ticks is two seconds and 300 ticks
        // is fifteen seconds. Tick 1200 is all three at once.
        boolean decayTick = tickCounter % 1200 == 0;  // every minute
        boolean attractTick = tickCounter % 40 == 0;  // every 2 seconds
        // wolf/cat ambience is rarer and gated by chance inside the branch
        boolean animalTick = tickCounter % 300 == 0;  // every 15 seconds

        // Most ticks match no cadence, and this skips the player loop entirely on those.
        if (!decayTick && !attractTick && !animalTick) return;

        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            // Decay runs before the stage is computed, so this tick's attraction already uses the
            // lowered value. Dead players keep their scent until they respawn.
            if (decayTick && player.isAlive()) {
                add(player, -ModConfig.MIASMA_DECAY_PER_MINUTE.get());
            }

            int stage = stage(player);
            // Decay above still applies to creative and spectator players. Only the mob effects
            // skip them.
            if (stage == 0 || !player.isAlive() || player.isCreative() || player.isSpectator()) continue;

            if (attractTick) {
                int radius = switch (stage) {
                    case 1 -> ModConfig.MIASMA_STAGE1_RADIUS.get();
                    case 2 -> ModConfig.MIASMA_STAGE2_RADIUS.get();
                    // Stage is 1..3 here, so the default arm is stage 3.
                    default -> ModConfig.MIASMA_STAGE3_RADIUS.get();
                };

                // The scent only ATTRACTS: mobs beyond ATTRACT_DISTANCE of the player
                // get their pathfinding turned toward them, nothing more. Actual aggro
                // (setTarget) is only ever granted once a mob is ALREADY close AND can
                // see the player.
                double attractDistSqr = (double) ModConfig.MIASMA_ATTRACT_DISTANCE.get()
                        * ModConfig.MIASMA_ATTRACT_DISTANCE.get();
                // The inflated box is a cube, not a sphere, so mobs near its corners can be up to
                // radius * sqrt(3) away.
                List<Monster> monsters = player.serverLevel().getEntitiesOfClass(
                        Monster.class, player.getBoundingBox().inflate(radius));
                for (Monster monster : monsters) {
                    // Only idle mobs: skip ones that already have a target.
                    if (!monster.isAlive() || monster.isNoAi()) continue;
                    // A mob that already has a target, which may be another player, is left alone.
                    if (monster.getTarget() != null) continue;
                    // Squared distances avoid a square root. An attract distance of 10 gives 100,
                    // so a mob about 12 blocks away (144) walks toward the player, and one 8
                    // blocks away (64) may take the player as its target.
                    if (monster.distanceToSqr(player) > attractDistSqr) {
                        // Re-issued every 40 ticks while the mob stays idle, so the path follows a
                        // player who moves.
                        monster.getNavigation().moveTo(player, 1.0);
                    } else if (monster.getSensing().hasLineOfSight(player)) {
                        // Already within ATTRACT_DISTANCE — notices normally, no scripted
                        // "beeline for the player through walls".
                        monster.setTarget(player);
                    }
                }
            }

            // Only stages 2 and 3 get ambience, and only on the 15-second cadence.
            if (animalTick && stage >= 2) {
                // Flavour ambience: nearby wolves growl and cats hiss.
                List<Wolf> wolves = player.serverLevel().getEntitiesOfClass(
                        Wolf.class, player.getBoundingBox().inflate(12));
                for (Wolf wolf : wolves) {
                    // Each wolf rolls on its own: 40% chance, with pitch spread 0.9..1.1. A null
                    // player sends the sound to everyone nearby.
                    if (RANDOM.nextInt(100) < 40) {
                        player.serverLevel().playSound(null, wolf.getX(), wolf.getY(), wolf.getZ(),
                                SoundEvents.WOLF_GROWL, SoundSource.NEUTRAL,
                                1.0F, 0.9F + RANDOM.nextFloat() * 0.2F);
                    }
                }

                List<Cat> cats = player.serverLevel().getEntitiesOfClass(
                        Cat.class, player.getBoundingBox().inflate(12));
                for (Cat cat : cats) {
                    // Same 40% roll and pitch spread as the wolves.
                    if (RANDOM.nextInt(100) < 40) {
                        player.serverLevel().playSound(null, cat.getX(), cat.getY(), cat.getZ(),
                                SoundEvents.CAT_HISS, SoundSource.NEUTRAL,
                                1.0F, 0.9F + RANDOM.nextFloat() * 0.2F);
                    }
                }
            }
        }
    }
}
