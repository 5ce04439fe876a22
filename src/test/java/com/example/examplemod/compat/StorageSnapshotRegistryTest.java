/*
 * Tests the registry that snapshots a player's modded storage and restores it. captureAll builds
 * one compound with a sub-tag per provider that produced data, and restoreAll hands each provider
 * its own sub-tag. Three test providers are registered once when the class loads: one that throws,
 * one that captures nothing and a probe that records what it receives. Further tests cover the
 * providers for Curios slots, the corpse folder, watched saved data, quest files and Epic Fight
 * skills. TestHost marks those mods loaded before the mod starts, so their providers apply.
 */
package com.example.examplemod.compat;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.examplemod.ModConfig;
import com.example.examplemod.ModGameRules;
import com.example.examplemod.TestHost;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.neoforged.neoforge.common.ModConfigSpec;
import top.theillusivec4.curios.api.CuriosApi;
import yesman.epicfight.network.EpicFightNetworkManager;
import yesman.epicfight.network.server.SPInitSkills;
import yesman.epicfight.registry.entries.EpicFightAttachmentTypes;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.capabilities.skill.PlayerSkills;

class StorageSnapshotRegistryTest {
    /** Tags handed to "Probe", a provider registered after one that always throws and one that captures nothing. */
    static final List<CompoundTag> PROBE_RECEIVED = new ArrayList<>();

    static {
        // This provider throws in both directions, yet captures and restores still reach the
        // providers after it.
        StorageSnapshotRegistry.register(provider("Broken", player -> { throw new IllegalStateException("boom"); }, tag -> { throw new IllegalStateException("boom"); }));
        StorageSnapshotRegistry.register(provider("Empty", player -> new CompoundTag(), tag -> {}));
        StorageSnapshotRegistry.register(provider("Probe", player -> {
            CompoundTag tag = new CompoundTag();
            tag.putString("player", player.getGameProfile().getName());
            return tag;
        }, PROBE_RECEIVED::add));
    }

    @TempDir
    Path world;
    MinecraftServer server;
    ServerPlayer player;

    @BeforeEach
    void setUp() {
        server = TestHost.server(world);
        player = TestHost.player(server, 0, 0);
    }

    private CompoundTag capture() {
        return StorageSnapshotRegistry.captureAll(player);
    }

    @Test
    void registryKeepsOneTagPerEnabledProviderAndHandsEachItsOwn() {
        // The Curios handler is expected to be present, so orElseThrow fails the test otherwise.
        CuriosApi.CuriosInventory curios = CuriosApi.getCuriosInventory(player).orElseThrow();
        curios.setStack("ring", "gold_ring");
        CompoundTag snapshot = capture();
        // Broken and Empty leave no key; the other providers have nothing to capture in this fresh
        // world.
        assertEquals(Set.of("Curios", "Probe"), snapshot.getAllKeys());

        PROBE_RECEIVED.clear();
        // Neither a null snapshot nor an empty one reaches the probe.
        StorageSnapshotRegistry.restoreAll(player, null);
        StorageSnapshotRegistry.restoreAll(player, new CompoundTag());
        assertTrue(PROBE_RECEIVED.isEmpty());
        StorageSnapshotRegistry.restoreAll(player, snapshot);
        // The probe receives exactly its own sub-tag, not the whole snapshot.
        assertEquals(List.of(snapshot.getCompound("Probe")), PROBE_RECEIVED);

        // Turning off the Curios compat setting removes it from captures and makes restore skip
        // it, so iron_ring stays; the finally switches it back for the other tests.
        ModConfigSpec.BooleanValue enabled = (ModConfigSpec.BooleanValue) ModConfig.SPEC.getValues().get("compat.enableCurios");
        enabled.set(false);
        try {
            assertFalse(capture().contains("Curios"));
            curios.setStack("ring", "iron_ring");
            StorageSnapshotRegistry.restoreAll(player, snapshot);
            assertEquals("iron_ring", curios.getStack("ring"));
        } finally {
            enabled.set(true);
        }
    }

    @Test
    void corpseFolderComesBackExactlyAsCaptured() throws IOException {
        // Corpse data lives in a per-player folder named by the player's UUID under deaths.
        Path deaths = world.resolve("deaths").resolve(player.getGameProfile().getId().toString());
        assertFalse(capture().contains("Corpse"));
        Files.createDirectories(deaths.resolve("sub"));
        // A folder holding only an empty subfolder still yields no Corpse entry.
        assertFalse(capture().contains("Corpse"));
        Files.write(deaths.resolve("corpse.dat"), new byte[] {1, 2, 3});
        Files.writeString(deaths.resolve("notes.txt"), "died here");
        CompoundTag snapshot = capture();

        Files.write(deaths.resolve("corpse.dat"), new byte[] {9});
        Files.delete(deaths.resolve("notes.txt"));
        Files.writeString(deaths.resolve("later.dat"), "later");
        // Restore rewrites the changed file, recreates the deleted one and removes the file added
        // later.
        StorageSnapshotRegistry.restoreAll(player, snapshot);

        try (Stream<Path> files = Files.list(deaths)) {
            assertEquals(Set.of("corpse.dat", "notes.txt", "sub"), files.map(p -> p.getFileName().toString()).collect(Collectors.toSet()));
        }
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(deaths.resolve("corpse.dat")));
        assertEquals("died here", Files.readString(deaths.resolve("notes.txt")));
    }

    @Test
    void watchedSavedDataIsRestoredFromTheFlushedCaptureAndEvictedFromTheCache() throws IOException {
        Path data = world.resolve("data");
        Files.createDirectories(data.resolve("a/b"));
        Files.createDirectories(data.resolve("sub"));
        // Files are written to disk, and lootr also gets a different in-memory value below.
        NbtIo.writeCompressed(tag(2), data.resolve("sub/sophisticatedbackpacks_1.dat"));
        NbtIo.writeCompressed(tag(5), data.resolve("villages.dat"));
        NbtIo.writeCompressed(tag(6), data.resolve("a/b/lootr.dat"));
        DimensionDataStorage storage = server.overworld().getDataStorage();
        storage.set("lootr", tag(3));

        CompoundTag saved = capture().getCompound("SavedData");
        // Only the watched names are captured, with "." written as __DOT__ and "/" as __SLASH__;
        // villages.dat and the nested a/b/lootr.dat are left out.
        assertEquals(Set.of("lootr__DOT__dat", "sub__SLASH__sophisticatedbackpacks_1__DOT__dat"), saved.getAllKeys());
        // The capture holds 3 from memory, not 6 from disk, so unsaved data is flushed before
        // reading.
        assertEquals(tag(3), saved.getCompound("lootr__DOT__dat"));

        storage.set("lootr", tag(4));
        storage.save();
        Files.delete(data.resolve("sub/sophisticatedbackpacks_1.dat"));
        CompoundTag snapshot = new CompoundTag();
        snapshot.put("SavedData", saved);
        StorageSnapshotRegistry.restoreAll(player, snapshot);

        // Reading back 3 after 4 was saved shows the cached value was dropped and reloaded from
        // the restored file.
        assertEquals(tag(3), storage.get("lootr"));
        // A file deleted after the capture is written again on restore.
        assertEquals(tag(2), NbtIo.readCompressed(data.resolve("sub/sophisticatedbackpacks_1.dat"), NbtAccounter.unlimitedHeap()));
    }

    @Test
    void questFileIsCapturedOnlyWithTheRuleOnAndRestoredEvenWhenGone() throws IOException {
        Path file = world.resolve("ftbquests/teams2/team/" + player.getGameProfile().getId() + ".snbt");
        Files.createDirectories(file.getParent());
        Files.writeString(file, "{done:[1]}");
        // With the revert-quests rule off, quest files are not captured.
        assertFalse(capture().contains("FtbQuests"));

        server.overworld().getGameRules().getRule(ModGameRules.RBD_REVERT_QUESTS).set(true, server);
        CompoundTag snapshot = capture();
        Files.writeString(file, "{done:[1,2]}");
        StorageSnapshotRegistry.restoreAll(player, snapshot);
        assertEquals("{done:[1]}", Files.readString(file));

        // Removing the file and every parent folder shows restore recreates the whole path.
        Files.delete(file);
        Files.delete(file.getParent());
        Files.delete(file.getParent().getParent());
        Files.delete(world.resolve("ftbquests"));
        StorageSnapshotRegistry.restoreAll(player, snapshot);
        assertEquals("{done:[1]}", Files.readString(file));
    }

    @Test
    void curiosSlotsAreRestoredAndSynced() {
        CuriosApi.CuriosInventory curios = CuriosApi.getCuriosInventory(player).orElseThrow();
        curios.setStack("ring", "gold_ring");
        CompoundTag snapshot = capture();
        curios.setStack("ring", "iron_ring");
        curios.setStack("necklace", "amulet");
        StorageSnapshotRegistry.restoreAll(player, snapshot);

        assertEquals("gold_ring", curios.getStack("ring"));
        // A slot absent from the snapshot is emptied on restore.
        assertNull(curios.getStack("necklace"));
        // Restore sends exactly one sync.
        assertEquals(1, curios.getSyncCount());
    }

    @Test
    void epicFightSkillsAreRestoredAndSentToThatPlayer() {
        ServerPlayerPatch patch = (ServerPlayerPatch) player.getData(EpicFightAttachmentTypes.ENTITY_PATCH).getCapability();
        PlayerSkills skills = patch.getPlayerSkills();
        skills.learn("roll");
        CompoundTag snapshot = capture();
        skills.learn("guard");
        StorageSnapshotRegistry.restoreAll(player, snapshot);

        assertEquals(Set.of("roll"), skills.getLearned());
        // A skill learned after the capture is dropped, and the restored skill set is sent to this
        // player.
        assertTrue(EpicFightNetworkManager.SENT.contains(new EpicFightNetworkManager.Sent(player, new SPInitSkills(skills))));
    }

    private static CompoundTag tag(int value) {
        CompoundTag tag = new CompoundTag();
        tag.putInt("value", value);
        return tag;
    }

    /**
     * Builds a provider that applies to every player; its restore passes the tag on and ignores
     * the player.
     */
    private static IStorageSnapshot provider(String name, Function<ServerPlayer, CompoundTag> capture, Consumer<CompoundTag> restore) {
        return new IStorageSnapshot() {
            @Override public String name() { return name; }
            @Override public boolean isApplicable(ServerPlayer player) { return true; }
            @Override public CompoundTag capture(ServerPlayer player) { return capture.apply(player); }
            @Override public void restore(ServerPlayer player, CompoundTag snapshot) { restore.accept(snapshot); }
        };
    }
}
