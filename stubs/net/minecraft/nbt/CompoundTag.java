// Stand-in for the host (Minecraft 1.21.1): a named-tag map, handing on to adventure-nbt.
// A nested tag is copied in by put and out by getCompound.
package net.minecraft.nbt;

import java.util.Set;

import net.kyori.adventure.nbt.CompoundBinaryTag;

public class CompoundTag implements Tag {
    CompoundBinaryTag tag;

    public CompoundTag() {
        this(CompoundBinaryTag.empty());
    }

    CompoundTag(CompoundBinaryTag tag) {
        this.tag = tag;
    }

    public int getInt(String key) { return tag.getInt(key); }
    public void putInt(String key, int value) { tag = tag.putInt(key, value); }
    public String getString(String key) { return tag.getString(key); }
    public void putString(String key, String value) { tag = tag.putString(key, value); }
    public byte[] getByteArray(String key) { return tag.getByteArray(key); }
    public void putByteArray(String key, byte[] value) { tag = tag.putByteArray(key, value); }
    public CompoundTag getCompound(String key) { return new CompoundTag(tag.getCompound(key)); }
    /**
     * The host returns the previous tag and accepts any tag type; this stub returns nothing and
     * casts to CompoundTag.
     */
    public void put(String key, Tag value) { tag = tag.put(key, ((CompoundTag) value).tag); }
    public boolean contains(String key) { return tag.get(key) != null; }
    public Set<String> getAllKeys() { return tag.keySet(); }
    public boolean isEmpty() { return tag.size() == 0; }

    @Override
    public boolean equals(Object o) {
        return o instanceof CompoundTag other && tag.equals(other.tag);
    }

    @Override
    public int hashCode() {
        return tag.hashCode();
    }

    @Override
    public String toString() {
        return tag.toString();
    }
}
