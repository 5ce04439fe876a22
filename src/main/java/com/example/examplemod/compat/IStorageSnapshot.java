package com.example.examplemod.compat;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;

/**
 * Modular interface for exporting and replicating specific dynamic storage systems.
 */
public interface IStorageSnapshot {
    /**
     * Used as the config key for enabling the provider and as the key of its tag in the combined
     * snapshot.
     */
    String name();
    boolean isApplicable(ServerPlayer player);
    CompoundTag capture(ServerPlayer player);
    void restore(ServerPlayer player, CompoundTag snapshot);
}
