// Stand-in for the Epic Fight mod: the skills a player has learned, by name.
package yesman.epicfight.world.capabilities.skill;

import java.util.Set;
import java.util.TreeSet;

import net.minecraft.nbt.CompoundTag;

public class PlayerSkills {
    private final Set<String> learned = new TreeSet<>();

    public void learn(String skill) { learned.add(skill); }
    public Set<String> getLearned() { return learned; }

    public CompoundTag write(CompoundTag tag) {
        for (String skill : learned) tag.putInt(skill, 1);
        return tag;
    }

    public void read(CompoundTag tag) {
        learned.clear();
        learned.addAll(tag.getAllKeys());
    }
}
