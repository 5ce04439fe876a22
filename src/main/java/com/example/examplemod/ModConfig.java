package com.example.examplemod;

import java.util.HashMap;
import java.util.Map;

import net.neoforged.neoforge.common.ModConfigSpec;

public class ModConfig {
    public static final ModConfigSpec SPEC;

    public static final ModConfigSpec.BooleanValue GIVE_LOVE_ON_SPAWN;

    // "The Witch's Scent" — a debuff that draws nearby hostile mobs.
    public static final ModConfigSpec.IntValue MIASMA_PER_DEATH;        // scent gained when you die (rewind)
    /**
     * Removed once per minute from living players through MiasmaManager.tick. 0 turns decay off.
     */
    public static final ModConfigSpec.IntValue MIASMA_DECAY_PER_MINUTE; // scent lost per minute while alive
    public static final ModConfigSpec.IntValue MIASMA_FIRST_VIOLATION;  // scent for breaking a taboo once
    /**
     * Range 1..1440, so the window runs from one minute up to a full day.
     */
    public static final ModConfigSpec.IntValue VIOLATION_WINDOW_MINUTES; // how fast the taboo counter resets
    public static final ModConfigSpec.IntValue MIASMA_STAGE1_THRESHOLD; // Faint
    public static final ModConfigSpec.IntValue MIASMA_STAGE2_THRESHOLD; // Reeking
    public static final ModConfigSpec.IntValue MIASMA_STAGE3_THRESHOLD; // Drenched
    public static final ModConfigSpec.IntValue MIASMA_STAGE1_RADIUS;
    public static final ModConfigSpec.IntValue MIASMA_STAGE2_RADIUS;
    public static final ModConfigSpec.IntValue MIASMA_STAGE3_RADIUS;
    // How close a mob has to be before it stops just WANDERING toward the
    // player and instead notices them through normal line-of-sight detection.
    public static final ModConfigSpec.IntValue MIASMA_ATTRACT_DISTANCE;

    public static final ModConfigSpec.IntValue FLASHBACK_MIN_LOOP_MINUTES;
    public static final ModConfigSpec.IntValue FLASHBACK_CHANCE_PERCENT;
    public static final ModConfigSpec.IntValue FLASHBACK_SHOTS;
    public static final ModConfigSpec.IntValue FLASHBACK_CAPTURE_INTERVAL_SECONDS;

    // The special fall-death: a long fall plays a black screen + the witch's whisper.
    public static final ModConfigSpec.IntValue FALL_DEATH_MIN_BLOCKS;      // minimum fall distance for the special death
    public static final ModConfigSpec.IntValue FALL_DEATH_CHANCE_PERCENT;  // chance the special death plays on a qualifying death (0-100)

    // Volume of the Return-by-Death loop sound itself
    // (0 = muted, 10 = 2x base volume).
    public static final ModConfigSpec.IntValue RBD_SOUND_VOLUME;

    // Per-mod compat toggles. Map key is the provider name.
    private static final Map<String, ModConfigSpec.BooleanValue> COMPAT_TOGGLES =
            new HashMap<>();

    static {
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();

        builder.push("general");
        GIVE_LOVE_ON_SPAWN = builder
                .comment("If true, new players are given Satella's Love (the Return by Death opt-in box)",
                        "on their very first join. Set to false to hand it out yourself instead (e.g. via a quest, /give, or a loot table).")
                .define("giveLoveOnSpawn", true);
        builder.pop();

        // The Witch's Scent — master on/off is the rbdMiasma gamerule; these tune the numbers.
        builder.push("miasma");
        // Describes the miasma section as a whole. The defines after it carry their own comments.
        builder.comment("The Witch's Scent. Master on/off is the rbdMiasma gamerule; these tune the numbers.");
        MIASMA_PER_DEATH = builder.comment("Scent gained each time your own death rewinds the timeline.")
                .defineInRange("miasmaPerDeath", 15, 0, 100);
        MIASMA_DECAY_PER_MINUTE = builder.comment("Scent lost per minute while alive.")
                .defineInRange("miasmaDecayPerMinute", 1, 0, 100);
        MIASMA_FIRST_VIOLATION = builder.comment("Scent gained on a first chat-taboo violation.")
                .defineInRange("miasmaFirstViolation", 70, 0, 100);
        VIOLATION_WINDOW_MINUTES = builder.comment("Minutes before the taboo violation counter resets.")
                .defineInRange("violationWindowMinutes", 10, 1, 24 * 60);
        // Each threshold is bounded only to 1..100 on its own, and nothing keeps stage1 <= stage2
        // <= stage3. MiasmaManager.stage returns the highest stage whose threshold the scent
        // reaches, so out-of-order values skip stages.
        MIASMA_STAGE1_THRESHOLD = builder.defineInRange("stage1Threshold", 25, 1, 100);
        MIASMA_STAGE2_THRESHOLD = builder.defineInRange("stage2Threshold", 50, 1, 100);
        MIASMA_STAGE3_THRESHOLD = builder.defineInRange("stage3Threshold", 75, 1, 100);
        MIASMA_STAGE1_RADIUS = builder.comment("Blocks from which idle hostile mobs smell (and start walking toward) a stage-1 player.")
                .defineInRange("stage1Radius", 12, 1, 128);
        // Radius is the half-width of the search box around the player, not a true sphere.
        MIASMA_STAGE2_RADIUS = builder.defineInRange("stage2Radius", 32, 1, 128);
        MIASMA_STAGE3_RADIUS = builder.defineInRange("stage3Radius", 40, 1, 128);
        // Compared squared against mob distance, so 10 means 100 in MiasmaManager.
        MIASMA_ATTRACT_DISTANCE = builder.comment("The scent only ATTRACTS: mobs beyond this distance just walk toward the player.",
                        "Real aggro (setTarget) only kicks in once a mob is within this distance AND has",
                        "line of sight — same as any ordinary mob noticing you, just guaranteed to wander close.")
                .defineInRange("miasmaAttractDistance", 10, 1, 64);
        builder.pop();

        // Memory flashbacks.
        builder.push("flashbacks");
        builder.comment("Memory flashes shown when a long loop ends in death. Fully client-side:",
                "silent framebuffer captures kept in RAM only, never written to disk.");
        FLASHBACK_MIN_LOOP_MINUTES = builder
                .comment("Loop must have lasted at least this long for a flashback.")
                .defineInRange("flashbackMinLoopMinutes", 60, 1, 24 * 60);
        FLASHBACK_CHANCE_PERCENT = builder
                .comment("Chance the flashback actually plays on a qualifying death. 0 disables.")
                .defineInRange("flashbackChancePercent", 60, 0, 100);
        FLASHBACK_SHOTS = builder
                .comment("How many silent captures are taken per loop (also how many frames the flash shows).")
                .defineInRange("flashbackShots", 10, 1, 30);
        FLASHBACK_CAPTURE_INTERVAL_SECONDS = builder
                .comment("A silent capture is taken this often for the WHOLE loop; a uniform random",
                        "sample of them is kept, so the flashback spans your entire life, not just its start.")
                .defineInRange("flashbackCaptureIntervalSeconds", 120, 5, 3600);
        builder.pop();

        // The special fall-death: a black-screen cutscene with the witch's whisper.
        builder.push("specialdeaths");
        builder.comment("The special fall-death: a black-screen cutscene with the witch's whisper when",
                "a long fall kills you, instead of the usual flashback/loop.");
        FALL_DEATH_MIN_BLOCKS = builder
                .comment("Minimum fall distance (blocks) for the special fall-death to be possible.")
                .defineInRange("fallDeathMinBlocks", 20, 1, 256);
        FALL_DEATH_CHANCE_PERCENT = builder
                .comment("Chance the special cutscene plays on a qualifying fall death. 0 disables.")
                .defineInRange("fallDeathChancePercent", 70, 0, 100);
        builder.pop();

        // Return-by-Death loop sound volume.
        builder.push("sound");
        RBD_SOUND_VOLUME = builder
                .comment("Volume of the Return-by-Death loop sound. 5 = normal (1.0x), 0 = muted, 10 = 2.0x.")
                .defineInRange("rbdSoundVolume", 5, 0, 10);
        builder.pop();

        // Per-mod compat toggles. Turning one off does NOT disable the base rewind
        // itself (blocks/entities/inventory), only that mod's own extra handling.
        builder.push("compat");
        builder.comment("Per-mod compatibility toggles. Turning one off does NOT disable the mod itself",
                "or the base rewind (blocks/entities/inventory) — it only disables Return by Death's",
                "extra handling for that specific mod's own data.");
        registerToggle(builder, "Curios", "enableCurios",
                "Accessory slots (Curios API) — also covers Relics and any other Curios-based mod.");
        registerToggle(builder, "SavedData", "enableSavedData",
                "world/data/*.dat based mods (Sophisticated Backpacks/Storage, Lootr, Serene Seasons, Ecliptic Seasons, Dreamshift, Refined Storage, Mekanism, The Broken Script/Blackout...).");
        registerToggle(builder, "FtbQuests", "enableFtbQuests",
                "FTB Quests progress. Also gated by the rbdRevertQuests gamerule (both must be on).");
        registerToggle(builder, "EpicFight", "enableEpicFight",
                "Epic Fight learned skills.");
        builder.pop();

        // Every static value above must be defined before this build. Defines made after it would
        // not belong to SPEC.
        SPEC = builder.build();
    }

    /** The Return-by-Death loop sound's volume multiplier, {@code RBD_SOUND_VOLUME / 5}: 1.0 default, 0 muted, up to 2.0. */
    public static float soundVolume() {
        // Maps the 0..10 setting onto a multiplier: 5 gives 1.0, 3 gives 0.6, 10 gives 2.0 and 0
        // gives silence. The 5.0f keeps the division in floating point.
        return RBD_SOUND_VOLUME.get() / 5.0f;
    }

    private static void registerToggle(ModConfigSpec.Builder builder, String providerName, String key, String comment) {
        // Each toggle is defined inside the current "compat" push, so calls must stay between that
        // push and its pop. Registering the same provider twice replaces the map entry.
        COMPAT_TOGGLES.put(providerName, builder.comment(comment).define(key, true));
    }

    /**
     * Whether {@code providerName}'s extra handling is enabled. Unknown names
     * (a provider not registered above) are treated as enabled — only an
     * explicit {@code false} opts a provider out.
     */
    public static boolean isCompatEnabled(String providerName) {
        // A null lookup counts as enabled, so a misspelt provider name silently stays on.
        ModConfigSpec.BooleanValue toggle = COMPAT_TOGGLES.get(providerName);
        return toggle == null || toggle.get();
    }
}
