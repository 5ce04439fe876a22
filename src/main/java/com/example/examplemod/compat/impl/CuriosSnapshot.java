/*
 * Saves and reloads the player's curios inventory data using reflection only. getHandler first
 * locates the handler object through the API class. Capture and restore then look up serializer
 * methods by name on that handler's runtime class. Each lookup tries several candidate names in
 * order, and the first one that resolves is used. Any failure is logged; capture then returns null
 * and restore does nothing.
 */
package com.example.examplemod.compat.impl;

import com.example.examplemod.ReturnByDeath;
import com.example.examplemod.compat.IStorageSnapshot;

import java.lang.reflect.Method;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.fml.ModList;

/**
 * Compat: Curios API (via Reflection, ohne harte Compile-Abhängigkeit)
 */
public class CuriosSnapshot implements IStorageSnapshot {

    /**
     * Null until the first isApplicable call. The cached result is shared by every instance.
     */
    private static Boolean modPresent = null;

    @Override
    public String name() {
        return "Curios";
    }

    @Override
    public boolean isApplicable(ServerPlayer player) {
        return modPresent != null ? modPresent : (modPresent = ModList.get().isLoaded("curios"));
    }

    @Override
    public CompoundTag capture(ServerPlayer player) {
        // The handler is null when the API class is absent, when no lookup succeeds, or when the
        // inventory Optional is empty.
        Object handler = getHandler(player);
        if (handler == null) return null;

        try {
            // Mehrere mögliche Methoden probieren: `writeTag()`, `writeNBT()` oder `saveInventory(...)`.
            Method writeTag = methodNoArgs(handler, "writeTag", "writeNBT");
            // Once a zero-argument writer is found, saveInventory is never tried, even if that
            // writer returns something other than a CompoundTag.
            if (writeTag != null) {
                Object res = writeTag.invoke(handler);
                // An empty tag counts as nothing to capture.
                return (res instanceof CompoundTag tag && !tag.isEmpty()) ? tag : null;
            }
            // Fallback: saveInventory(boolean)
            Method saveInv = method(handler, new Class[]{boolean.class}, "saveInventory");
            if (saveInv != null) {
                Object res = saveInv.invoke(handler, Boolean.TRUE);
                return (res instanceof CompoundTag tag && !tag.isEmpty()) ? tag : null;
            }
        } catch (Exception e) {
            // Reflective failures, including exceptions thrown inside the invoked method, end up
            // here and make capture return null.
            ReturnByDeath.LOGGER.warn("[RBD][Curios] Capture error: {}", e.getMessage());
        }
        return null;
    }

    @Override
    public void restore(ServerPlayer player, CompoundTag data) {
        Object handler = getHandler(player);
        if (handler == null) return;

        try {
            // Names are tried in this order. getMethod needs a public method whose only parameter
            // type is exactly CompoundTag.
            Method readTag = method(handler, new Class[]{CompoundTag.class},
                    "readTag", "readNBT", "loadInventory");
            if (readTag != null) {
                readTag.invoke(handler, data);

                // Nach dem Laden synchronisieren.
                Method sync = methodNoArgs(handler, "sync");
                // The sync call is optional; if no public zero-argument sync exists, the load
                // still counts as done.
                if (sync != null) sync.invoke(handler);

                return;
            }
            // Only reached when none of the three reader names exists with a CompoundTag
            // parameter.
            ReturnByDeath.LOGGER.warn("[RBD][Curios] No restore method found.");
        } catch (Exception e) {
            ReturnByDeath.LOGGER.warn("[RBD][Curios] Restore error: {}", e.getMessage());
        }
    }

    // -------------------------------------------------------------------------
    // Helpers
    // -------------------------------------------------------------------------

    private Object getHandler(ServerPlayer player) {
        try {
            // A ClassNotFoundException here is caught below and quietly yields null.
            Class<?> apiClass = Class.forName("top.theillusivec4.curios.api.CuriosApi");

            // Versuch 1: CuriosApi.getCuriosInventory(LivingEntity) -> static
            try {
                // Matches only a public method declared with exactly LivingEntity as its parameter
                // type.
                Method getInv = apiClass.getMethod("getCuriosInventory", LivingEntity.class);
                // The result is unwrapped like an Optional. If it is empty or null, the code falls
                // through to the helper-based lookup.
                Object resolved = unwrap(getInv.invoke(null, player));
                if (resolved != null) return resolved;
            } catch (NoSuchMethodException ignored) {
                // ok, nächster Versuch
            }

            // Versuch 2: CuriosApi.getCuriosHelper() -> ICuriosHelper#getCuriosHandler(LivingEntity)
            Method getHelper = apiClass.getMethod("getCuriosHelper");
            // The receiver is null because the helper getter is invoked as a static method.
            Object helper = getHelper.invoke(null);
            if (helper == null) return null;

            // Wir suchen robust nach irgendeiner getCuriosHandler-Methode, die LivingEntity akzeptiert
            for (Method m : helper.getClass().getMethods()) {
                // Takes the first public method named getCuriosHandler whose single parameter can
                // accept a LivingEntity. getMethods returns methods in no particular order.
                if (m.getName().equals("getCuriosHandler") && m.getParameterCount() == 1
                        && m.getParameterTypes()[0].isAssignableFrom(LivingEntity.class)) {
                    return unwrap(m.invoke(helper, player));
                }
            }
            // The helper has no matching method.
            return null;
        } catch (ClassNotFoundException e) {
            return null; // Curios nicht vorhanden
        } catch (Exception e) {
            // Logged at debug level only, so these failures stay out of normal logs.
            ReturnByDeath.LOGGER.debug("[RBD][Curios] getHandler failed: {}", e.getMessage());
            return null;
        }
    }

    /**
     * Calls a public orElse(Object) on whatever object is given, so it works for
     * java.util.Optional without naming a specific type. Objects without such a method yield null.
     */
    private Object unwrap(Object optional) {
        if (optional == null) return null;
        try {
            // Ergebnis per orElse(null) aus dem Optional entpacken.
            Method orElse = optional.getClass().getMethod("orElse", Object.class);
            // The argument is wrapped in an Object array so that a single null argument is passed.
            // A bare null would be read as an empty argument list.
            return orElse.invoke(optional, new Object[]{null});
        } catch (Exception ignored) {
            return null; // kein orElse vorhanden
        }
    }

    /**
     * Returns the first name that resolves to a public method taking no parameters, or null if
     * none does.
     */
    private Method methodNoArgs(Object obj, String... names) {
        for (String n : names) {
            try {
                Method m = obj.getClass().getMethod(n);
                if (m.getParameterCount() == 0) return m;
            } catch (NoSuchMethodException ignored) {}
        }
        return null;
    }

    /**
     * Returns the first name that resolves to a public method with exactly these parameter types,
     * or null if none does.
     */
    private Method method(Object obj, Class<?>[] params, String... names) {
        for (String n : names) {
            try {
                return obj.getClass().getMethod(n, params);
            } catch (NoSuchMethodException ignored) {}
        }
        return null;
    }
}
