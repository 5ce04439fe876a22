// Stand-in for the host (Minecraft 1.21.1): game rules. Keys are registered once for the whole
// game; each level holds its own values, made from the key's default when first read.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;

public class GameRules {
    private static final Map<String, Key<?>> KEYS = new HashMap<>();
    private final Map<Key<?>, Object> rules = new HashMap<>();

    public static <T> Key<T> register(String name, Category category, Type<T> type) {
        // The key keeps neither name nor category here, unlike the host's key.
        Key<T> key = new Key<>(type);
        if (KEYS.putIfAbsent(name, key) != null) {
            throw new IllegalStateException("Duplicate game rule registration for " + name);
        }
        return key;
    }

    @SuppressWarnings("unchecked")
    public <T> T getRule(Key<T> key) {
        return (T) rules.computeIfAbsent(key, k -> k.type.factory.get());
    }

    public boolean getBoolean(Key<BooleanValue> key) {
        return getRule(key).get();
    }

    public enum Category { PLAYER }

    public static final class Key<T> {
        private final Type<T> type;

        private Key(Type<T> type) {
            this.type = type;
        }
    }

    public static final class Type<T> {
        private final Supplier<T> factory;

        private Type(Supplier<T> factory) {
            this.factory = factory;
        }
    }

    public static class BooleanValue {
        private boolean value;

        private BooleanValue(boolean value) {
            this.value = value;
        }

        public static Type<BooleanValue> create(boolean defaultValue) {
            return new Type<>(() -> new BooleanValue(defaultValue));
        }

        public boolean get() { return value; }
        /**
         * The server is ignored here; the host's set also runs the rule's change callback with it.
         */
        public void set(boolean value, MinecraftServer server) { this.value = value; }
    }

    public static class IntegerValue {
        private int value;

        private IntegerValue(int value) {
            this.value = value;
        }

        public static Type<IntegerValue> create(int defaultValue) {
            return new Type<>(() -> new IntegerValue(defaultValue));
        }

        public int get() { return value; }
    }
}
