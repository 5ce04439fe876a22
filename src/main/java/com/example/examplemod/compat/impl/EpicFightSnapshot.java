/*
 * Resolves all reflective handles once, lazily, into static fields. capture then reaches
 * PlayerSkills through this chain: the player's ENTITY_PATCH attachment, then the provider's
 * getCapability, then a ServerPlayerPatch, then getPlayerSkills. It serializes PlayerSkills into a
 * fresh CompoundTag. restore follows the same chain, reads the tag into the existing PlayerSkills
 * and sends a packet built from it to that player. Every step can fail; failures are logged and
 * the call returns without effect.
 */
package com.example.examplemod.compat.impl;

import com.example.examplemod.ReturnByDeath;
import com.example.examplemod.compat.IStorageSnapshot;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.ModList;

/**
 * Compat: Epic Fight
 *
 * Captures and restores the player's skills so rewinding a death also rewinds
 * them (via SPInitSkills client sync).
 *
 * All Epic Fight classes and its attachment type are accessed via reflection to
 * avoid hard compile-time dependencies; the snapshot becomes a no-op when the
 * API cannot be resolved.
 */
public class EpicFightSnapshot implements IStorageSnapshot {

    /**
     * Caches the mod-list check; shared by all instances.
     */
    private static Boolean modPresent = null;

    /**
     * Set before the lookups run, so a failed resolution is never retried for the life of the JVM.
     */
    private static boolean resolved = false;
    /**
     * These handles are filled in order by resolve. If a lookup throws, the handle it was filling
     * and every later one stay null.
     */
    private static Supplier<?> entityPatchAttachment;
    private static Method getDataMethod;
    private static Method getCapabilityMethod;
    private static Class<?> serverPlayerPatchClass;
    private static Method getPlayerSkillsMethod;
    private static Method writeMethod;
    private static Method readMethod;
    private static Constructor<?> spInitSkillsCtor;
    private static Method sendToPlayerMethod;
    /**
     * A zero-length CustomPacketPayload array, passed as the trailing varargs argument of
     * sendToPlayer so that no extra payloads are sent.
     */
    private static Object emptyPayloadArray;

    @Override
    public String name() {
        return "EpicFight";
    }

    @Override
    public boolean isApplicable(ServerPlayer player) {
        return modPresent != null ? modPresent : (modPresent = ModList.get().isLoaded("epicfight"));
    }

    /**
     * Synchronized so that concurrent first calls resolve the handles only once.
     */
    private static synchronized void resolve() {
        if (resolved) return;
        resolved = true;
        try {
            Class<?> attachmentTypesClass =
                Class.forName("yesman.epicfight.registry.entries.EpicFightAttachmentTypes");
            entityPatchAttachment =
                (Supplier<?>) attachmentTypesClass.getField("ENTITY_PATCH").get(null);

            // getData(Supplier) on the player returns the attachment value for the supplied
            // attachment type.
            getDataMethod = ServerPlayer.class.getMethod("getData", Supplier.class);

            Class<?> providerClass =
                Class.forName("yesman.epicfight.world.capabilities.provider.AttachmentEntityPatchProvider");
            getCapabilityMethod = providerClass.getMethod("getCapability");

            serverPlayerPatchClass =
                Class.forName("yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch");
            getPlayerSkillsMethod = serverPlayerPatchClass.getMethod("getPlayerSkills");

            Class<?> playerSkillsClass =
                Class.forName("yesman.epicfight.world.capabilities.skill.PlayerSkills");
            writeMethod = playerSkillsClass.getMethod("write", CompoundTag.class);
            readMethod = playerSkillsClass.getMethod("read", CompoundTag.class);

            Class<?> spInitSkillsClass =
                Class.forName("yesman.epicfight.network.server.SPInitSkills");
            spInitSkillsCtor = spInitSkillsClass.getConstructor(playerSkillsClass);

            Class<?> payloadClass =
                Class.forName("net.minecraft.network.protocol.common.custom.CustomPacketPayload");
            // The array class is taken from a zero-length instance because getMethod needs the
            // exact varargs parameter type.
            Class<?> payloadArrayClass = Array.newInstance(payloadClass, 0).getClass();
            emptyPayloadArray = Array.newInstance(payloadClass, 0);

            Class<?> netManagerClass =
                Class.forName("yesman.epicfight.network.EpicFightNetworkManager");
            // Looks up the static sendToPlayer(payload, player, payload...).
            sendToPlayerMethod = netManagerClass.getMethod("sendToPlayer", payloadClass, ServerPlayer.class, payloadArrayClass);
        } catch (Throwable t) {
            // Catching Throwable also covers linkage errors such as NoClassDefFoundError when
            // classes are missing.
            ReturnByDeath.LOGGER.warn("[RBD][EpicFight] Could not resolve API, integration disabled: {}", t.toString());
        }
    }

    /** Returns the ServerPlayerPatch's PlayerSkills instance, or null if unavailable. */
    private static Object getPlayerSkills(ServerPlayer player) throws Exception {
        // Returns null at the first missing link in the chain, so callers treat a player without a
        // patch as having nothing to do.
        Object provider = getDataMethod.invoke(player, entityPatchAttachment);
        if (provider == null) return null;
        Object entityPatch = getCapabilityMethod.invoke(provider);
        // Only server-side player patches carry the getPlayerSkills method resolved above.
        if (entityPatch == null || !serverPlayerPatchClass.isInstance(entityPatch)) return null;
        return getPlayerSkillsMethod.invoke(entityPatch);
    }

    @Override
    public CompoundTag capture(ServerPlayer player) {
        resolve();
        // A null attachment handle means the first lookup in resolve failed; nothing can be
        // captured.
        if (entityPatchAttachment == null) return null;
        try {
            Object playerSkills = getPlayerSkills(player);
            if (playerSkills == null) return null;
            // The method's return value is used, not the tag passed in; a non-CompoundTag or empty
            // result becomes null.
            Object tag = writeMethod.invoke(playerSkills, new CompoundTag());
            return (tag instanceof CompoundTag ct && !ct.isEmpty()) ? ct : null;
        } catch (Throwable t) {
            ReturnByDeath.LOGGER.warn("[RBD][EpicFight] capture failed: {}", t.toString());
            return null;
        }
    }

    @Override
    public void restore(ServerPlayer player, CompoundTag data) {
        resolve();
        if (entityPatchAttachment == null) return;
        try {
            Object playerSkills = getPlayerSkills(player);
            if (playerSkills == null) return;
            // Reads into the existing PlayerSkills in place, so the packet below is built from the
            // restored state.
            readMethod.invoke(playerSkills, data);
            // Push the restored skills to the client.
            Object message = spInitSkillsCtor.newInstance(playerSkills);
            // sendToPlayer is static, so the receiver is null.
            sendToPlayerMethod.invoke(null, message, player, emptyPayloadArray);
        } catch (Throwable t) {
            ReturnByDeath.LOGGER.warn("[RBD][EpicFight] restore failed: {}", t.toString());
        }
    }
}
