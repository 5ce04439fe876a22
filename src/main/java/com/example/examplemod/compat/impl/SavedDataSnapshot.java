/*
 * Snapshots selected compressed-NBT .dat files under the world's data directory. capture first
 * flushes the overworld's data storage, then walks data/ at most two levels deep. It keeps .dat
 * files whose path or file name starts with a watched prefix and stores each one's NBT under an
 * encoded relative-path key. restore decodes each key, rewrites the file, and removes up to two
 * candidate IDs from the storage's in-memory map, reached by reflection. Applicability depends on
 * a separate list of mod ids and is computed once.
 */
package com.example.examplemod.compat.impl;

import com.example.examplemod.ReturnByDeath;
import com.example.examplemod.compat.IStorageSnapshot;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.fml.ModList;

/**
 * Compat: generic restore of the SavedData (world-level *.dat files under data/) of
 * storage-related mods.
 *
 * Each watched .dat file is cached as a nested CompoundTag under its sanitized
 * relative path. On restore the cache is written back to disk and the matching
 * entries in the DimensionDataStorage cache are evicted.
 *
 * These files may contain data of multiple players; restoring them rolls back
 * that shared state as a whole.
 */
public class SavedDataSnapshot implements IStorageSnapshot {

    /** Max directory walk depth under data/. */
    private static final int MAX_DEPTH = 2;

    /** Relative-path prefixes (without .dat) we deliberately watch. */
    private static final Set<String> WATCHED_PREFIXES = new HashSet<>(Arrays.asList(
        "sophisticatedbackpacks",
        "sophisticatedstorage",
        "lootr",
        "seasons",
        "eclipticseasons",
        "refinedstorage", "refinedstorageaddons",
        "mekanism",
        "storagenetwork", "tom_storage", "toms_storage",
        "functionalstorage", "storagedrawers", "drawers", "modularrouters",
        "pipez", "fluxnetworks", "flux",
        "lightmanscurrency", "numismatic",
        "gringotts",
        "colossalchests",
        "ironchest",
        "thebrokenscript", "the_broken_script_blackout"
    ));

    /**
     * This list only decides applicability; which files are captured is decided independently by
     * WATCHED_PREFIXES.
     */
    private static final String[] STORAGE_MODIDS = {
        "sophisticatedbackpacks", "sophisticatedstorage",
        "lootr", "sereneseasons", "eclipticseasons",
        "refinedstorage", "mekanism", "storagenetwork", "toms_storage", "tom_storage",
        "functionalstorage", "storagedrawers", "modularrouters", "pipez",
        "fluxnetworks", "lightmanscurrency", "numismatic-overhaul",
        "gringotts", "colossalchests", "ironchest", "thebrokenscript", "the_broken_script_blackout",
    };

    /**
     * Null until the first isApplicable call; then caches whether any listed id was loaded.
     */
    private static Boolean anyStorageModLoaded = null;

    @Override
    public String name() {
        return "SavedData";
    }

    @Override
    public boolean isApplicable(ServerPlayer player) {
        if (anyStorageModLoaded == null) {
            boolean found = false;
            for (String id : STORAGE_MODIDS) {
                // Stops at the first loaded id, since one is enough.
                if (ModList.get().isLoaded(id)) { found = true; break; }
            }
            anyStorageModLoaded = found;
        }
        return anyStorageModLoaded;
    }

    @Override
    public CompoundTag capture(ServerPlayer player) {
        MinecraftServer server = player.server;
        if (server == null) return null;

        // Flush pending SavedData so disk reflects the current moment.
        try { server.overworld().getDataStorage().save(); }
        catch (Exception e) {
            // A failed flush is only logged at debug level, and capture goes on with whatever is
            // already on disk.
            ReturnByDeath.LOGGER.debug("[RBD][SavedData] pre-capture flush failed: {}", e.getMessage());
        }

        Path dataDir = dataDir(player);
        // No data directory means nothing to capture.
        if (dataDir == null) return null;

        CompoundTag root = new CompoundTag();
        int count = 0;
        // A depth of 2 reaches data/x.dat and data/dir/x.dat but nothing deeper; the stream is
        // closed by try-with-resources.
        try (Stream<Path> stream = Files.walk(dataDir, MAX_DEPTH)) {
            var it = stream.iterator();
            while (it.hasNext()) {
                Path p = it.next();
                // Directories and files without a .dat suffix are skipped.
                if (!Files.isRegularFile(p) || !p.getFileName().toString().endsWith(".dat")) continue;
                // Backslashes become '/' so prefix matching and keys look the same on every
                // platform, e.g. "lootr\\chests.dat" becomes "lootr/chests.dat".
                String rel = dataDir.relativize(p).toString().replace('\\', '/');
                if (!shouldWatch(rel)) continue;
                try {
                    // unlimitedHeap puts no size limit on the NBT being read.
                    CompoundTag nbt = NbtIo.readCompressed(p, NbtAccounter.unlimitedHeap());
                    // replace '.' and '/' in the key
                    root.put(sanitize(rel), nbt);
                    count++;
                } catch (Exception e) {
                    // An unreadable or corrupt file is skipped, and the others are still captured.
                    ReturnByDeath.LOGGER.warn("[RBD][SavedData] Skip {}: {}", rel, e.getMessage());
                }
            }
        } catch (Exception e) {
            // A failure part-way through the walk keeps the files already read; they are returned
            // if there is at least one.
            ReturnByDeath.LOGGER.warn("[RBD][SavedData] Error scanning data/: {}", e.getMessage());
        }
        if (count == 0) return null;
        ReturnByDeath.LOGGER.info("[RBD][SavedData] Snapshot of {} SavedData files.", count);
        return root;
    }

    @Override
    public void restore(ServerPlayer player, CompoundTag data) {
        MinecraftServer server = player.server;
        if (server == null) return;

        Path dataDir = dataDir(player);
        if (dataDir == null) return;

        // Eviction targets the overworld's storage, the same one flushed during capture.
        DimensionDataStorage storage = server.overworld().getDataStorage();
        for (String key : data.getAllKeys()) {
            try {
                // For example, "lootr__SLASH__chests__DOT__dat" becomes "lootr/chests.dat".
                String rel = desanitize(key);
                Path dst = dataDir.resolve(rel);
                if (dst.getParent() != null) Files.createDirectories(dst.getParent());

                // Written compressed, matching the readCompressed call used at capture.
                NbtIo.writeCompressed(data.getCompound(key), dst);

                // Evict the in-memory copy from the DimensionDataStorage cache, trying both
                // the relative path without extension and the bare file name as cache key.
                String noExt = rel.endsWith(".dat") ? rel.substring(0, rel.length() - 4) : rel;
                // For "lootr/chests.dat" this first evicts "lootr/chests" and then, below,
                // "chests".
                evictCache(storage, noExt);
                int slash = noExt.lastIndexOf('/');
                if (slash >= 0) evictCache(storage, noExt.substring(slash + 1));
            } catch (Exception e) {
                // A failure on one key is logged, and the remaining keys are still restored.
                ReturnByDeath.LOGGER.warn("[RBD][SavedData] Error restoring '{}': {}", key, e.getMessage());
            }
        }
    }

    // -------------------------------------------------------------------------

    private Path dataDir(ServerPlayer player) {
        if (player.server == null) return null;
        Path dir = player.server.getWorldPath(LevelResource.ROOT).resolve("data");
        // Null when the world has no data directory, which makes capture and restore return early.
        return Files.isDirectory(dir) ? dir : null;
    }

    private boolean shouldWatch(String relPath) {
        String lower = relPath.toLowerCase(Locale.ROOT);
        String base = lower.endsWith(".dat") ? lower.substring(0, lower.length() - 4) : lower;
        // For "Lootr/Chests.dat": lower is "lootr/chests.dat", base is "lootr/chests" and fileOnly
        // is "chests". This path is watched because base starts with "lootr".
        String fileOnly = base.contains("/") ? base.substring(base.lastIndexOf('/') + 1) : base;
        // Match if either the full relative path OR just the filename starts with a watched prefix.
        return WATCHED_PREFIXES.stream().anyMatch(p ->
            base.startsWith(p) || fileOnly.startsWith(p));
    }

    private String sanitize(String relPath) {
        // For example, "lootr/chests.dat" becomes "lootr__SLASH__chests__DOT__dat".
        return relPath.replace("/", "__SLASH__").replace(".", "__DOT__");
    }

    private String desanitize(String key) {
        // Reverses sanitize, giving back the relative path with '/' separators.
        return key.replace("__DOT__", ".").replace("__SLASH__", "/");
    }

    @SuppressWarnings("unchecked")
    private void evictCache(DimensionDataStorage storage, String id) {
        try {
            // The field is looked up again on every call; if it cannot be found, eviction is
            // skipped silently.
            Field cacheField = findCacheField();
            if (cacheField == null) return;
            // setAccessible can throw at runtime under module restrictions; that exception is
            // caught and logged below.
            cacheField.setAccessible(true);
            Object obj = cacheField.get(storage);
            if (!(obj instanceof Map rawMap)) return;
            // Removes the entry by its string key; a key that is absent leaves the map unchanged.
            rawMap.remove(id);
        } catch (Exception e) {
            ReturnByDeath.LOGGER.warn("[RBD][SavedData] Cache evict '{}' failed: {}", id, e.getMessage());
        }
    }

    private Field findCacheField() {
        // A field named "cache" is preferred; otherwise the first declared Map-typed field is
        // used. getDeclaredFields returns fields in no particular order.
        try { return DimensionDataStorage.class.getDeclaredField("cache"); }
        catch (NoSuchFieldException ignored) {}
        for (Field f : DimensionDataStorage.class.getDeclaredFields()) {
            if (Map.class.isAssignableFrom(f.getType())) return f;
        }
        return null;
    }
}
