// Stand-in for the host (NeoForge 21.1): the kinds of mod config.
package net.neoforged.fml.config;

public final class ModConfig {
    public enum Type { COMMON, CLIENT, SERVER }
}
