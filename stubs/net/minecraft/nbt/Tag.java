// Stand-in for the host (Minecraft 1.21.1): the NBT tag type. Only CompoundTag exists here.
package net.minecraft.nbt;

public interface Tag {
}
