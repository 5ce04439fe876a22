/*
 * Tests the Witch's Scent on the server: clamping of the stored value and its four stages, decay
 * per minute, and which mobs are drawn to or lock onto a scented player. It also covers the game
 * rule that turns it all off, the smaller area of stage 1, exemption for creative and spectator
 * players, and wolves and cats reacting from stage 2. Each test gets a fresh server in its own
 * temporary folder with a survival player at the origin. Time passes only by posting server tick
 * events through TestHost.
 */
package com.example.examplemod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.animal.Cat;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;

class MiasmaManagerTest {
    /**
     * JUnit supplies a new empty folder for each test, so saved worlds never carry over.
     */
    @TempDir
    Path world;
    MinecraftServer server;
    ServerPlayer player;

    @BeforeEach
    void setUp() {
        server = TestHost.server(world);
        player = TestHost.player(server, 0, 0);
    }

    private Monster monster(double x, double z) {
        return TestHost.spawn(new Monster(server.overworld()), x, z);
    }

    @Test
    void scentIsClampedAndStagedByTheThresholds() {
        assertEquals(0, MiasmaManager.get(player));
        // 150 is stored as 100; reading the raw tag shows the clamp happens on write, not only on
        // read.
        MiasmaManager.set(player, 150);
        assertEquals(100, player.getPersistentData().getInt(MiasmaManager.MIASMA_TAG));
        // 100 - 120 = -20, which is clamped to 0.
        MiasmaManager.add(player, -120);
        assertEquals(0, MiasmaManager.get(player));

        // Each pair is a scent and its expected stage; the pairs straddle the boundaries at 25, 50
        // and 75.
        int[][] scentToStage = {{24, 0}, {25, 1}, {49, 1}, {50, 2}, {74, 2}, {75, 3}};
        for (int[] pair : scentToStage) {
            MiasmaManager.set(player, pair[0]);
            assertEquals(pair[1], MiasmaManager.stage(player), "scent " + pair[0]);
        }
        assertEquals(List.of("None", "Faint", "Reeking", "Drenched"),
                List.of(MiasmaManager.stageName(0), MiasmaManager.stageName(1), MiasmaManager.stageName(2), MiasmaManager.stageName(3)));
    }

    @Test
    void scentDecaysForLivingPlayersOnlyAndNothingHappensWithTheRuleOff() {
        ServerPlayer dead = TestHost.player(server, 5, 5);
        dead.setHealth(0);
        MiasmaManager.set(player, 40);
        MiasmaManager.set(dead, 40);
        // One minute of ticks lowers the living player by exactly one decay step and leaves the
        // dead one untouched.
        TestHost.serverTicks(server, 1200);
        assertEquals(40 - ModConfig.MIASMA_DECAY_PER_MINUTE.get(), MiasmaManager.get(player));
        assertEquals(40, MiasmaManager.get(dead));

        // With the rule off, neither decay nor attraction happens.
        server.overworld().getGameRules().getRule(ModGameRules.RBD_MIASMA).set(false, server);
        MiasmaManager.set(player, 90);
        Monster far = monster(20, 0);
        TestHost.serverTicks(server, 1200);
        assertEquals(90, MiasmaManager.get(player));
        assertNull(far.getNavigation().getTargetEntity());
    }

    @Test
    void idleMobsInTheBoxWalkTowardThePlayerOrTargetItWhenCloseAndSeen() {
        MiasmaManager.set(player, 90); // stage 3: radius 40, attract distance 10
        Monster far = monster(20, 0);
        Monster near = monster(6, 0);
        Monster unseen = monster(0, 6);
        unseen.getSensing().setLineOfSightBlocked(true);
        // A monster that already has another target is expected to keep it.
        Monster busy = monster(-20, 0);
        Wolf otherTarget = TestHost.spawn(new Wolf(server.overworld()), -25, 0);
        busy.setTarget(otherTarget);
        Monster noAi = monster(0, 20);
        noAi.setNoAi(true);
        Monster dead = monster(0, -20);
        dead.setHealth(0);
        Monster outside = monster(50, 0);

        // 40 ticks is enough for the attraction to run on these mobs.
        TestHost.serverTicks(server, 40);

        // At 20 blocks the monster is within the 40-block area but beyond the 10-block distance,
        // so it only walks toward the player.
        assertSame(player, far.getNavigation().getTargetEntity());
        assertNull(far.getTarget());
        assertSame(player, near.getTarget());
        assertNull(unseen.getTarget());
        assertSame(otherTarget, busy.getTarget());
        // A monster that targets the player has no walk order; the others here are not moved at
        // all.
        for (Monster leftAlone : List.of(near, unseen, busy, noAi, dead, outside)) {
            assertNull(leftAlone.getNavigation().getTargetEntity());
        }
        for (Monster untargeted : List.of(noAi, dead, outside)) {
            assertNull(untargeted.getTarget());
        }
    }

    @Test
    void stageOneDrawsFromItsSmallerBoxAndCreativeOrSpectatorPlayersDrawNothing() {
        MiasmaManager.set(player, 30); // stage 1: radius 12
        Monster inside = monster(11, 0);
        // At 20 blocks this monster lies outside the 12-block area of stage 1.
        Monster beyond = monster(20, 0);
        TestHost.serverTicks(server, 40);
        assertSame(player, inside.getNavigation().getTargetEntity());
        assertNull(beyond.getNavigation().getTargetEntity());

        for (GameType mode : List.of(GameType.CREATIVE, GameType.SPECTATOR)) {
            // Each mode gets its own server in a subfolder, so the survival player at the origin
            // cannot draw the mob instead.
            MinecraftServer other = TestHost.server(world.resolve(mode.name()));
            ServerPlayer safe = TestHost.player(other, 0, 0);
            safe.setGameMode(mode);
            MiasmaManager.set(safe, 90);
            Monster mob = TestHost.spawn(new Monster(other.overworld()), 5, 0);
            TestHost.serverTicks(other, 40);
            assertNull(mob.getTarget(), mode.name());
        }
    }

    @Test
    void wolvesGrowlAndCatsHissNearPlayersFromStageTwo() {
        MiasmaManager.set(player, 60); // stage 2
        for (int i = 0; i < 30; i++) {
            // Thirty wolves fill a 6 by 5 grid within a few blocks of the player, and thirty cats
            // mirror them on the negative side.
            TestHost.spawn(new Wolf(server.overworld()), i % 6, i / 6);
            TestHost.spawn(new Cat(server.overworld()), -(i % 6), -(i / 6));
        }
        // This wolf at 20 blocks is out of range; the x < 10 check below proves it never sounds.
        TestHost.spawn(new Wolf(server.overworld()), 20, 0);
        TestHost.serverTicks(server, 300);

        List<Level.PlayedSound> sounds = server.overworld().playedSounds;
        // 60 nearby animals, each allowed at most one sound over these 300 ticks, cap the count at
        // 60.
        assertTrue(sounds.size() <= 60, "one roll per animal: " + sounds.size());
        assertTrue(sounds.stream().anyMatch(s -> s.sound() == SoundEvents.WOLF_GROWL));
        assertTrue(sounds.stream().anyMatch(s -> s.sound() == SoundEvents.CAT_HISS));
        for (Level.PlayedSound sound : sounds) {
            assertTrue(sound.pitch() >= 0.9F && sound.pitch() <= 1.1F && sound.x() < 10, sound.toString());
        }

        // At scent 30 (stage 1) animals stay silent.
        MinecraftServer faint = TestHost.server(world.resolve("faint"));
        MiasmaManager.set(TestHost.player(faint, 0, 0), 30);
        for (int i = 0; i < 30; i++) TestHost.spawn(new Wolf(faint.overworld()), i % 6, i / 6);
        TestHost.serverTicks(faint, 300);
        assertTrue(faint.overworld().playedSounds.isEmpty());
    }
}
