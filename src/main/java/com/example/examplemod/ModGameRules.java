/*
 * Registers the mod's world game rules with the vanilla GameRules registry, each as a static key
 * with a default fixed at creation. Other code reads the live value through the key, as
 * MiasmaManager.tick does with rbdMiasma on the overworld's rules before any scent work. Every key
 * is created during class initialisation, so register() has to run before any key is looked up.
 */
package com.example.examplemod;

import net.minecraft.world.level.GameRules;

/**
 * Holds no instances and no mutable state; the string given to each register call is the name
 * players type after /gamerule.
 */
public class ModGameRules {
    /**
     * Integer rule with default 6000; its partner rbdMaxTime defaults to 24000, so the defaults
     * keep the minimum below the maximum.
     */
    public static final GameRules.Key<GameRules.IntegerValue> RBD_MIN_TIME =
            GameRules.register("rbdMinTime", GameRules.Category.PLAYER, GameRules.IntegerValue.create(6000));

    public static final GameRules.Key<GameRules.IntegerValue> RBD_MAX_TIME =
            GameRules.register("rbdMaxTime", GameRules.Category.PLAYER, GameRules.IntegerValue.create(24000));

    /**
     * Starts off, so this rule only takes effect once an operator sets it to true with /gamerule.
     */
    public static final GameRules.Key<GameRules.BooleanValue> RBD_SHOW_MSG =
            GameRules.register("rbdShowMessage", GameRules.Category.PLAYER, GameRules.BooleanValue.create(false));

    public static final GameRules.Key<GameRules.BooleanValue> RBD_ADVANCEMENTS =
            GameRules.register("rbdAdvancements", GameRules.Category.PLAYER, GameRules.BooleanValue.create(true));

    public static final GameRules.Key<GameRules.BooleanValue> RBD_ACCURATE_CHUNK =
            GameRules.register("rbdAccurateChunk", GameRules.Category.PLAYER, GameRules.BooleanValue.create(true));

    public static final GameRules.Key<GameRules.BooleanValue> RBD_SINGLE_HOLDER =
            GameRules.register("rbdSingleHolder", GameRules.Category.PLAYER, GameRules.BooleanValue.create(false));

    public static final GameRules.Key<GameRules.BooleanValue> RBD_ALL_HOLDER =
            GameRules.register("rbdAllHolder", GameRules.Category.PLAYER, GameRules.BooleanValue.create(false));

    public static final GameRules.Key<GameRules.BooleanValue> RBD_FULL_ROLLBACK =
            GameRules.register("rbdFullRollback", GameRules.Category.PLAYER, GameRules.BooleanValue.create(false));

    /** Reverts FTB Quests progress too; off by default. */
    public static final GameRules.Key<GameRules.BooleanValue> RBD_REVERT_QUESTS =
            GameRules.register("rbdRevertQuests", GameRules.Category.PLAYER, GameRules.BooleanValue.create(false));

    /**
     * One of only four boolean rules here that default to true, alongside rbdAdvancements,
     * rbdAccurateChunk and rbdMiasma (rbdChatTaboo also defaults to true).
     */
    public static final GameRules.Key<GameRules.BooleanValue> RBD_AUTO_CHECKPOINT =
            GameRules.register("rbdAutoCheckpoint", GameRules.Category.PLAYER, GameRules.BooleanValue.create(true));

    public static final GameRules.Key<GameRules.BooleanValue> RBD_HARDCORE_MODE =
            GameRules.register("rbdHardcoreMode", GameRules.Category.PLAYER, GameRules.BooleanValue.create(false));

    /**
     * Master switch for "The Witch's Scent", which draws hostile mobs.
     * Default TRUE.
     */
    public static final GameRules.Key<GameRules.BooleanValue> RBD_MIASMA =
            GameRules.register("rbdMiasma", GameRules.Category.PLAYER, GameRules.BooleanValue.create(true));

    /**
     * Server/world-admin switch for the chat-taboo feature itself.
     */
    public static final GameRules.Key<GameRules.BooleanValue> RBD_CHAT_TABOO =
            GameRules.register("rbdChatTaboo", GameRules.Category.PLAYER, GameRules.BooleanValue.create(true));

    /**
     * Like every rule in this class it uses Category.PLAYER, so it is listed under the player
     * group of the vanilla game rule list.
     */
    public static final GameRules.Key<GameRules.BooleanValue> RBD_WHO_ARE_YOU_ENGLISH =
            GameRules.register("rbdWhoAreYouEnglish", GameRules.Category.PLAYER, GameRules.BooleanValue.create(false));

    public static void register() {
        // Calling this forces class initialisation, so the keys above are registered
        // before anything looks them up.
    }
}
