// Stand-in for the host (NeoForge 21.1): a kind of data attached to an entity, made from a default
// the first time it is read.
package net.neoforged.neoforge.attachment;

import java.util.function.Function;

import net.minecraft.world.entity.Entity;

public class AttachmentType<T> {
    private final Function<Entity, T> defaultValue;

    public AttachmentType(Function<Entity, T> defaultValue) {
        this.defaultValue = defaultValue;
    }

    public T create(Entity holder) {
        return defaultValue.apply(holder);
    }
}
