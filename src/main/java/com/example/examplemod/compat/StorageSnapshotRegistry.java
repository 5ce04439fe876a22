package com.example.examplemod.compat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;

/**
 * Registry manager tracking and replicating storage providers.
 */
public class StorageSnapshotRegistry {
    private static final List<IStorageSnapshot> providers = new ArrayList<>();
    private static boolean initialized = false;

    /**
     * Guarded so repeated calls do not register providers twice.
     */
    public static void init() {
        if (initialized) return;
        initialized = true;

        register(new com.example.examplemod.compat.impl.CuriosSnapshot());
        register(new com.example.examplemod.compat.impl.SavedDataSnapshot());
        register(new com.example.examplemod.compat.impl.FtbQuestsSnapshot());
        register(new com.example.examplemod.compat.impl.EpicFightSnapshot());
        register(new com.example.examplemod.compat.impl.CorpseSnapshot());

        com.example.examplemod.ReturnByDeath.LOGGER.info("[RBD] StorageSnapshotRegistry: {} providers registered.", providers.size());
    }

    public static void register(IStorageSnapshot provider) {
        providers.add(provider);
    }

    /**
     * Tags are saved only for enabled, applicable providers that return a non-null, non-empty tag.
     */
    public static CompoundTag captureAll(ServerPlayer player) {
        CompoundTag root = new CompoundTag();
        for (IStorageSnapshot provider : providers) {
            // One provider failing is logged and skipped, so the others are still captured.
            try {
                if (com.example.examplemod.ModConfig.isCompatEnabled(provider.name()) && provider.isApplicable(player)) {
                    CompoundTag snapshot = provider.capture(player);
                    if (snapshot != null && !snapshot.isEmpty()) {
                        root.put(provider.name(), snapshot);
                    }
                }
            } catch (Exception e) {
                com.example.examplemod.ReturnByDeath.LOGGER.error("[RBD] Error capturing provider '{}': {}", provider.name(), e.getMessage());
            }
        }
        return root;
    }

    /**
     * Providers run in registration order; those without a saved tag are left alone.
     */
    public static void restoreAll(ServerPlayer player, CompoundTag data) {
        if (data == null || data.isEmpty()) return;
        for (IStorageSnapshot provider : providers) {
            try {
                // Enablement and applicability are checked again at restore time, so a provider
                // turned off since capture is not restored.
                if (com.example.examplemod.ModConfig.isCompatEnabled(provider.name()) && provider.isApplicable(player) && data.contains(provider.name())) {
                    CompoundTag snapshot = data.getCompound(provider.name());
                    provider.restore(player, snapshot);
                }
            } catch (Exception e) {
                com.example.examplemod.ReturnByDeath.LOGGER.error("[RBD] Error restoring provider '{}': {}", provider.name(), e.getMessage());
            }
        }
    }
}
