/*
 * Copies every regular file directly inside the player's UUID folder under the world's deaths
 * directory into a CompoundTag of byte arrays, and later writes them back in place of whatever
 * that folder then holds. Capture and restore resolve the folder the same way through
 * playerDeathFolder, and use sanitize and desanitize as a reversible key encoding between them.
 * Whether the mod with id "corpse" is loaded is checked once and cached in a static field that
 * every instance shares.
 */
package com.example.examplemod.compat.impl;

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
 * Compat: Corpse
 *
 * Sichert die Dateien im Ordner:
 *   <world>/deaths/<player-uuid>/
 *
 * Diese Klasse liest / schreibt diese Dateien byte-weise, ohne Corpse-Klassen
 * direkt zu referenzieren.
 *
 * Snapshot-Format:
 *   CompoundTag mit jeder Datei als byte[]
 *   (Key = Dateiname, "." ersetzt durch "__DOT__")
 */
public class CorpseSnapshot implements IStorageSnapshot {

    /**
     * Names the "deaths" directory relative to the world root; getWorldPath turns it into an
     * absolute path.
     */
    private static final LevelResource DEATHS = new LevelResource("deaths");

    // -------------------------------------------------------------------------
    // IStorageSnapshot
    // -------------------------------------------------------------------------

    @Override
    public String name() {
        return "Corpse";
    }

    @Override
    public boolean isApplicable(ServerPlayer player) {
        // The first call asks the mod list and stores the answer, and later calls return the
        // cached value.
        return modPresent != null ? modPresent : (modPresent = ModList.get().isLoaded("corpse"));
    }

    /**
     * Null means the mod list has not been asked yet.
     */
    private static Boolean modPresent = null;

    @Override
    public CompoundTag capture(ServerPlayer player) {
        Path dir = playerDeathFolder(player);
        // A null result means there is nothing to snapshot.
        if (dir == null || !Files.isDirectory(dir)) return null;

        CompoundTag root = new CompoundTag();
        int count = 0;
        // Files.list returns only direct children, not nested ones, and its stream holds an open
        // directory handle, so it must be closed.
        try (Stream<Path> stream = Files.list(dir)) {
            // Casting the iterator method reference to Iterable lets the stream be used in a
            // for-each loop; it can be iterated only once.
            for (Path p : (Iterable<Path>) stream::iterator) {
                if (!Files.isRegularFile(p)) continue;
                try {
                    // Punkte im Dateinamen durch Platzhalter ersetzen
                    String key = sanitize(p.getFileName().toString());
                    root.putByteArray(key, Files.readAllBytes(p));
                    count++;
                } catch (IOException e) {
                    // One unreadable file is logged and skipped, and the other files are still
                    // captured.
                    ReturnByDeath.LOGGER.warn("[RBD][Corpse] Skip {}: {}", p.getFileName(), e.getMessage());
                }
            }
        } catch (IOException e) {
            ReturnByDeath.LOGGER.warn("[RBD][Corpse] Error scanning death folder: {}", e.getMessage());
            // A failure while listing the folder discards everything read so far.
            return null;
        }
        // An empty folder gives null rather than an empty tag.
        return count == 0 ? null : root;
    }

    @Override
    public void restore(ServerPlayer player, CompoundTag data) {
        Path dir = playerDeathFolder(player);
        if (dir == null) return;

        try {
            if (Files.isDirectory(dir)) {
                try (Stream<Path> stream = Files.list(dir)) {
                    for (Path p : (Iterable<Path>) stream::iterator) {
                        // Clearing the old files first makes sure files created after the capture
                        // do not survive the restore; subdirectories are left alone.
                        if (Files.isRegularFile(p)) Files.delete(p);
                    }
                }
            } else {
                // Also creates missing parents such as the deaths directory itself.
                Files.createDirectories(dir);
            }

            for (String key : data.getAllKeys()) {
                // Each key is turned back into a file name, e.g. "abc__DOT__dat" becomes
                // "abc.dat". An empty data tag leaves the folder empty.
                Files.write(dir.resolve(desanitize(key)), data.getByteArray(key),
                        StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING);
            }
        } catch (IOException e) {
            // An IOException stops the remaining writes, and files already deleted or written stay
            // that way.
            ReturnByDeath.LOGGER.warn("[RBD][Corpse] Error restoring death folder: {}", e.getMessage());
        }
    }

    // -------------------------------------------------------------------------
    // Helpers
    // -------------------------------------------------------------------------

    private Path playerDeathFolder(ServerPlayer player) {
        // Without a server there is no world path, so capture and restore both do nothing.
        if (player.server == null) return null;
        // Gives <world>/deaths/<player UUID>.
        return player.server.getWorldPath(DEATHS).resolve(player.getGameProfile().getId().toString());
    }

    private String sanitize(String fileName) {
        // For example, "death.dat" becomes "death__DOT__dat".
        return fileName.replace(".", "__DOT__");
    }

    private String desanitize(String key) {
        // Reverses sanitize, e.g. "death__DOT__dat" becomes "death.dat".
        return key.replace("__DOT__", ".");
    }
}
