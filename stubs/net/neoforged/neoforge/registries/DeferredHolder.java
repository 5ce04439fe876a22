// Stand-in for the host (NeoForge 21.1): a registry entry, bound once its register is registered.
package net.neoforged.neoforge.registries;

import java.util.Objects;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

public class DeferredHolder<R, T extends R> implements Supplier<T> {
    private final ResourceLocation id;
    private T value;

    DeferredHolder(ResourceLocation id) {
        this.id = id;
    }

    void bind(T value) {
        this.value = value;
    }

    public ResourceLocation getId() { return id; }

    @Override
    public T get() {
        return Objects.requireNonNull(value, () -> "Trying to access unbound value: " + id);
    }
}
