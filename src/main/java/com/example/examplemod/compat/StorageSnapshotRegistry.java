/*
 * Keeps an ordered, static list of storage snapshot providers and runs them together for one
 * server player. captureAll asks each enabled, applicable provider for a tag and files it in one
 * root compound under the provider's name. restoreAll later hands each provider the sub-tag stored
 * under that same name. Providers run in registration order, and an exception in one is logged and
 * skipped so the rest still run.
 */
package com.example.examplemod.compat;

import com.example.examplemod.ModConfig;
import com.example.examplemod.ReturnByDeath;
import com.example.examplemod.compat.impl.CorpseSnapshot;
import com.example.examplemod.compat.impl.CuriosSnapshot;
import com.example.examplemod.compat.impl.EpicFightSnapshot;
import com.example.examplemod.compat.impl.FtbQuestsSnapshot;
import com.example.examplemod.compat.impl.SavedDataSnapshot;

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
     * The flag makes repeat calls no-ops; without it each call would append the five built-in
     * providers to the list again.
     */
    public static void init() {
        if (initialized) return;
        initialized = true;

        register(new CuriosSnapshot());
        register(new SavedDataSnapshot());
        register(new FtbQuestsSnapshot());
        register(new EpicFightSnapshot());
        register(new CorpseSnapshot());

        ReturnByDeath.LOGGER.info("[RBD] StorageSnapshotRegistry: {} providers registered.", providers.size());
    }

    /**
     * No duplicate or name check is made, so a provider sharing an earlier provider's name
     * overwrites that provider's tag in captureAll's root.
     */
    public static void register(IStorageSnapshot provider) {
        providers.add(provider);
    }

    public static CompoundTag captureAll(ServerPlayer player) {
        CompoundTag root = new CompoundTag();
        for (IStorageSnapshot provider : providers) {
            try {
                if (ModConfig.isCompatEnabled(provider.name()) && provider.isApplicable(player)) {
                    CompoundTag snapshot = provider.capture(player);
                    // Null or empty results are left out, so restoreAll finds no key for that
                    // provider and skips it.
                    if (snapshot != null && !snapshot.isEmpty()) {
                        root.put(provider.name(), snapshot);
                    }
                }
            } catch (Exception e) {
                ReturnByDeath.LOGGER.error("[RBD] Error capturing provider '{}': {}", provider.name(), e.getMessage());
            }
        }
        return root;
    }

    public static void restoreAll(ServerPlayer player, CompoundTag data) {
        if (data == null || data.isEmpty()) return;
        for (IStorageSnapshot provider : providers) {
            try {
                // A provider with no entry under its name in the saved data is not called at all.
                if (ModConfig.isCompatEnabled(provider.name()) && provider.isApplicable(player) && data.contains(provider.name())) {
                    CompoundTag snapshot = data.getCompound(provider.name());
                    provider.restore(player, snapshot);
                }
            } catch (Exception e) {
                ReturnByDeath.LOGGER.error("[RBD] Error restoring provider '{}': {}", provider.name(), e.getMessage());
            }
        }
    }
}
