// Stand-in for the host (NeoForge 21.1): the ids of the mods loaded in this run, set by the host.
package net.neoforged.fml;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Set<String> loaded = new HashSet<>();

    public static ModList get() { return INSTANCE; }
    public boolean isLoaded(String modId) { return loaded.contains(modId); }

    public void setLoaded(String... modIds) {
        loaded.clear();
        loaded.addAll(List.of(modIds));
    }
}
