// Stand-in for the host (Minecraft 1.21.1): the level's saved data, data/<id>.dat files kept in a
// cache once loaded, written back by save() when changed.
package net.minecraft.world.level.storage;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;

public class DimensionDataStorage {
    private final Map<String, CompoundTag> cache = new HashMap<>();
    private final Set<String> dirty = new HashSet<>();
    private final Path dataFolder;

    public DimensionDataStorage(Path dataFolder) {
        this.dataFolder = dataFolder;
    }

    /** The data under id: read from its file on first use, then the cached copy. */
    public CompoundTag get(String id) {
        return cache.computeIfAbsent(id, key -> {
            Path file = file(key);
            try {
                return Files.exists(file) ? NbtIo.readCompressed(file, NbtAccounter.unlimitedHeap()) : new CompoundTag();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }

    /** Changes the data under id; it reaches its file on the next save(). */
    public void set(String id, CompoundTag data) {
        cache.put(id, data);
        dirty.add(id);
    }

    public void save() {
        try {
            for (String id : dirty) {
                Files.createDirectories(file(id).getParent());
                NbtIo.writeCompressed(cache.get(id), file(id));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        dirty.clear();
    }

    private Path file(String id) {
        return dataFolder.resolve(id + ".dat");
    }
}
