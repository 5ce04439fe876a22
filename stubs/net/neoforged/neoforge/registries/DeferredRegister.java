// Stand-in for the host (NeoForge 21.1): a mod's entries for one registry. Registering it with the
// mod bus fills them at once, as the host does during start-up.
package net.neoforged.neoforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;

public class DeferredRegister<T> {
    private final String namespace;
    private final Map<DeferredHolder<T, ?>, Function<ResourceLocation, ? extends T>> entries = new LinkedHashMap<>();
    private boolean registered;

    private DeferredRegister(String namespace) {
        this.namespace = namespace;
    }

    /**
     * The registry key is ignored in this stub, so the holders are tied to no registry.
     */
    public static <T> DeferredRegister<T> create(ResourceKey<? extends Registry<T>> registry, String namespace) {
        return new DeferredRegister<>(namespace);
    }

    /**
     * A repeated name gives a second holder in this stub; NeoForge rejects a duplicate name.
     */
    public <I extends T> DeferredHolder<T, I> register(String name, Function<ResourceLocation, ? extends I> factory) {
        if (registered) throw new IllegalStateException("Cannot register new entries after the register was registered");
        DeferredHolder<T, I> holder = new DeferredHolder<>(ResourceLocation.fromNamespaceAndPath(namespace, name));
        entries.put(holder, factory);
        return holder;
    }

    @SuppressWarnings("unchecked")
    public void register(IEventBus bus) {
        if (registered) throw new IllegalStateException("Cannot register DeferredRegister to more than one event bus");
        registered = true;
        entries.forEach((holder, factory) -> ((DeferredHolder<T, T>) holder).bind(factory.apply(holder.getId())));
    }
}
