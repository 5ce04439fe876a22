// Stand-in for the host (Minecraft 1.21.1): a registry, named here only as a key's type.
package net.minecraft.core;

public interface Registry<T> {
}
