package com.example.examplemod.compat.impl;

import com.example.examplemod.ModGameRules;
import com.example.examplemod.ReturnByDeath;
import com.example.examplemod.compat.IStorageSnapshot;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.stream.Stream;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.fml.ModList;

/**
 * Compat: FTBQuests (FTBTeams)
 *
 * Captures and restores the player's FTBQuests progress file byte-for-byte, together
 * with the path it was read from. When the {@link ModGameRules#RBD_REVERT_QUESTS}
 * gamerule is off, nothing is snapshotted.
 *
 * The file is located by known relative paths plus a bounded shallow filesystem scan,
 * so no FTB class references are needed and the snapshot is a no-op when no such
 * file exists.
 */
public class FtbQuestsSnapshot implements IStorageSnapshot {

    private static Boolean modPresent = null;

    @Override
    public String name() {
        return "FtbQuests";
    }

    @Override
    public boolean isApplicable(ServerPlayer player) {
        // Honor the gamerule first — when off, nothing is snapshotted.
        if (!player.level().getGameRules().getBoolean(ModGameRules.RBD_REVERT_QUESTS)) return false;
        // Both spellings of the mod id are accepted.
        return modPresent != null
                ? modPresent
                : (modPresent = ModList.get().isLoaded("ftbquests") || ModList.get().isLoaded("ftb_quests"));
    }

    @Override
    public CompoundTag capture(ServerPlayer player) {
        Path f = findPlayerFile(player);
        if (f == null || !Files.exists(f)) return null;
        try {
            CompoundTag root = new CompoundTag();
            root.putByteArray("snbt", Files.readAllBytes(f));
            // The source path is stored so a restore can still find the location if the file has
            // since disappeared.
            root.putString("path", f.toString());
            return root;
        } catch (IOException e) {
            ReturnByDeath.LOGGER.warn("[RBD][FtbQuests] read failed: {}", e.getMessage());
            return null;
        }
    }

    @Override
    public void restore(ServerPlayer player, CompoundTag data) {
        byte[] content = data.getByteArray("snbt");
        // A missing "snbt" entry reads as an empty array, and that aborts the restore.
        if (content.length == 0) return;

        Path f = findPlayerFile(player);
        // The file is looked up again first; the saved absolute path is used only when no current
        // file is found.
        if (f == null) {
            // No file found now; fall back to the originally-saved path.
            String saved = data.getString("path");
            if (!saved.isEmpty()) f = Path.of(saved);
        }
        if (f == null) return;
        try {
            // Missing parent folders are created so the write can succeed after the directory was
            // removed.
            if (f.getParent() != null) Files.createDirectories(f.getParent());
            Files.write(f, content,
                    StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING);
        } catch (IOException e) {
            ReturnByDeath.LOGGER.warn("[RBD][FtbQuests] restore failed: {}", e.getMessage());
        }
    }

    // -------------------------------------------------------------------------
    // Locate the player's quest file
    // -------------------------------------------------------------------------

    /** Find the on-disk quest file for this player, or null. */
    private Path findPlayerFile(ServerPlayer player) {
        if (player.server == null) return null;
        String uuid = player.getGameProfile().getId().toString();
        Path root = player.server.getWorldPath(LevelResource.ROOT);

        // 1) Known relative locations.
        Path[] candidates = {
            root.resolve("ftbquests").resolve("data").resolve(uuid + ".snbt"),
            root.resolve("ftbquests").resolve("progress").resolve(uuid + ".snbt"),
            root.resolve("data").resolve("ftbquests").resolve(uuid + ".snbt"),
            root.resolve("ftbquests").resolve("teams").resolve(uuid + ".snbt"),
            root.resolve("ftbteams").resolve(uuid + ".snbt"),
        };
        // The first existing candidate wins, so the order of this list sets the priority.
        for (Path c : candidates) {
            if (Files.exists(c)) return c;
        }

        // 2) Bounded shallow scan under ftbquests/ for any file whose name starts with the player UUID.
        Path ftbDir = root.resolve("ftbquests");
        if (!Files.isDirectory(ftbDir)) return null;
        // Depth 3 below ftbquests/. The match is any regular file whose name begins with the UUID;
        // the walk order picks the first hit.
        try (Stream<Path> s = Files.walk(ftbDir, 3)) {
            return s.filter(p -> p.getFileName().toString().startsWith(uuid) && Files.isRegularFile(p))
                    .findFirst()
                    .orElse(null);
        } catch (IOException e) {
            return null;
        }
    }
}
