// Stand-in for the Curios mod: each living entity's accessory slots, as item ids by slot name.
package top.theillusivec4.curios.api;

import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.WeakHashMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.LivingEntity;

public final class CuriosApi {
    private static final Map<LivingEntity, CuriosInventory> INVENTORIES = new WeakHashMap<>();

    /**
     * Every entity gets an inventory in this stub, so the Optional is never empty; Curios gives an
     * empty one for an entity without curios slots.
     */
    public static Optional<CuriosInventory> getCuriosInventory(LivingEntity entity) {
        return Optional.of(INVENTORIES.computeIfAbsent(entity, e -> new CuriosInventory()));
    }

    public static class CuriosInventory {
        private final Map<String, String> stacks = new TreeMap<>();
        private int syncs;

        public String getStack(String slot) { return stacks.get(slot); }
        public void setStack(String slot, String item) { stacks.put(slot, item); }
        /** How often the slots were sent to the client. */
        public int getSyncCount() { return syncs; }

        public CompoundTag writeTag() {
            CompoundTag tag = new CompoundTag();
            stacks.forEach(tag::putString);
            return tag;
        }

        public void readTag(CompoundTag tag) {
            stacks.clear();
            for (String slot : tag.getAllKeys()) stacks.put(slot, tag.getString(slot));
        }

        public void sync() {
            syncs++;
        }
    }
}
