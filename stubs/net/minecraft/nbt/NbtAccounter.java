// Stand-in for the host (Minecraft 1.21.1): the byte quota for reading NBT.
package net.minecraft.nbt;

public class NbtAccounter {
    final long quota;

    private NbtAccounter(long quota) {
        this.quota = quota;
    }

    public static NbtAccounter unlimitedHeap() {
        return new NbtAccounter(Long.MAX_VALUE);
    }
}
