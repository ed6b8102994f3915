/*
 * Builds the starting contents of two enum-keyed maps that the caller owns. One map holds a list
 * of translation keys for each dialogue topic, and the other a short list of keys for each dweller
 * personality. apply runs straight through with one add call per topic, passing the keys 001 to
 * 030 in ascending order, then one add call per personality that reuses six of those same key
 * strings. add does every write: it creates a list for an absent entry or appends to the one
 * already there, so repeated calls on the same map accumulate. The class keeps no state and
 * returns nothing, so the two maps carry every result.
 */
package com.beldelor.mod.dialogue;

import com.beldelor.mod.personality.DwellerPersonality;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

/**
 * Holds the first translation keys, numbered 001 to 030, of every topic that no other corpus
 * starts: the 39 topics that would otherwise fall back to IDLE_CHAT, and the nine topics that
 * DialogueDensityCorpus continues from 031. It also gives every personality its own lines.
 */
public final class DialogueCorpus {

    /**
     * The class is final and has only static members and no fields, so an instance would hold
     * nothing. The private constructor keeps callers from making one, leaving apply and add as the
     * only way in.
     */
    private DialogueCorpus() {
    }

    /**
     * Mutates both maps in place. DialogueEngine calls this first, so these keys lead every pool
     * they share. Calling this twice appends every key a second time.
     */
    public static void apply(EnumMap<DialogueTopic, List<String>> pools, EnumMap<DwellerPersonality, List<String>> personalityLines) {
        // Each of the 48 topics gets 30 keys, 001 to 030. Keys that take arguments are listed
        // with their variables in DialogueTemplateVars.
        // Remarks on what the player does underground, and on the ores found there.
        add(pools, DialogueTopic.DIG_LONG,
                "synavyr.dialogue.dig_long.001", "synavyr.dialogue.dig_long.002", "synavyr.dialogue.dig_long.003", "synavyr.dialogue.dig_long.004",
                "synavyr.dialogue.dig_long.005", "synavyr.dialogue.dig_long.006", "synavyr.dialogue.dig_long.007", "synavyr.dialogue.dig_long.008",
                "synavyr.dialogue.dig_long.009", "synavyr.dialogue.dig_long.010", "synavyr.dialogue.dig_long.011", "synavyr.dialogue.dig_long.012",
                "synavyr.dialogue.dig_long.013", "synavyr.dialogue.dig_long.014", "synavyr.dialogue.dig_long.015", "synavyr.dialogue.dig_long.016",
                "synavyr.dialogue.dig_long.017", "synavyr.dialogue.dig_long.018", "synavyr.dialogue.dig_long.019", "synavyr.dialogue.dig_long.020",
                "synavyr.dialogue.dig_long.021", "synavyr.dialogue.dig_long.022", "synavyr.dialogue.dig_long.023", "synavyr.dialogue.dig_long.024",
                "synavyr.dialogue.dig_long.025", "synavyr.dialogue.dig_long.026", "synavyr.dialogue.dig_long.027", "synavyr.dialogue.dig_long.028",
                "synavyr.dialogue.dig_long.029", "synavyr.dialogue.dig_long.030");
        // Starting from an empty DIG_DEEP entry, this call leaves a 30-entry list in which index i
        // holds the key whose number is i plus one, padded to three digits. Index 0 is
        // dig_deep.001 and index 29 is dig_deep.030, so code that reads the list by index sees
        // that mapping.
        add(pools, DialogueTopic.DIG_DEEP,
                "synavyr.dialogue.dig_deep.001", "synavyr.dialogue.dig_deep.002", "synavyr.dialogue.dig_deep.003", "synavyr.dialogue.dig_deep.004",
                "synavyr.dialogue.dig_deep.005", "synavyr.dialogue.dig_deep.006", "synavyr.dialogue.dig_deep.007", "synavyr.dialogue.dig_deep.008",
                "synavyr.dialogue.dig_deep.009", "synavyr.dialogue.dig_deep.010", "synavyr.dialogue.dig_deep.011", "synavyr.dialogue.dig_deep.012",
                "synavyr.dialogue.dig_deep.013", "synavyr.dialogue.dig_deep.014", "synavyr.dialogue.dig_deep.015", "synavyr.dialogue.dig_deep.016",
                "synavyr.dialogue.dig_deep.017", "synavyr.dialogue.dig_deep.018", "synavyr.dialogue.dig_deep.019", "synavyr.dialogue.dig_deep.020",
                "synavyr.dialogue.dig_deep.021", "synavyr.dialogue.dig_deep.022", "synavyr.dialogue.dig_deep.023", "synavyr.dialogue.dig_deep.024",
                "synavyr.dialogue.dig_deep.025", "synavyr.dialogue.dig_deep.026", "synavyr.dialogue.dig_deep.027", "synavyr.dialogue.dig_deep.028",
                "synavyr.dialogue.dig_deep.029", "synavyr.dialogue.dig_deep.030");
        // If the DIG_HOLE entry already holds, say, five keys when apply runs, add appends after
        // them. The list grows to 35, with these keys at indexes 5 to 34, and nothing already
        // there is replaced or reordered.
        add(pools, DialogueTopic.DIG_HOLE,
                "synavyr.dialogue.dig_hole.001", "synavyr.dialogue.dig_hole.002", "synavyr.dialogue.dig_hole.003", "synavyr.dialogue.dig_hole.004",
                "synavyr.dialogue.dig_hole.005", "synavyr.dialogue.dig_hole.006", "synavyr.dialogue.dig_hole.007", "synavyr.dialogue.dig_hole.008",
                "synavyr.dialogue.dig_hole.009", "synavyr.dialogue.dig_hole.010", "synavyr.dialogue.dig_hole.011", "synavyr.dialogue.dig_hole.012",
                "synavyr.dialogue.dig_hole.013", "synavyr.dialogue.dig_hole.014", "synavyr.dialogue.dig_hole.015", "synavyr.dialogue.dig_hole.016",
                "synavyr.dialogue.dig_hole.017", "synavyr.dialogue.dig_hole.018", "synavyr.dialogue.dig_hole.019", "synavyr.dialogue.dig_hole.020",
                "synavyr.dialogue.dig_hole.021", "synavyr.dialogue.dig_hole.022", "synavyr.dialogue.dig_hole.023", "synavyr.dialogue.dig_hole.024",
                "synavyr.dialogue.dig_hole.025", "synavyr.dialogue.dig_hole.026", "synavyr.dialogue.dig_hole.027", "synavyr.dialogue.dig_hole.028",
                "synavyr.dialogue.dig_hole.029", "synavyr.dialogue.dig_hole.030");
        // Each key is written out in full rather than built from the topic name and a counter, so
        // nothing checks it. A misspelt literal is still appended as a different string, and a gap
        // or a repeat in the numbering goes through unnoticed.
        add(pools, DialogueTopic.DIG_DIAMOND,
                "synavyr.dialogue.dig_diamond.001", "synavyr.dialogue.dig_diamond.002", "synavyr.dialogue.dig_diamond.003", "synavyr.dialogue.dig_diamond.004",
                "synavyr.dialogue.dig_diamond.005", "synavyr.dialogue.dig_diamond.006", "synavyr.dialogue.dig_diamond.007", "synavyr.dialogue.dig_diamond.008",
                "synavyr.dialogue.dig_diamond.009", "synavyr.dialogue.dig_diamond.010", "synavyr.dialogue.dig_diamond.011", "synavyr.dialogue.dig_diamond.012",
                "synavyr.dialogue.dig_diamond.013", "synavyr.dialogue.dig_diamond.014", "synavyr.dialogue.dig_diamond.015", "synavyr.dialogue.dig_diamond.016",
                "synavyr.dialogue.dig_diamond.017", "synavyr.dialogue.dig_diamond.018", "synavyr.dialogue.dig_diamond.019", "synavyr.dialogue.dig_diamond.020",
                "synavyr.dialogue.dig_diamond.021", "synavyr.dialogue.dig_diamond.022", "synavyr.dialogue.dig_diamond.023", "synavyr.dialogue.dig_diamond.024",
                "synavyr.dialogue.dig_diamond.025", "synavyr.dialogue.dig_diamond.026", "synavyr.dialogue.dig_diamond.027", "synavyr.dialogue.dig_diamond.028",
                "synavyr.dialogue.dig_diamond.029", "synavyr.dialogue.dig_diamond.030");
        // Every call here passes its keys as a varargs array, which add hands to List.of, and
        // List.of throws NullPointerException on a null element. A null among these thirty would
        // end apply at this call. DIG_LONG to DIG_DIAMOND would already be extended, while every
        // later topic and every personality would be untouched, because nothing undoes the earlier
        // calls.
        add(pools, DialogueTopic.DIG_NO_ORE,
                "synavyr.dialogue.dig_no_ore.001", "synavyr.dialogue.dig_no_ore.002", "synavyr.dialogue.dig_no_ore.003", "synavyr.dialogue.dig_no_ore.004",
                "synavyr.dialogue.dig_no_ore.005", "synavyr.dialogue.dig_no_ore.006", "synavyr.dialogue.dig_no_ore.007", "synavyr.dialogue.dig_no_ore.008",
                "synavyr.dialogue.dig_no_ore.009", "synavyr.dialogue.dig_no_ore.010", "synavyr.dialogue.dig_no_ore.011", "synavyr.dialogue.dig_no_ore.012",
                "synavyr.dialogue.dig_no_ore.013", "synavyr.dialogue.dig_no_ore.014", "synavyr.dialogue.dig_no_ore.015", "synavyr.dialogue.dig_no_ore.016",
                "synavyr.dialogue.dig_no_ore.017", "synavyr.dialogue.dig_no_ore.018", "synavyr.dialogue.dig_no_ore.019", "synavyr.dialogue.dig_no_ore.020",
                "synavyr.dialogue.dig_no_ore.021", "synavyr.dialogue.dig_no_ore.022", "synavyr.dialogue.dig_no_ore.023", "synavyr.dialogue.dig_no_ore.024",
                "synavyr.dialogue.dig_no_ore.025", "synavyr.dialogue.dig_no_ore.026", "synavyr.dialogue.dig_no_ore.027", "synavyr.dialogue.dig_no_ore.028",
                "synavyr.dialogue.dig_no_ore.029", "synavyr.dialogue.dig_no_ore.030");
        // Said after the player respawns. DIE_FALL covers every cause that is not a creeper,
        // lava or a run of three or more recent deaths.
        add(pools, DialogueTopic.DIE_MULTI,
                "synavyr.dialogue.die_multi.001", "synavyr.dialogue.die_multi.002", "synavyr.dialogue.die_multi.003", "synavyr.dialogue.die_multi.004",
                "synavyr.dialogue.die_multi.005", "synavyr.dialogue.die_multi.006", "synavyr.dialogue.die_multi.007", "synavyr.dialogue.die_multi.008",
                "synavyr.dialogue.die_multi.009", "synavyr.dialogue.die_multi.010", "synavyr.dialogue.die_multi.011", "synavyr.dialogue.die_multi.012",
                "synavyr.dialogue.die_multi.013", "synavyr.dialogue.die_multi.014", "synavyr.dialogue.die_multi.015", "synavyr.dialogue.die_multi.016",
                "synavyr.dialogue.die_multi.017", "synavyr.dialogue.die_multi.018", "synavyr.dialogue.die_multi.019", "synavyr.dialogue.die_multi.020",
                "synavyr.dialogue.die_multi.021", "synavyr.dialogue.die_multi.022", "synavyr.dialogue.die_multi.023", "synavyr.dialogue.die_multi.024",
                "synavyr.dialogue.die_multi.025", "synavyr.dialogue.die_multi.026", "synavyr.dialogue.die_multi.027", "synavyr.dialogue.die_multi.028",
                "synavyr.dialogue.die_multi.029", "synavyr.dialogue.die_multi.030");
        // The order of these calls fixes only the order of keys inside each list. The EnumMap
        // always iterates topics in the declaration order of DialogueTopic, so moving this call
        // above DIE_MULTI changes nothing a caller sees when walking the map.
        add(pools, DialogueTopic.DIE_CREEPER,
                "synavyr.dialogue.die_creeper.001", "synavyr.dialogue.die_creeper.002", "synavyr.dialogue.die_creeper.003", "synavyr.dialogue.die_creeper.004",
                "synavyr.dialogue.die_creeper.005", "synavyr.dialogue.die_creeper.006", "synavyr.dialogue.die_creeper.007", "synavyr.dialogue.die_creeper.008",
                "synavyr.dialogue.die_creeper.009", "synavyr.dialogue.die_creeper.010", "synavyr.dialogue.die_creeper.011", "synavyr.dialogue.die_creeper.012",
                "synavyr.dialogue.die_creeper.013", "synavyr.dialogue.die_creeper.014", "synavyr.dialogue.die_creeper.015", "synavyr.dialogue.die_creeper.016",
                "synavyr.dialogue.die_creeper.017", "synavyr.dialogue.die_creeper.018", "synavyr.dialogue.die_creeper.019", "synavyr.dialogue.die_creeper.020",
                "synavyr.dialogue.die_creeper.021", "synavyr.dialogue.die_creeper.022", "synavyr.dialogue.die_creeper.023", "synavyr.dialogue.die_creeper.024",
                "synavyr.dialogue.die_creeper.025", "synavyr.dialogue.die_creeper.026", "synavyr.dialogue.die_creeper.027", "synavyr.dialogue.die_creeper.028",
                "synavyr.dialogue.die_creeper.029", "synavyr.dialogue.die_creeper.030");
        // add does not look for duplicates. If the DIE_FALL list held die_fall.001 before apply,
        // it would hold that key twice afterwards: once at its old index and once at the head of
        // this block.
        add(pools, DialogueTopic.DIE_FALL,
                "synavyr.dialogue.die_fall.001", "synavyr.dialogue.die_fall.002", "synavyr.dialogue.die_fall.003", "synavyr.dialogue.die_fall.004",
                "synavyr.dialogue.die_fall.005", "synavyr.dialogue.die_fall.006", "synavyr.dialogue.die_fall.007", "synavyr.dialogue.die_fall.008",
                "synavyr.dialogue.die_fall.009", "synavyr.dialogue.die_fall.010", "synavyr.dialogue.die_fall.011", "synavyr.dialogue.die_fall.012",
                "synavyr.dialogue.die_fall.013", "synavyr.dialogue.die_fall.014", "synavyr.dialogue.die_fall.015", "synavyr.dialogue.die_fall.016",
                "synavyr.dialogue.die_fall.017", "synavyr.dialogue.die_fall.018", "synavyr.dialogue.die_fall.019", "synavyr.dialogue.die_fall.020",
                "synavyr.dialogue.die_fall.021", "synavyr.dialogue.die_fall.022", "synavyr.dialogue.die_fall.023", "synavyr.dialogue.die_fall.024",
                "synavyr.dialogue.die_fall.025", "synavyr.dialogue.die_fall.026", "synavyr.dialogue.die_fall.027", "synavyr.dialogue.die_fall.028",
                "synavyr.dialogue.die_fall.029", "synavyr.dialogue.die_fall.030");
        // What add stores is always an ArrayList, either new or the one it found. A later add on
        // DIE_LAVA therefore extends this same list object in place instead of copying it.
        add(pools, DialogueTopic.DIE_LAVA,
                "synavyr.dialogue.die_lava.001", "synavyr.dialogue.die_lava.002", "synavyr.dialogue.die_lava.003", "synavyr.dialogue.die_lava.004",
                "synavyr.dialogue.die_lava.005", "synavyr.dialogue.die_lava.006", "synavyr.dialogue.die_lava.007", "synavyr.dialogue.die_lava.008",
                "synavyr.dialogue.die_lava.009", "synavyr.dialogue.die_lava.010", "synavyr.dialogue.die_lava.011", "synavyr.dialogue.die_lava.012",
                "synavyr.dialogue.die_lava.013", "synavyr.dialogue.die_lava.014", "synavyr.dialogue.die_lava.015", "synavyr.dialogue.die_lava.016",
                "synavyr.dialogue.die_lava.017", "synavyr.dialogue.die_lava.018", "synavyr.dialogue.die_lava.019", "synavyr.dialogue.die_lava.020",
                "synavyr.dialogue.die_lava.021", "synavyr.dialogue.die_lava.022", "synavyr.dialogue.die_lava.023", "synavyr.dialogue.die_lava.024",
                "synavyr.dialogue.die_lava.025", "synavyr.dialogue.die_lava.026", "synavyr.dialogue.die_lava.027", "synavyr.dialogue.die_lava.028",
                "synavyr.dialogue.die_lava.029", "synavyr.dialogue.die_lava.030");
        // About the player's building, and for BUILD_NICE also a dweller's own work near home.
        add(pools, DialogueTopic.BUILD_NICE,
                "synavyr.dialogue.build_nice.001", "synavyr.dialogue.build_nice.002", "synavyr.dialogue.build_nice.003", "synavyr.dialogue.build_nice.004",
                "synavyr.dialogue.build_nice.005", "synavyr.dialogue.build_nice.006", "synavyr.dialogue.build_nice.007", "synavyr.dialogue.build_nice.008",
                "synavyr.dialogue.build_nice.009", "synavyr.dialogue.build_nice.010", "synavyr.dialogue.build_nice.011", "synavyr.dialogue.build_nice.012",
                "synavyr.dialogue.build_nice.013", "synavyr.dialogue.build_nice.014", "synavyr.dialogue.build_nice.015", "synavyr.dialogue.build_nice.016",
                "synavyr.dialogue.build_nice.017", "synavyr.dialogue.build_nice.018", "synavyr.dialogue.build_nice.019", "synavyr.dialogue.build_nice.020",
                "synavyr.dialogue.build_nice.021", "synavyr.dialogue.build_nice.022", "synavyr.dialogue.build_nice.023", "synavyr.dialogue.build_nice.024",
                "synavyr.dialogue.build_nice.025", "synavyr.dialogue.build_nice.026", "synavyr.dialogue.build_nice.027", "synavyr.dialogue.build_nice.028",
                "synavyr.dialogue.build_nice.029", "synavyr.dialogue.build_nice.030");
        // As in every topic block, the thirty literals are laid out four to a row over seven full
        // rows plus a last row of two, so 7 × 4 + 2 = 30. The layout is only formatting: add
        // receives one flat array of thirty in reading order.
        add(pools, DialogueTopic.BUILD_UGLY,
                "synavyr.dialogue.build_ugly.001", "synavyr.dialogue.build_ugly.002", "synavyr.dialogue.build_ugly.003", "synavyr.dialogue.build_ugly.004",
                "synavyr.dialogue.build_ugly.005", "synavyr.dialogue.build_ugly.006", "synavyr.dialogue.build_ugly.007", "synavyr.dialogue.build_ugly.008",
                "synavyr.dialogue.build_ugly.009", "synavyr.dialogue.build_ugly.010", "synavyr.dialogue.build_ugly.011", "synavyr.dialogue.build_ugly.012",
                "synavyr.dialogue.build_ugly.013", "synavyr.dialogue.build_ugly.014", "synavyr.dialogue.build_ugly.015", "synavyr.dialogue.build_ugly.016",
                "synavyr.dialogue.build_ugly.017", "synavyr.dialogue.build_ugly.018", "synavyr.dialogue.build_ugly.019", "synavyr.dialogue.build_ugly.020",
                "synavyr.dialogue.build_ugly.021", "synavyr.dialogue.build_ugly.022", "synavyr.dialogue.build_ugly.023", "synavyr.dialogue.build_ugly.024",
                "synavyr.dialogue.build_ugly.025", "synavyr.dialogue.build_ugly.026", "synavyr.dialogue.build_ugly.027", "synavyr.dialogue.build_ugly.028",
                "synavyr.dialogue.build_ugly.029", "synavyr.dialogue.build_ugly.030");
        // The part of each key after the shared prefix is the enum constant's name in lower case,
        // so BUILD_TALL becomes build_tall, followed by a dot and the number. The same pattern
        // holds for every topic block in apply, but the code never derives one from the other, so
        // renaming the constant leaves these strings unchanged.
        add(pools, DialogueTopic.BUILD_TALL,
                "synavyr.dialogue.build_tall.001", "synavyr.dialogue.build_tall.002", "synavyr.dialogue.build_tall.003", "synavyr.dialogue.build_tall.004",
                "synavyr.dialogue.build_tall.005", "synavyr.dialogue.build_tall.006", "synavyr.dialogue.build_tall.007", "synavyr.dialogue.build_tall.008",
                "synavyr.dialogue.build_tall.009", "synavyr.dialogue.build_tall.010", "synavyr.dialogue.build_tall.011", "synavyr.dialogue.build_tall.012",
                "synavyr.dialogue.build_tall.013", "synavyr.dialogue.build_tall.014", "synavyr.dialogue.build_tall.015", "synavyr.dialogue.build_tall.016",
                "synavyr.dialogue.build_tall.017", "synavyr.dialogue.build_tall.018", "synavyr.dialogue.build_tall.019", "synavyr.dialogue.build_tall.020",
                "synavyr.dialogue.build_tall.021", "synavyr.dialogue.build_tall.022", "synavyr.dialogue.build_tall.023", "synavyr.dialogue.build_tall.024",
                "synavyr.dialogue.build_tall.025", "synavyr.dialogue.build_tall.026", "synavyr.dialogue.build_tall.027", "synavyr.dialogue.build_tall.028",
                "synavyr.dialogue.build_tall.029", "synavyr.dialogue.build_tall.030");
        // About what the player wears or holds: full armour sets and a tool about to break.
        add(pools, DialogueTopic.ITEM_FULL_DIAMOND,
                "synavyr.dialogue.item_full_diamond.001", "synavyr.dialogue.item_full_diamond.002", "synavyr.dialogue.item_full_diamond.003", "synavyr.dialogue.item_full_diamond.004",
                "synavyr.dialogue.item_full_diamond.005", "synavyr.dialogue.item_full_diamond.006", "synavyr.dialogue.item_full_diamond.007", "synavyr.dialogue.item_full_diamond.008",
                "synavyr.dialogue.item_full_diamond.009", "synavyr.dialogue.item_full_diamond.010", "synavyr.dialogue.item_full_diamond.011", "synavyr.dialogue.item_full_diamond.012",
                "synavyr.dialogue.item_full_diamond.013", "synavyr.dialogue.item_full_diamond.014", "synavyr.dialogue.item_full_diamond.015", "synavyr.dialogue.item_full_diamond.016",
                "synavyr.dialogue.item_full_diamond.017", "synavyr.dialogue.item_full_diamond.018", "synavyr.dialogue.item_full_diamond.019", "synavyr.dialogue.item_full_diamond.020",
                "synavyr.dialogue.item_full_diamond.021", "synavyr.dialogue.item_full_diamond.022", "synavyr.dialogue.item_full_diamond.023", "synavyr.dialogue.item_full_diamond.024",
                "synavyr.dialogue.item_full_diamond.025", "synavyr.dialogue.item_full_diamond.026", "synavyr.dialogue.item_full_diamond.027", "synavyr.dialogue.item_full_diamond.028",
                "synavyr.dialogue.item_full_diamond.029", "synavyr.dialogue.item_full_diamond.030");
        // Key length has no effect on add, so these longer strings are handled exactly like the
        // shorter ones. Each list element is the literal itself, with no trimming, case change or
        // prefix check.
        add(pools, DialogueTopic.ITEM_FULL_NETHERITE,
                "synavyr.dialogue.item_full_netherite.001", "synavyr.dialogue.item_full_netherite.002", "synavyr.dialogue.item_full_netherite.003", "synavyr.dialogue.item_full_netherite.004",
                "synavyr.dialogue.item_full_netherite.005", "synavyr.dialogue.item_full_netherite.006", "synavyr.dialogue.item_full_netherite.007", "synavyr.dialogue.item_full_netherite.008",
                "synavyr.dialogue.item_full_netherite.009", "synavyr.dialogue.item_full_netherite.010", "synavyr.dialogue.item_full_netherite.011", "synavyr.dialogue.item_full_netherite.012",
                "synavyr.dialogue.item_full_netherite.013", "synavyr.dialogue.item_full_netherite.014", "synavyr.dialogue.item_full_netherite.015", "synavyr.dialogue.item_full_netherite.016",
                "synavyr.dialogue.item_full_netherite.017", "synavyr.dialogue.item_full_netherite.018", "synavyr.dialogue.item_full_netherite.019", "synavyr.dialogue.item_full_netherite.020",
                "synavyr.dialogue.item_full_netherite.021", "synavyr.dialogue.item_full_netherite.022", "synavyr.dialogue.item_full_netherite.023", "synavyr.dialogue.item_full_netherite.024",
                "synavyr.dialogue.item_full_netherite.025", "synavyr.dialogue.item_full_netherite.026", "synavyr.dialogue.item_full_netherite.027", "synavyr.dialogue.item_full_netherite.028",
                "synavyr.dialogue.item_full_netherite.029", "synavyr.dialogue.item_full_netherite.030");
        // Topics that share a theme sit in adjacent calls, but each call touches only its own map
        // entry. The three item topics are therefore independent lists, and adding a key to
        // ITEM_BROKEN never changes ITEM_FULL_DIAMOND.
        add(pools, DialogueTopic.ITEM_BROKEN,
                "synavyr.dialogue.item_broken.001", "synavyr.dialogue.item_broken.002", "synavyr.dialogue.item_broken.003", "synavyr.dialogue.item_broken.004",
                "synavyr.dialogue.item_broken.005", "synavyr.dialogue.item_broken.006", "synavyr.dialogue.item_broken.007", "synavyr.dialogue.item_broken.008",
                "synavyr.dialogue.item_broken.009", "synavyr.dialogue.item_broken.010", "synavyr.dialogue.item_broken.011", "synavyr.dialogue.item_broken.012",
                "synavyr.dialogue.item_broken.013", "synavyr.dialogue.item_broken.014", "synavyr.dialogue.item_broken.015", "synavyr.dialogue.item_broken.016",
                "synavyr.dialogue.item_broken.017", "synavyr.dialogue.item_broken.018", "synavyr.dialogue.item_broken.019", "synavyr.dialogue.item_broken.020",
                "synavyr.dialogue.item_broken.021", "synavyr.dialogue.item_broken.022", "synavyr.dialogue.item_broken.023", "synavyr.dialogue.item_broken.024",
                "synavyr.dialogue.item_broken.025", "synavyr.dialogue.item_broken.026", "synavyr.dialogue.item_broken.027", "synavyr.dialogue.item_broken.028",
                "synavyr.dialogue.item_broken.029", "synavyr.dialogue.item_broken.030");
        // Joining, rejoining, coming back after a long time, and moving about at night.
        add(pools, DialogueTopic.TIME_FIRST_JOIN,
                "synavyr.dialogue.time_first_join.001", "synavyr.dialogue.time_first_join.002", "synavyr.dialogue.time_first_join.003", "synavyr.dialogue.time_first_join.004",
                "synavyr.dialogue.time_first_join.005", "synavyr.dialogue.time_first_join.006", "synavyr.dialogue.time_first_join.007", "synavyr.dialogue.time_first_join.008",
                "synavyr.dialogue.time_first_join.009", "synavyr.dialogue.time_first_join.010", "synavyr.dialogue.time_first_join.011", "synavyr.dialogue.time_first_join.012",
                "synavyr.dialogue.time_first_join.013", "synavyr.dialogue.time_first_join.014", "synavyr.dialogue.time_first_join.015", "synavyr.dialogue.time_first_join.016",
                "synavyr.dialogue.time_first_join.017", "synavyr.dialogue.time_first_join.018", "synavyr.dialogue.time_first_join.019", "synavyr.dialogue.time_first_join.020",
                "synavyr.dialogue.time_first_join.021", "synavyr.dialogue.time_first_join.022", "synavyr.dialogue.time_first_join.023", "synavyr.dialogue.time_first_join.024",
                "synavyr.dialogue.time_first_join.025", "synavyr.dialogue.time_first_join.026", "synavyr.dialogue.time_first_join.027", "synavyr.dialogue.time_first_join.028",
                "synavyr.dialogue.time_first_join.029", "synavyr.dialogue.time_first_join.030");
        // add works on pools exactly as it was passed in, so the caller can see each new block as
        // soon as its call returns. There is no staging copy that a later failure could discard.
        add(pools, DialogueTopic.TIME_REJOIN,
                "synavyr.dialogue.time_rejoin.001", "synavyr.dialogue.time_rejoin.002", "synavyr.dialogue.time_rejoin.003", "synavyr.dialogue.time_rejoin.004",
                "synavyr.dialogue.time_rejoin.005", "synavyr.dialogue.time_rejoin.006", "synavyr.dialogue.time_rejoin.007", "synavyr.dialogue.time_rejoin.008",
                "synavyr.dialogue.time_rejoin.009", "synavyr.dialogue.time_rejoin.010", "synavyr.dialogue.time_rejoin.011", "synavyr.dialogue.time_rejoin.012",
                "synavyr.dialogue.time_rejoin.013", "synavyr.dialogue.time_rejoin.014", "synavyr.dialogue.time_rejoin.015", "synavyr.dialogue.time_rejoin.016",
                "synavyr.dialogue.time_rejoin.017", "synavyr.dialogue.time_rejoin.018", "synavyr.dialogue.time_rejoin.019", "synavyr.dialogue.time_rejoin.020",
                "synavyr.dialogue.time_rejoin.021", "synavyr.dialogue.time_rejoin.022", "synavyr.dialogue.time_rejoin.023", "synavyr.dialogue.time_rejoin.024",
                "synavyr.dialogue.time_rejoin.025", "synavyr.dialogue.time_rejoin.026", "synavyr.dialogue.time_rejoin.027", "synavyr.dialogue.time_rejoin.028",
                "synavyr.dialogue.time_rejoin.029", "synavyr.dialogue.time_rejoin.030");
        // Thirty keys in each of forty-eight calls means pools gains 30 × 48 = 1440 strings during
        // apply, on top of whatever it held before.
        add(pools, DialogueTopic.TIME_LONG_AWAY,
                "synavyr.dialogue.time_long_away.001", "synavyr.dialogue.time_long_away.002", "synavyr.dialogue.time_long_away.003", "synavyr.dialogue.time_long_away.004",
                "synavyr.dialogue.time_long_away.005", "synavyr.dialogue.time_long_away.006", "synavyr.dialogue.time_long_away.007", "synavyr.dialogue.time_long_away.008",
                "synavyr.dialogue.time_long_away.009", "synavyr.dialogue.time_long_away.010", "synavyr.dialogue.time_long_away.011", "synavyr.dialogue.time_long_away.012",
                "synavyr.dialogue.time_long_away.013", "synavyr.dialogue.time_long_away.014", "synavyr.dialogue.time_long_away.015", "synavyr.dialogue.time_long_away.016",
                "synavyr.dialogue.time_long_away.017", "synavyr.dialogue.time_long_away.018", "synavyr.dialogue.time_long_away.019", "synavyr.dialogue.time_long_away.020",
                "synavyr.dialogue.time_long_away.021", "synavyr.dialogue.time_long_away.022", "synavyr.dialogue.time_long_away.023", "synavyr.dialogue.time_long_away.024",
                "synavyr.dialogue.time_long_away.025", "synavyr.dialogue.time_long_away.026", "synavyr.dialogue.time_long_away.027", "synavyr.dialogue.time_long_away.028",
                "synavyr.dialogue.time_long_away.029", "synavyr.dialogue.time_long_away.030");
        // No TIME_NIGHT_WORK key appears in any personality list below. Of all the topics, only
        // IDLE_CHAT, NPC_BORED, NPC_CAMPFIRE and NPC_SECRET lend keys to personalities.
        add(pools, DialogueTopic.TIME_NIGHT_WORK,
                "synavyr.dialogue.time_night_work.001", "synavyr.dialogue.time_night_work.002", "synavyr.dialogue.time_night_work.003", "synavyr.dialogue.time_night_work.004",
                "synavyr.dialogue.time_night_work.005", "synavyr.dialogue.time_night_work.006", "synavyr.dialogue.time_night_work.007", "synavyr.dialogue.time_night_work.008",
                "synavyr.dialogue.time_night_work.009", "synavyr.dialogue.time_night_work.010", "synavyr.dialogue.time_night_work.011", "synavyr.dialogue.time_night_work.012",
                "synavyr.dialogue.time_night_work.013", "synavyr.dialogue.time_night_work.014", "synavyr.dialogue.time_night_work.015", "synavyr.dialogue.time_night_work.016",
                "synavyr.dialogue.time_night_work.017", "synavyr.dialogue.time_night_work.018", "synavyr.dialogue.time_night_work.019", "synavyr.dialogue.time_night_work.020",
                "synavyr.dialogue.time_night_work.021", "synavyr.dialogue.time_night_work.022", "synavyr.dialogue.time_night_work.023", "synavyr.dialogue.time_night_work.024",
                "synavyr.dialogue.time_night_work.025", "synavyr.dialogue.time_night_work.026", "synavyr.dialogue.time_night_work.027", "synavyr.dialogue.time_night_work.028",
                "synavyr.dialogue.time_night_work.029", "synavyr.dialogue.time_night_work.030");
        // Following or staring at a dweller, and ordinary chat that no keyword table matched.
        add(pools, DialogueTopic.MOVE_FOLLOW,
                "synavyr.dialogue.move_follow.001", "synavyr.dialogue.move_follow.002", "synavyr.dialogue.move_follow.003", "synavyr.dialogue.move_follow.004",
                "synavyr.dialogue.move_follow.005", "synavyr.dialogue.move_follow.006", "synavyr.dialogue.move_follow.007", "synavyr.dialogue.move_follow.008",
                "synavyr.dialogue.move_follow.009", "synavyr.dialogue.move_follow.010", "synavyr.dialogue.move_follow.011", "synavyr.dialogue.move_follow.012",
                "synavyr.dialogue.move_follow.013", "synavyr.dialogue.move_follow.014", "synavyr.dialogue.move_follow.015", "synavyr.dialogue.move_follow.016",
                "synavyr.dialogue.move_follow.017", "synavyr.dialogue.move_follow.018", "synavyr.dialogue.move_follow.019", "synavyr.dialogue.move_follow.020",
                "synavyr.dialogue.move_follow.021", "synavyr.dialogue.move_follow.022", "synavyr.dialogue.move_follow.023", "synavyr.dialogue.move_follow.024",
                "synavyr.dialogue.move_follow.025", "synavyr.dialogue.move_follow.026", "synavyr.dialogue.move_follow.027", "synavyr.dialogue.move_follow.028",
                "synavyr.dialogue.move_follow.029", "synavyr.dialogue.move_follow.030");
        // If the caller hands in a map where MOVE_STARE maps to a list that is not an ArrayList,
        // add first copies it into a new ArrayList. It then appends these thirty keys and puts the
        // copy back under MOVE_STARE, so the original list object is left as it was.
        add(pools, DialogueTopic.MOVE_STARE,
                "synavyr.dialogue.move_stare.001", "synavyr.dialogue.move_stare.002", "synavyr.dialogue.move_stare.003", "synavyr.dialogue.move_stare.004",
                "synavyr.dialogue.move_stare.005", "synavyr.dialogue.move_stare.006", "synavyr.dialogue.move_stare.007", "synavyr.dialogue.move_stare.008",
                "synavyr.dialogue.move_stare.009", "synavyr.dialogue.move_stare.010", "synavyr.dialogue.move_stare.011", "synavyr.dialogue.move_stare.012",
                "synavyr.dialogue.move_stare.013", "synavyr.dialogue.move_stare.014", "synavyr.dialogue.move_stare.015", "synavyr.dialogue.move_stare.016",
                "synavyr.dialogue.move_stare.017", "synavyr.dialogue.move_stare.018", "synavyr.dialogue.move_stare.019", "synavyr.dialogue.move_stare.020",
                "synavyr.dialogue.move_stare.021", "synavyr.dialogue.move_stare.022", "synavyr.dialogue.move_stare.023", "synavyr.dialogue.move_stare.024",
                "synavyr.dialogue.move_stare.025", "synavyr.dialogue.move_stare.026", "synavyr.dialogue.move_stare.027", "synavyr.dialogue.move_stare.028",
                "synavyr.dialogue.move_stare.029", "synavyr.dialogue.move_stare.030");
        // pools is keyed by DialogueTopic, so add runs here with K bound to DialogueTopic. The
        // same helper serves the personality map further down with K bound to DwellerPersonality,
        // which is why it is generic over any enum.
        add(pools, DialogueTopic.SOCIAL_TALK_NEAR,
                "synavyr.dialogue.social_talk_near.001", "synavyr.dialogue.social_talk_near.002", "synavyr.dialogue.social_talk_near.003", "synavyr.dialogue.social_talk_near.004",
                "synavyr.dialogue.social_talk_near.005", "synavyr.dialogue.social_talk_near.006", "synavyr.dialogue.social_talk_near.007", "synavyr.dialogue.social_talk_near.008",
                "synavyr.dialogue.social_talk_near.009", "synavyr.dialogue.social_talk_near.010", "synavyr.dialogue.social_talk_near.011", "synavyr.dialogue.social_talk_near.012",
                "synavyr.dialogue.social_talk_near.013", "synavyr.dialogue.social_talk_near.014", "synavyr.dialogue.social_talk_near.015", "synavyr.dialogue.social_talk_near.016",
                "synavyr.dialogue.social_talk_near.017", "synavyr.dialogue.social_talk_near.018", "synavyr.dialogue.social_talk_near.019", "synavyr.dialogue.social_talk_near.020",
                "synavyr.dialogue.social_talk_near.021", "synavyr.dialogue.social_talk_near.022", "synavyr.dialogue.social_talk_near.023", "synavyr.dialogue.social_talk_near.024",
                "synavyr.dialogue.social_talk_near.025", "synavyr.dialogue.social_talk_near.026", "synavyr.dialogue.social_talk_near.027", "synavyr.dialogue.social_talk_near.028",
                "synavyr.dialogue.social_talk_near.029", "synavyr.dialogue.social_talk_near.030");
        // Replies to a player probing what the dwellers are. DialogueDensityCorpus continues the
        // MILD, DIRECT and GUEST tiers from 031; EXPOSE_REPEAT has only these.
        add(pools, DialogueTopic.EXPOSE_MILD,
                "synavyr.dialogue.expose_mild.001", "synavyr.dialogue.expose_mild.002", "synavyr.dialogue.expose_mild.003", "synavyr.dialogue.expose_mild.004",
                "synavyr.dialogue.expose_mild.005", "synavyr.dialogue.expose_mild.006", "synavyr.dialogue.expose_mild.007", "synavyr.dialogue.expose_mild.008",
                "synavyr.dialogue.expose_mild.009", "synavyr.dialogue.expose_mild.010", "synavyr.dialogue.expose_mild.011", "synavyr.dialogue.expose_mild.012",
                "synavyr.dialogue.expose_mild.013", "synavyr.dialogue.expose_mild.014", "synavyr.dialogue.expose_mild.015", "synavyr.dialogue.expose_mild.016",
                "synavyr.dialogue.expose_mild.017", "synavyr.dialogue.expose_mild.018", "synavyr.dialogue.expose_mild.019", "synavyr.dialogue.expose_mild.020",
                "synavyr.dialogue.expose_mild.021", "synavyr.dialogue.expose_mild.022", "synavyr.dialogue.expose_mild.023", "synavyr.dialogue.expose_mild.024",
                "synavyr.dialogue.expose_mild.025", "synavyr.dialogue.expose_mild.026", "synavyr.dialogue.expose_mild.027", "synavyr.dialogue.expose_mild.028",
                "synavyr.dialogue.expose_mild.029", "synavyr.dialogue.expose_mild.030");
        // After apply alone, an EXPOSE_DIRECT list that started empty ends at expose_direct.030.
        // Any key numbered 031 or higher can only come from a later add on the same entry, and it
        // lands after index 29.
        add(pools, DialogueTopic.EXPOSE_DIRECT,
                "synavyr.dialogue.expose_direct.001", "synavyr.dialogue.expose_direct.002", "synavyr.dialogue.expose_direct.003", "synavyr.dialogue.expose_direct.004",
                "synavyr.dialogue.expose_direct.005", "synavyr.dialogue.expose_direct.006", "synavyr.dialogue.expose_direct.007", "synavyr.dialogue.expose_direct.008",
                "synavyr.dialogue.expose_direct.009", "synavyr.dialogue.expose_direct.010", "synavyr.dialogue.expose_direct.011", "synavyr.dialogue.expose_direct.012",
                "synavyr.dialogue.expose_direct.013", "synavyr.dialogue.expose_direct.014", "synavyr.dialogue.expose_direct.015", "synavyr.dialogue.expose_direct.016",
                "synavyr.dialogue.expose_direct.017", "synavyr.dialogue.expose_direct.018", "synavyr.dialogue.expose_direct.019", "synavyr.dialogue.expose_direct.020",
                "synavyr.dialogue.expose_direct.021", "synavyr.dialogue.expose_direct.022", "synavyr.dialogue.expose_direct.023", "synavyr.dialogue.expose_direct.024",
                "synavyr.dialogue.expose_direct.025", "synavyr.dialogue.expose_direct.026", "synavyr.dialogue.expose_direct.027", "synavyr.dialogue.expose_direct.028",
                "synavyr.dialogue.expose_direct.029", "synavyr.dialogue.expose_direct.030");
        // If the caller's map had no EXPOSE_REPEAT entry, this topic's list holds exactly these
        // thirty keys when apply returns. A caller reading it right away finds indexes 0 to 29 and
        // nothing beyond.
        add(pools, DialogueTopic.EXPOSE_REPEAT,
                "synavyr.dialogue.expose_repeat.001", "synavyr.dialogue.expose_repeat.002", "synavyr.dialogue.expose_repeat.003", "synavyr.dialogue.expose_repeat.004",
                "synavyr.dialogue.expose_repeat.005", "synavyr.dialogue.expose_repeat.006", "synavyr.dialogue.expose_repeat.007", "synavyr.dialogue.expose_repeat.008",
                "synavyr.dialogue.expose_repeat.009", "synavyr.dialogue.expose_repeat.010", "synavyr.dialogue.expose_repeat.011", "synavyr.dialogue.expose_repeat.012",
                "synavyr.dialogue.expose_repeat.013", "synavyr.dialogue.expose_repeat.014", "synavyr.dialogue.expose_repeat.015", "synavyr.dialogue.expose_repeat.016",
                "synavyr.dialogue.expose_repeat.017", "synavyr.dialogue.expose_repeat.018", "synavyr.dialogue.expose_repeat.019", "synavyr.dialogue.expose_repeat.020",
                "synavyr.dialogue.expose_repeat.021", "synavyr.dialogue.expose_repeat.022", "synavyr.dialogue.expose_repeat.023", "synavyr.dialogue.expose_repeat.024",
                "synavyr.dialogue.expose_repeat.025", "synavyr.dialogue.expose_repeat.026", "synavyr.dialogue.expose_repeat.027", "synavyr.dialogue.expose_repeat.028",
                "synavyr.dialogue.expose_repeat.029", "synavyr.dialogue.expose_repeat.030");
        // Keys for EXPOSE_GUEST and GUEST_NEAR both mention guests in their names, but add files
        // each key under exactly the topic passed to it. Nothing groups entries by a shared word
        // in their key text.
        add(pools, DialogueTopic.EXPOSE_GUEST,
                "synavyr.dialogue.expose_guest.001", "synavyr.dialogue.expose_guest.002", "synavyr.dialogue.expose_guest.003", "synavyr.dialogue.expose_guest.004",
                "synavyr.dialogue.expose_guest.005", "synavyr.dialogue.expose_guest.006", "synavyr.dialogue.expose_guest.007", "synavyr.dialogue.expose_guest.008",
                "synavyr.dialogue.expose_guest.009", "synavyr.dialogue.expose_guest.010", "synavyr.dialogue.expose_guest.011", "synavyr.dialogue.expose_guest.012",
                "synavyr.dialogue.expose_guest.013", "synavyr.dialogue.expose_guest.014", "synavyr.dialogue.expose_guest.015", "synavyr.dialogue.expose_guest.016",
                "synavyr.dialogue.expose_guest.017", "synavyr.dialogue.expose_guest.018", "synavyr.dialogue.expose_guest.019", "synavyr.dialogue.expose_guest.020",
                "synavyr.dialogue.expose_guest.021", "synavyr.dialogue.expose_guest.022", "synavyr.dialogue.expose_guest.023", "synavyr.dialogue.expose_guest.024",
                "synavyr.dialogue.expose_guest.025", "synavyr.dialogue.expose_guest.026", "synavyr.dialogue.expose_guest.027", "synavyr.dialogue.expose_guest.028",
                "synavyr.dialogue.expose_guest.029", "synavyr.dialogue.expose_guest.030");
        // Dwellers on the grey-clad guests. GUEST_GIFT is also spoken by the guest itself.
        add(pools, DialogueTopic.GUEST_NEAR,
                "synavyr.dialogue.guest_near.001", "synavyr.dialogue.guest_near.002", "synavyr.dialogue.guest_near.003", "synavyr.dialogue.guest_near.004",
                "synavyr.dialogue.guest_near.005", "synavyr.dialogue.guest_near.006", "synavyr.dialogue.guest_near.007", "synavyr.dialogue.guest_near.008",
                "synavyr.dialogue.guest_near.009", "synavyr.dialogue.guest_near.010", "synavyr.dialogue.guest_near.011", "synavyr.dialogue.guest_near.012",
                "synavyr.dialogue.guest_near.013", "synavyr.dialogue.guest_near.014", "synavyr.dialogue.guest_near.015", "synavyr.dialogue.guest_near.016",
                "synavyr.dialogue.guest_near.017", "synavyr.dialogue.guest_near.018", "synavyr.dialogue.guest_near.019", "synavyr.dialogue.guest_near.020",
                "synavyr.dialogue.guest_near.021", "synavyr.dialogue.guest_near.022", "synavyr.dialogue.guest_near.023", "synavyr.dialogue.guest_near.024",
                "synavyr.dialogue.guest_near.025", "synavyr.dialogue.guest_near.026", "synavyr.dialogue.guest_near.027", "synavyr.dialogue.guest_near.028",
                "synavyr.dialogue.guest_near.029", "synavyr.dialogue.guest_near.030");
        // Because add appends rather than sets, this call still works if GUEST_RITUAL was filled
        // before apply ran. The earlier keys stay in front and these thirty follow them.
        add(pools, DialogueTopic.GUEST_RITUAL,
                "synavyr.dialogue.guest_ritual.001", "synavyr.dialogue.guest_ritual.002", "synavyr.dialogue.guest_ritual.003", "synavyr.dialogue.guest_ritual.004",
                "synavyr.dialogue.guest_ritual.005", "synavyr.dialogue.guest_ritual.006", "synavyr.dialogue.guest_ritual.007", "synavyr.dialogue.guest_ritual.008",
                "synavyr.dialogue.guest_ritual.009", "synavyr.dialogue.guest_ritual.010", "synavyr.dialogue.guest_ritual.011", "synavyr.dialogue.guest_ritual.012",
                "synavyr.dialogue.guest_ritual.013", "synavyr.dialogue.guest_ritual.014", "synavyr.dialogue.guest_ritual.015", "synavyr.dialogue.guest_ritual.016",
                "synavyr.dialogue.guest_ritual.017", "synavyr.dialogue.guest_ritual.018", "synavyr.dialogue.guest_ritual.019", "synavyr.dialogue.guest_ritual.020",
                "synavyr.dialogue.guest_ritual.021", "synavyr.dialogue.guest_ritual.022", "synavyr.dialogue.guest_ritual.023", "synavyr.dialogue.guest_ritual.024",
                "synavyr.dialogue.guest_ritual.025", "synavyr.dialogue.guest_ritual.026", "synavyr.dialogue.guest_ritual.027", "synavyr.dialogue.guest_ritual.028",
                "synavyr.dialogue.guest_ritual.029", "synavyr.dialogue.guest_ritual.030");
        // The thirty-element varargs array is built anew each time this line runs and is read only
        // by add. No static field keeps keys between runs, so the map is the only place they
        // persist.
        add(pools, DialogueTopic.GUEST_GIFT,
                "synavyr.dialogue.guest_gift.001", "synavyr.dialogue.guest_gift.002", "synavyr.dialogue.guest_gift.003", "synavyr.dialogue.guest_gift.004",
                "synavyr.dialogue.guest_gift.005", "synavyr.dialogue.guest_gift.006", "synavyr.dialogue.guest_gift.007", "synavyr.dialogue.guest_gift.008",
                "synavyr.dialogue.guest_gift.009", "synavyr.dialogue.guest_gift.010", "synavyr.dialogue.guest_gift.011", "synavyr.dialogue.guest_gift.012",
                "synavyr.dialogue.guest_gift.013", "synavyr.dialogue.guest_gift.014", "synavyr.dialogue.guest_gift.015", "synavyr.dialogue.guest_gift.016",
                "synavyr.dialogue.guest_gift.017", "synavyr.dialogue.guest_gift.018", "synavyr.dialogue.guest_gift.019", "synavyr.dialogue.guest_gift.020",
                "synavyr.dialogue.guest_gift.021", "synavyr.dialogue.guest_gift.022", "synavyr.dialogue.guest_gift.023", "synavyr.dialogue.guest_gift.024",
                "synavyr.dialogue.guest_gift.025", "synavyr.dialogue.guest_gift.026", "synavyr.dialogue.guest_gift.027", "synavyr.dialogue.guest_gift.028",
                "synavyr.dialogue.guest_gift.029", "synavyr.dialogue.guest_gift.030");
        // Reactions to violence from the player, and to a ghost from the SMFS compat.
        add(pools, DialogueTopic.PLAYER_ATTACK_GUEST,
                "synavyr.dialogue.player_attack_guest.001", "synavyr.dialogue.player_attack_guest.002", "synavyr.dialogue.player_attack_guest.003", "synavyr.dialogue.player_attack_guest.004",
                "synavyr.dialogue.player_attack_guest.005", "synavyr.dialogue.player_attack_guest.006", "synavyr.dialogue.player_attack_guest.007", "synavyr.dialogue.player_attack_guest.008",
                "synavyr.dialogue.player_attack_guest.009", "synavyr.dialogue.player_attack_guest.010", "synavyr.dialogue.player_attack_guest.011", "synavyr.dialogue.player_attack_guest.012",
                "synavyr.dialogue.player_attack_guest.013", "synavyr.dialogue.player_attack_guest.014", "synavyr.dialogue.player_attack_guest.015", "synavyr.dialogue.player_attack_guest.016",
                "synavyr.dialogue.player_attack_guest.017", "synavyr.dialogue.player_attack_guest.018", "synavyr.dialogue.player_attack_guest.019", "synavyr.dialogue.player_attack_guest.020",
                "synavyr.dialogue.player_attack_guest.021", "synavyr.dialogue.player_attack_guest.022", "synavyr.dialogue.player_attack_guest.023", "synavyr.dialogue.player_attack_guest.024",
                "synavyr.dialogue.player_attack_guest.025", "synavyr.dialogue.player_attack_guest.026", "synavyr.dialogue.player_attack_guest.027", "synavyr.dialogue.player_attack_guest.028",
                "synavyr.dialogue.player_attack_guest.029", "synavyr.dialogue.player_attack_guest.030");
        // put replaces the map entry with a different object only when add had to copy. A caller
        // that already holds a reference to the ArrayList stored under PLAYER_ATTACK_DWELLER sees
        // these keys appear in that same object.
        add(pools, DialogueTopic.PLAYER_ATTACK_DWELLER,
                "synavyr.dialogue.player_attack_dweller.001", "synavyr.dialogue.player_attack_dweller.002", "synavyr.dialogue.player_attack_dweller.003", "synavyr.dialogue.player_attack_dweller.004",
                "synavyr.dialogue.player_attack_dweller.005", "synavyr.dialogue.player_attack_dweller.006", "synavyr.dialogue.player_attack_dweller.007", "synavyr.dialogue.player_attack_dweller.008",
                "synavyr.dialogue.player_attack_dweller.009", "synavyr.dialogue.player_attack_dweller.010", "synavyr.dialogue.player_attack_dweller.011", "synavyr.dialogue.player_attack_dweller.012",
                "synavyr.dialogue.player_attack_dweller.013", "synavyr.dialogue.player_attack_dweller.014", "synavyr.dialogue.player_attack_dweller.015", "synavyr.dialogue.player_attack_dweller.016",
                "synavyr.dialogue.player_attack_dweller.017", "synavyr.dialogue.player_attack_dweller.018", "synavyr.dialogue.player_attack_dweller.019", "synavyr.dialogue.player_attack_dweller.020",
                "synavyr.dialogue.player_attack_dweller.021", "synavyr.dialogue.player_attack_dweller.022", "synavyr.dialogue.player_attack_dweller.023", "synavyr.dialogue.player_attack_dweller.024",
                "synavyr.dialogue.player_attack_dweller.025", "synavyr.dialogue.player_attack_dweller.026", "synavyr.dialogue.player_attack_dweller.027", "synavyr.dialogue.player_attack_dweller.028",
                "synavyr.dialogue.player_attack_dweller.029", "synavyr.dialogue.player_attack_dweller.030");
        // Nothing ties a key's topic part to the topic it is filed under. A key beginning with
        // player_attack_dweller placed in this call would be stored under PLAYER_KILL_DWELLER
        // without complaint.
        add(pools, DialogueTopic.PLAYER_KILL_DWELLER,
                "synavyr.dialogue.player_kill_dweller.001", "synavyr.dialogue.player_kill_dweller.002", "synavyr.dialogue.player_kill_dweller.003", "synavyr.dialogue.player_kill_dweller.004",
                "synavyr.dialogue.player_kill_dweller.005", "synavyr.dialogue.player_kill_dweller.006", "synavyr.dialogue.player_kill_dweller.007", "synavyr.dialogue.player_kill_dweller.008",
                "synavyr.dialogue.player_kill_dweller.009", "synavyr.dialogue.player_kill_dweller.010", "synavyr.dialogue.player_kill_dweller.011", "synavyr.dialogue.player_kill_dweller.012",
                "synavyr.dialogue.player_kill_dweller.013", "synavyr.dialogue.player_kill_dweller.014", "synavyr.dialogue.player_kill_dweller.015", "synavyr.dialogue.player_kill_dweller.016",
                "synavyr.dialogue.player_kill_dweller.017", "synavyr.dialogue.player_kill_dweller.018", "synavyr.dialogue.player_kill_dweller.019", "synavyr.dialogue.player_kill_dweller.020",
                "synavyr.dialogue.player_kill_dweller.021", "synavyr.dialogue.player_kill_dweller.022", "synavyr.dialogue.player_kill_dweller.023", "synavyr.dialogue.player_kill_dweller.024",
                "synavyr.dialogue.player_kill_dweller.025", "synavyr.dialogue.player_kill_dweller.026", "synavyr.dialogue.player_kill_dweller.027", "synavyr.dialogue.player_kill_dweller.028",
                "synavyr.dialogue.player_kill_dweller.029", "synavyr.dialogue.player_kill_dweller.030");
        // apply has no conditions, so this topic gets its thirty keys on every run. The same holds
        // for each of the forty-eight topics, whatever else is present at run time.
        add(pools, DialogueTopic.SMFS_GHOST_NEAR,
                "synavyr.dialogue.smfs_ghost_near.001", "synavyr.dialogue.smfs_ghost_near.002", "synavyr.dialogue.smfs_ghost_near.003", "synavyr.dialogue.smfs_ghost_near.004",
                "synavyr.dialogue.smfs_ghost_near.005", "synavyr.dialogue.smfs_ghost_near.006", "synavyr.dialogue.smfs_ghost_near.007", "synavyr.dialogue.smfs_ghost_near.008",
                "synavyr.dialogue.smfs_ghost_near.009", "synavyr.dialogue.smfs_ghost_near.010", "synavyr.dialogue.smfs_ghost_near.011", "synavyr.dialogue.smfs_ghost_near.012",
                "synavyr.dialogue.smfs_ghost_near.013", "synavyr.dialogue.smfs_ghost_near.014", "synavyr.dialogue.smfs_ghost_near.015", "synavyr.dialogue.smfs_ghost_near.016",
                "synavyr.dialogue.smfs_ghost_near.017", "synavyr.dialogue.smfs_ghost_near.018", "synavyr.dialogue.smfs_ghost_near.019", "synavyr.dialogue.smfs_ghost_near.020",
                "synavyr.dialogue.smfs_ghost_near.021", "synavyr.dialogue.smfs_ghost_near.022", "synavyr.dialogue.smfs_ghost_near.023", "synavyr.dialogue.smfs_ghost_near.024",
                "synavyr.dialogue.smfs_ghost_near.025", "synavyr.dialogue.smfs_ghost_near.026", "synavyr.dialogue.smfs_ghost_near.027", "synavyr.dialogue.smfs_ghost_near.028",
                "synavyr.dialogue.smfs_ghost_near.029", "synavyr.dialogue.smfs_ghost_near.030");
        // Dweller talk. IDLE_CHAT is also the pool any topic without keys falls back to.
        add(pools, DialogueTopic.IDLE_CHAT,
                "synavyr.dialogue.idle_chat.001", "synavyr.dialogue.idle_chat.002", "synavyr.dialogue.idle_chat.003", "synavyr.dialogue.idle_chat.004",
                "synavyr.dialogue.idle_chat.005", "synavyr.dialogue.idle_chat.006", "synavyr.dialogue.idle_chat.007", "synavyr.dialogue.idle_chat.008",
                "synavyr.dialogue.idle_chat.009", "synavyr.dialogue.idle_chat.010", "synavyr.dialogue.idle_chat.011", "synavyr.dialogue.idle_chat.012",
                "synavyr.dialogue.idle_chat.013", "synavyr.dialogue.idle_chat.014", "synavyr.dialogue.idle_chat.015", "synavyr.dialogue.idle_chat.016",
                "synavyr.dialogue.idle_chat.017", "synavyr.dialogue.idle_chat.018", "synavyr.dialogue.idle_chat.019", "synavyr.dialogue.idle_chat.020",
                "synavyr.dialogue.idle_chat.021", "synavyr.dialogue.idle_chat.022", "synavyr.dialogue.idle_chat.023", "synavyr.dialogue.idle_chat.024",
                "synavyr.dialogue.idle_chat.025", "synavyr.dialogue.idle_chat.026", "synavyr.dialogue.idle_chat.027", "synavyr.dialogue.idle_chat.028",
                "synavyr.dialogue.idle_chat.029", "synavyr.dialogue.idle_chat.030");
        // apply returns nothing, so the only trace of this call is the NPC_CHAT list, now thirty
        // keys longer than before.
        add(pools, DialogueTopic.NPC_CHAT,
                "synavyr.dialogue.npc_chat.001", "synavyr.dialogue.npc_chat.002", "synavyr.dialogue.npc_chat.003", "synavyr.dialogue.npc_chat.004",
                "synavyr.dialogue.npc_chat.005", "synavyr.dialogue.npc_chat.006", "synavyr.dialogue.npc_chat.007", "synavyr.dialogue.npc_chat.008",
                "synavyr.dialogue.npc_chat.009", "synavyr.dialogue.npc_chat.010", "synavyr.dialogue.npc_chat.011", "synavyr.dialogue.npc_chat.012",
                "synavyr.dialogue.npc_chat.013", "synavyr.dialogue.npc_chat.014", "synavyr.dialogue.npc_chat.015", "synavyr.dialogue.npc_chat.016",
                "synavyr.dialogue.npc_chat.017", "synavyr.dialogue.npc_chat.018", "synavyr.dialogue.npc_chat.019", "synavyr.dialogue.npc_chat.020",
                "synavyr.dialogue.npc_chat.021", "synavyr.dialogue.npc_chat.022", "synavyr.dialogue.npc_chat.023", "synavyr.dialogue.npc_chat.024",
                "synavyr.dialogue.npc_chat.025", "synavyr.dialogue.npc_chat.026", "synavyr.dialogue.npc_chat.027", "synavyr.dialogue.npc_chat.028",
                "synavyr.dialogue.npc_chat.029", "synavyr.dialogue.npc_chat.030");
        // NPC_REPLY has its own entry and its own list, and add never merges two topics. A key
        // listed under both NPC_CHAT and NPC_REPLY would simply be stored twice, once in each
        // list.
        add(pools, DialogueTopic.NPC_REPLY,
                "synavyr.dialogue.npc_reply.001", "synavyr.dialogue.npc_reply.002", "synavyr.dialogue.npc_reply.003", "synavyr.dialogue.npc_reply.004",
                "synavyr.dialogue.npc_reply.005", "synavyr.dialogue.npc_reply.006", "synavyr.dialogue.npc_reply.007", "synavyr.dialogue.npc_reply.008",
                "synavyr.dialogue.npc_reply.009", "synavyr.dialogue.npc_reply.010", "synavyr.dialogue.npc_reply.011", "synavyr.dialogue.npc_reply.012",
                "synavyr.dialogue.npc_reply.013", "synavyr.dialogue.npc_reply.014", "synavyr.dialogue.npc_reply.015", "synavyr.dialogue.npc_reply.016",
                "synavyr.dialogue.npc_reply.017", "synavyr.dialogue.npc_reply.018", "synavyr.dialogue.npc_reply.019", "synavyr.dialogue.npc_reply.020",
                "synavyr.dialogue.npc_reply.021", "synavyr.dialogue.npc_reply.022", "synavyr.dialogue.npc_reply.023", "synavyr.dialogue.npc_reply.024",
                "synavyr.dialogue.npc_reply.025", "synavyr.dialogue.npc_reply.026", "synavyr.dialogue.npc_reply.027", "synavyr.dialogue.npc_reply.028",
                "synavyr.dialogue.npc_reply.029", "synavyr.dialogue.npc_reply.030");
        // Every NPC_NAME_CALL and NPC_QUIRK key takes PLAYER as its one argument.
        add(pools, DialogueTopic.NPC_NAME_CALL,
                "synavyr.dialogue.npc_name_call.001", "synavyr.dialogue.npc_name_call.002", "synavyr.dialogue.npc_name_call.003", "synavyr.dialogue.npc_name_call.004",
                "synavyr.dialogue.npc_name_call.005", "synavyr.dialogue.npc_name_call.006", "synavyr.dialogue.npc_name_call.007", "synavyr.dialogue.npc_name_call.008",
                "synavyr.dialogue.npc_name_call.009", "synavyr.dialogue.npc_name_call.010", "synavyr.dialogue.npc_name_call.011", "synavyr.dialogue.npc_name_call.012",
                "synavyr.dialogue.npc_name_call.013", "synavyr.dialogue.npc_name_call.014", "synavyr.dialogue.npc_name_call.015", "synavyr.dialogue.npc_name_call.016",
                "synavyr.dialogue.npc_name_call.017", "synavyr.dialogue.npc_name_call.018", "synavyr.dialogue.npc_name_call.019", "synavyr.dialogue.npc_name_call.020",
                "synavyr.dialogue.npc_name_call.021", "synavyr.dialogue.npc_name_call.022", "synavyr.dialogue.npc_name_call.023", "synavyr.dialogue.npc_name_call.024",
                "synavyr.dialogue.npc_name_call.025", "synavyr.dialogue.npc_name_call.026", "synavyr.dialogue.npc_name_call.027", "synavyr.dialogue.npc_name_call.028",
                "synavyr.dialogue.npc_name_call.029", "synavyr.dialogue.npc_name_call.030");
        // Village routines: rain, campfires, relics, the common chest, the morning round and the
        // full moon.
        add(pools, DialogueTopic.NPC_WEATHER,
                "synavyr.dialogue.npc_weather.001", "synavyr.dialogue.npc_weather.002", "synavyr.dialogue.npc_weather.003", "synavyr.dialogue.npc_weather.004",
                "synavyr.dialogue.npc_weather.005", "synavyr.dialogue.npc_weather.006", "synavyr.dialogue.npc_weather.007", "synavyr.dialogue.npc_weather.008",
                "synavyr.dialogue.npc_weather.009", "synavyr.dialogue.npc_weather.010", "synavyr.dialogue.npc_weather.011", "synavyr.dialogue.npc_weather.012",
                "synavyr.dialogue.npc_weather.013", "synavyr.dialogue.npc_weather.014", "synavyr.dialogue.npc_weather.015", "synavyr.dialogue.npc_weather.016",
                "synavyr.dialogue.npc_weather.017", "synavyr.dialogue.npc_weather.018", "synavyr.dialogue.npc_weather.019", "synavyr.dialogue.npc_weather.020",
                "synavyr.dialogue.npc_weather.021", "synavyr.dialogue.npc_weather.022", "synavyr.dialogue.npc_weather.023", "synavyr.dialogue.npc_weather.024",
                "synavyr.dialogue.npc_weather.025", "synavyr.dialogue.npc_weather.026", "synavyr.dialogue.npc_weather.027", "synavyr.dialogue.npc_weather.028",
                "synavyr.dialogue.npc_weather.029", "synavyr.dialogue.npc_weather.030");
        // Fourteen of these thirty keys are repeated word for word in the personality lists below:
        // 003, 004, 007 and 008, on up to 027 and 028. The two maps hold equal strings but
        // separate lists, so editing this block leaves the personality copies unchanged.
        add(pools, DialogueTopic.NPC_BORED,
                "synavyr.dialogue.npc_bored.001", "synavyr.dialogue.npc_bored.002", "synavyr.dialogue.npc_bored.003", "synavyr.dialogue.npc_bored.004",
                "synavyr.dialogue.npc_bored.005", "synavyr.dialogue.npc_bored.006", "synavyr.dialogue.npc_bored.007", "synavyr.dialogue.npc_bored.008",
                "synavyr.dialogue.npc_bored.009", "synavyr.dialogue.npc_bored.010", "synavyr.dialogue.npc_bored.011", "synavyr.dialogue.npc_bored.012",
                "synavyr.dialogue.npc_bored.013", "synavyr.dialogue.npc_bored.014", "synavyr.dialogue.npc_bored.015", "synavyr.dialogue.npc_bored.016",
                "synavyr.dialogue.npc_bored.017", "synavyr.dialogue.npc_bored.018", "synavyr.dialogue.npc_bored.019", "synavyr.dialogue.npc_bored.020",
                "synavyr.dialogue.npc_bored.021", "synavyr.dialogue.npc_bored.022", "synavyr.dialogue.npc_bored.023", "synavyr.dialogue.npc_bored.024",
                "synavyr.dialogue.npc_bored.025", "synavyr.dialogue.npc_bored.026", "synavyr.dialogue.npc_bored.027", "synavyr.dialogue.npc_bored.028",
                "synavyr.dialogue.npc_bored.029", "synavyr.dialogue.npc_bored.030");
        // Only the lower number of each personality pair is reused from this topic: 003, 007 and
        // so on up to 027, seven keys in all. The other twenty-three appear only in the
        // NPC_CAMPFIRE list.
        add(pools, DialogueTopic.NPC_CAMPFIRE,
                "synavyr.dialogue.npc_campfire.001", "synavyr.dialogue.npc_campfire.002", "synavyr.dialogue.npc_campfire.003", "synavyr.dialogue.npc_campfire.004",
                "synavyr.dialogue.npc_campfire.005", "synavyr.dialogue.npc_campfire.006", "synavyr.dialogue.npc_campfire.007", "synavyr.dialogue.npc_campfire.008",
                "synavyr.dialogue.npc_campfire.009", "synavyr.dialogue.npc_campfire.010", "synavyr.dialogue.npc_campfire.011", "synavyr.dialogue.npc_campfire.012",
                "synavyr.dialogue.npc_campfire.013", "synavyr.dialogue.npc_campfire.014", "synavyr.dialogue.npc_campfire.015", "synavyr.dialogue.npc_campfire.016",
                "synavyr.dialogue.npc_campfire.017", "synavyr.dialogue.npc_campfire.018", "synavyr.dialogue.npc_campfire.019", "synavyr.dialogue.npc_campfire.020",
                "synavyr.dialogue.npc_campfire.021", "synavyr.dialogue.npc_campfire.022", "synavyr.dialogue.npc_campfire.023", "synavyr.dialogue.npc_campfire.024",
                "synavyr.dialogue.npc_campfire.025", "synavyr.dialogue.npc_campfire.026", "synavyr.dialogue.npc_campfire.027", "synavyr.dialogue.npc_campfire.028",
                "synavyr.dialogue.npc_campfire.029", "synavyr.dialogue.npc_campfire.030");
        // Topic lists built here have no upper size. add only ever appends, so each further
        // contributor makes NPC_RELIC longer, and nothing trims it back to thirty.
        add(pools, DialogueTopic.NPC_RELIC,
                "synavyr.dialogue.npc_relic.001", "synavyr.dialogue.npc_relic.002", "synavyr.dialogue.npc_relic.003", "synavyr.dialogue.npc_relic.004",
                "synavyr.dialogue.npc_relic.005", "synavyr.dialogue.npc_relic.006", "synavyr.dialogue.npc_relic.007", "synavyr.dialogue.npc_relic.008",
                "synavyr.dialogue.npc_relic.009", "synavyr.dialogue.npc_relic.010", "synavyr.dialogue.npc_relic.011", "synavyr.dialogue.npc_relic.012",
                "synavyr.dialogue.npc_relic.013", "synavyr.dialogue.npc_relic.014", "synavyr.dialogue.npc_relic.015", "synavyr.dialogue.npc_relic.016",
                "synavyr.dialogue.npc_relic.017", "synavyr.dialogue.npc_relic.018", "synavyr.dialogue.npc_relic.019", "synavyr.dialogue.npc_relic.020",
                "synavyr.dialogue.npc_relic.021", "synavyr.dialogue.npc_relic.022", "synavyr.dialogue.npc_relic.023", "synavyr.dialogue.npc_relic.024",
                "synavyr.dialogue.npc_relic.025", "synavyr.dialogue.npc_relic.026", "synavyr.dialogue.npc_relic.027", "synavyr.dialogue.npc_relic.028",
                "synavyr.dialogue.npc_relic.029", "synavyr.dialogue.npc_relic.030");
        // None of the personality lists below reuse an NPC_QUIRK or NPC_NAME_CALL key, so each
        // quirk key is stored only in this topic's list.
        add(pools, DialogueTopic.NPC_QUIRK,
                "synavyr.dialogue.npc_quirk.001", "synavyr.dialogue.npc_quirk.002", "synavyr.dialogue.npc_quirk.003", "synavyr.dialogue.npc_quirk.004",
                "synavyr.dialogue.npc_quirk.005", "synavyr.dialogue.npc_quirk.006", "synavyr.dialogue.npc_quirk.007", "synavyr.dialogue.npc_quirk.008",
                "synavyr.dialogue.npc_quirk.009", "synavyr.dialogue.npc_quirk.010", "synavyr.dialogue.npc_quirk.011", "synavyr.dialogue.npc_quirk.012",
                "synavyr.dialogue.npc_quirk.013", "synavyr.dialogue.npc_quirk.014", "synavyr.dialogue.npc_quirk.015", "synavyr.dialogue.npc_quirk.016",
                "synavyr.dialogue.npc_quirk.017", "synavyr.dialogue.npc_quirk.018", "synavyr.dialogue.npc_quirk.019", "synavyr.dialogue.npc_quirk.020",
                "synavyr.dialogue.npc_quirk.021", "synavyr.dialogue.npc_quirk.022", "synavyr.dialogue.npc_quirk.023", "synavyr.dialogue.npc_quirk.024",
                "synavyr.dialogue.npc_quirk.025", "synavyr.dialogue.npc_quirk.026", "synavyr.dialogue.npc_quirk.027", "synavyr.dialogue.npc_quirk.028",
                "synavyr.dialogue.npc_quirk.029", "synavyr.dialogue.npc_quirk.030");
        // Whenever apply runs, NPC_COMMON_CHEST ends with these thirty keys in its list, whether
        // or not the entry existed before. The list can never be empty after this call.
        add(pools, DialogueTopic.NPC_COMMON_CHEST,
                "synavyr.dialogue.npc_common_chest.001", "synavyr.dialogue.npc_common_chest.002", "synavyr.dialogue.npc_common_chest.003", "synavyr.dialogue.npc_common_chest.004",
                "synavyr.dialogue.npc_common_chest.005", "synavyr.dialogue.npc_common_chest.006", "synavyr.dialogue.npc_common_chest.007", "synavyr.dialogue.npc_common_chest.008",
                "synavyr.dialogue.npc_common_chest.009", "synavyr.dialogue.npc_common_chest.010", "synavyr.dialogue.npc_common_chest.011", "synavyr.dialogue.npc_common_chest.012",
                "synavyr.dialogue.npc_common_chest.013", "synavyr.dialogue.npc_common_chest.014", "synavyr.dialogue.npc_common_chest.015", "synavyr.dialogue.npc_common_chest.016",
                "synavyr.dialogue.npc_common_chest.017", "synavyr.dialogue.npc_common_chest.018", "synavyr.dialogue.npc_common_chest.019", "synavyr.dialogue.npc_common_chest.020",
                "synavyr.dialogue.npc_common_chest.021", "synavyr.dialogue.npc_common_chest.022", "synavyr.dialogue.npc_common_chest.023", "synavyr.dialogue.npc_common_chest.024",
                "synavyr.dialogue.npc_common_chest.025", "synavyr.dialogue.npc_common_chest.026", "synavyr.dialogue.npc_common_chest.027", "synavyr.dialogue.npc_common_chest.028",
                "synavyr.dialogue.npc_common_chest.029", "synavyr.dialogue.npc_common_chest.030");
        // The zero-padded three-digit numbers give every key in a topic the same length, 001
        // through 030. Sorting a list's keys as plain text therefore yields the same order that
        // add stores here.
        add(pools, DialogueTopic.NPC_MORNING_PATROL,
                "synavyr.dialogue.npc_morning_patrol.001", "synavyr.dialogue.npc_morning_patrol.002", "synavyr.dialogue.npc_morning_patrol.003", "synavyr.dialogue.npc_morning_patrol.004",
                "synavyr.dialogue.npc_morning_patrol.005", "synavyr.dialogue.npc_morning_patrol.006", "synavyr.dialogue.npc_morning_patrol.007", "synavyr.dialogue.npc_morning_patrol.008",
                "synavyr.dialogue.npc_morning_patrol.009", "synavyr.dialogue.npc_morning_patrol.010", "synavyr.dialogue.npc_morning_patrol.011", "synavyr.dialogue.npc_morning_patrol.012",
                "synavyr.dialogue.npc_morning_patrol.013", "synavyr.dialogue.npc_morning_patrol.014", "synavyr.dialogue.npc_morning_patrol.015", "synavyr.dialogue.npc_morning_patrol.016",
                "synavyr.dialogue.npc_morning_patrol.017", "synavyr.dialogue.npc_morning_patrol.018", "synavyr.dialogue.npc_morning_patrol.019", "synavyr.dialogue.npc_morning_patrol.020",
                "synavyr.dialogue.npc_morning_patrol.021", "synavyr.dialogue.npc_morning_patrol.022", "synavyr.dialogue.npc_morning_patrol.023", "synavyr.dialogue.npc_morning_patrol.024",
                "synavyr.dialogue.npc_morning_patrol.025", "synavyr.dialogue.npc_morning_patrol.026", "synavyr.dialogue.npc_morning_patrol.027", "synavyr.dialogue.npc_morning_patrol.028",
                "synavyr.dialogue.npc_morning_patrol.029", "synavyr.dialogue.npc_morning_patrol.030");
        // NPC_FULL_MOON is the forty-fifth topic call, with three more after it. If one of those
        // later calls threw, this topic and the forty-four before it would keep their new keys.
        add(pools, DialogueTopic.NPC_FULL_MOON,
                "synavyr.dialogue.npc_full_moon.001", "synavyr.dialogue.npc_full_moon.002", "synavyr.dialogue.npc_full_moon.003", "synavyr.dialogue.npc_full_moon.004",
                "synavyr.dialogue.npc_full_moon.005", "synavyr.dialogue.npc_full_moon.006", "synavyr.dialogue.npc_full_moon.007", "synavyr.dialogue.npc_full_moon.008",
                "synavyr.dialogue.npc_full_moon.009", "synavyr.dialogue.npc_full_moon.010", "synavyr.dialogue.npc_full_moon.011", "synavyr.dialogue.npc_full_moon.012",
                "synavyr.dialogue.npc_full_moon.013", "synavyr.dialogue.npc_full_moon.014", "synavyr.dialogue.npc_full_moon.015", "synavyr.dialogue.npc_full_moon.016",
                "synavyr.dialogue.npc_full_moon.017", "synavyr.dialogue.npc_full_moon.018", "synavyr.dialogue.npc_full_moon.019", "synavyr.dialogue.npc_full_moon.020",
                "synavyr.dialogue.npc_full_moon.021", "synavyr.dialogue.npc_full_moon.022", "synavyr.dialogue.npc_full_moon.023", "synavyr.dialogue.npc_full_moon.024",
                "synavyr.dialogue.npc_full_moon.025", "synavyr.dialogue.npc_full_moon.026", "synavyr.dialogue.npc_full_moon.027", "synavyr.dialogue.npc_full_moon.028",
                "synavyr.dialogue.npc_full_moon.029", "synavyr.dialogue.npc_full_moon.030");
        // The density corpus continues NPC_SECRET from 031.
        add(pools, DialogueTopic.NPC_SECRET,
                "synavyr.dialogue.npc_secret.001", "synavyr.dialogue.npc_secret.002", "synavyr.dialogue.npc_secret.003", "synavyr.dialogue.npc_secret.004",
                "synavyr.dialogue.npc_secret.005", "synavyr.dialogue.npc_secret.006", "synavyr.dialogue.npc_secret.007", "synavyr.dialogue.npc_secret.008",
                "synavyr.dialogue.npc_secret.009", "synavyr.dialogue.npc_secret.010", "synavyr.dialogue.npc_secret.011", "synavyr.dialogue.npc_secret.012",
                "synavyr.dialogue.npc_secret.013", "synavyr.dialogue.npc_secret.014", "synavyr.dialogue.npc_secret.015", "synavyr.dialogue.npc_secret.016",
                "synavyr.dialogue.npc_secret.017", "synavyr.dialogue.npc_secret.018", "synavyr.dialogue.npc_secret.019", "synavyr.dialogue.npc_secret.020",
                "synavyr.dialogue.npc_secret.021", "synavyr.dialogue.npc_secret.022", "synavyr.dialogue.npc_secret.023", "synavyr.dialogue.npc_secret.024",
                "synavyr.dialogue.npc_secret.025", "synavyr.dialogue.npc_secret.026", "synavyr.dialogue.npc_secret.027", "synavyr.dialogue.npc_secret.028",
                "synavyr.dialogue.npc_secret.029", "synavyr.dialogue.npc_secret.030");
        // Veteran warnings and guest fragments. GUEST_FRAGMENT goes on from 031 in
        // DialogueExpansionCorpus.
        add(pools, DialogueTopic.VETERAN_WARN,
                "synavyr.dialogue.veteran_warn.001", "synavyr.dialogue.veteran_warn.002", "synavyr.dialogue.veteran_warn.003", "synavyr.dialogue.veteran_warn.004",
                "synavyr.dialogue.veteran_warn.005", "synavyr.dialogue.veteran_warn.006", "synavyr.dialogue.veteran_warn.007", "synavyr.dialogue.veteran_warn.008",
                "synavyr.dialogue.veteran_warn.009", "synavyr.dialogue.veteran_warn.010", "synavyr.dialogue.veteran_warn.011", "synavyr.dialogue.veteran_warn.012",
                "synavyr.dialogue.veteran_warn.013", "synavyr.dialogue.veteran_warn.014", "synavyr.dialogue.veteran_warn.015", "synavyr.dialogue.veteran_warn.016",
                "synavyr.dialogue.veteran_warn.017", "synavyr.dialogue.veteran_warn.018", "synavyr.dialogue.veteran_warn.019", "synavyr.dialogue.veteran_warn.020",
                "synavyr.dialogue.veteran_warn.021", "synavyr.dialogue.veteran_warn.022", "synavyr.dialogue.veteran_warn.023", "synavyr.dialogue.veteran_warn.024",
                "synavyr.dialogue.veteran_warn.025", "synavyr.dialogue.veteran_warn.026", "synavyr.dialogue.veteran_warn.027", "synavyr.dialogue.veteran_warn.028",
                "synavyr.dialogue.veteran_warn.029", "synavyr.dialogue.veteran_warn.030");
        // This is the last topic call, so once it returns all forty-eight topic entries hold an
        // ArrayList that add can extend in place. The personality lists that follow are the only
        // further writes apply makes.
        add(pools, DialogueTopic.GUEST_FRAGMENT,
                "synavyr.dialogue.guest_fragment.001", "synavyr.dialogue.guest_fragment.002", "synavyr.dialogue.guest_fragment.003", "synavyr.dialogue.guest_fragment.004",
                "synavyr.dialogue.guest_fragment.005", "synavyr.dialogue.guest_fragment.006", "synavyr.dialogue.guest_fragment.007", "synavyr.dialogue.guest_fragment.008",
                "synavyr.dialogue.guest_fragment.009", "synavyr.dialogue.guest_fragment.010", "synavyr.dialogue.guest_fragment.011", "synavyr.dialogue.guest_fragment.012",
                "synavyr.dialogue.guest_fragment.013", "synavyr.dialogue.guest_fragment.014", "synavyr.dialogue.guest_fragment.015", "synavyr.dialogue.guest_fragment.016",
                "synavyr.dialogue.guest_fragment.017", "synavyr.dialogue.guest_fragment.018", "synavyr.dialogue.guest_fragment.019", "synavyr.dialogue.guest_fragment.020",
                "synavyr.dialogue.guest_fragment.021", "synavyr.dialogue.guest_fragment.022", "synavyr.dialogue.guest_fragment.023", "synavyr.dialogue.guest_fragment.024",
                "synavyr.dialogue.guest_fragment.025", "synavyr.dialogue.guest_fragment.026", "synavyr.dialogue.guest_fragment.027", "synavyr.dialogue.guest_fragment.028",
                "synavyr.dialogue.guest_fragment.029", "synavyr.dialogue.guest_fragment.030");
        // Personality lines are topic keys without template variables, so they read the same in
        // whatever topic they are mixed into. Each personality takes two IDLE_CHAT and two
        // NPC_BORED keys, one NPC_CAMPFIRE and one NPC_SECRET key, four numbers further on than
        // the personality before it: BUILDER 003 and 004, ORGANIZER 007 and 008, up to
        // REDSTONER 027 and 028.
        add(personalityLines, DwellerPersonality.BUILDER,
                "synavyr.dialogue.idle_chat.003", "synavyr.dialogue.idle_chat.004", "synavyr.dialogue.npc_bored.003",
                "synavyr.dialogue.npc_bored.004", "synavyr.dialogue.npc_campfire.003", "synavyr.dialogue.npc_secret.004");
        // Each personality's six keys go in as two idle_chat keys, two npc_bored keys, the
        // npc_campfire key at the lower number, then the npc_secret key at the higher one. These
        // go into personalityLines, not pools, so they add nothing to any topic list even though
        // the same strings are there.
        add(personalityLines, DwellerPersonality.ORGANIZER,
                "synavyr.dialogue.idle_chat.007", "synavyr.dialogue.idle_chat.008", "synavyr.dialogue.npc_bored.007",
                "synavyr.dialogue.npc_bored.008", "synavyr.dialogue.npc_campfire.007", "synavyr.dialogue.npc_secret.008");
        // The numbers follow 4n − 1 and 4n for the nth personality call. BRAT is third, so it gets
        // 4 × 3 − 1 = 011 and 4 × 3 = 012, matching the keys below. Moving the call does not
        // renumber anything; the literals would have to be edited.
        add(personalityLines, DwellerPersonality.BRAT,
                "synavyr.dialogue.idle_chat.011", "synavyr.dialogue.idle_chat.012", "synavyr.dialogue.npc_bored.011",
                "synavyr.dialogue.npc_bored.012", "synavyr.dialogue.npc_campfire.011", "synavyr.dialogue.npc_secret.012");
        // A personality already present in personalityLines keeps its earlier lines, and these six
        // are appended after them in the order written. EXPLORER's list therefore ends with
        // npc_secret.016.
        add(personalityLines, DwellerPersonality.EXPLORER,
                "synavyr.dialogue.idle_chat.015", "synavyr.dialogue.idle_chat.016", "synavyr.dialogue.npc_bored.015",
                "synavyr.dialogue.npc_bored.016", "synavyr.dialogue.npc_campfire.015", "synavyr.dialogue.npc_secret.016");
        // ZEN is the fifth personality, so its pair is 4 × 5 − 1 = 019 and 4 × 5 = 020. That gives
        // idle_chat.019 and .020, npc_bored.019 and .020, npc_campfire.019 and npc_secret.020, all
        // strings also added to the topic pools above.
        add(personalityLines, DwellerPersonality.ZEN,
                "synavyr.dialogue.idle_chat.019", "synavyr.dialogue.idle_chat.020", "synavyr.dialogue.npc_bored.019",
                "synavyr.dialogue.npc_bored.020", "synavyr.dialogue.npc_campfire.019", "synavyr.dialogue.npc_secret.020");
        // Like every personality list here, MINER's six keys come only from IDLE_CHAT, NPC_BORED,
        // NPC_CAMPFIRE and NPC_SECRET, at 023 and 024. No key from a dig, death or guest topic is
        // in any personality list.
        add(personalityLines, DwellerPersonality.MINER,
                "synavyr.dialogue.idle_chat.023", "synavyr.dialogue.idle_chat.024", "synavyr.dialogue.npc_bored.023",
                "synavyr.dialogue.npc_bored.024", "synavyr.dialogue.npc_campfire.023", "synavyr.dialogue.npc_secret.024");
        // REDSTONER is the seventh and last personality, ending at 027 and 028. In IDLE_CHAT and
        // NPC_BORED, keys 001, 002, 029, 030 and each pair between personalities, such as 005 and
        // 006, belong to no personality. Starting from an empty personalityLines, apply leaves
        // seven lists of six keys each, 42 strings in all.
        add(personalityLines, DwellerPersonality.REDSTONER,
                "synavyr.dialogue.idle_chat.027", "synavyr.dialogue.idle_chat.028", "synavyr.dialogue.npc_bored.027",
                "synavyr.dialogue.npc_bored.028", "synavyr.dialogue.npc_campfire.027", "synavyr.dialogue.npc_secret.028");
    }

    /**
     * Appends lines after any keys already in the list of a topic or personality, keeping their
     * given order. A missing list becomes a new ArrayList, so the corpora that run later can
     * append to it; any other list, such as a List.of result, is copied first so addAll cannot
     * throw. An ArrayList is extended in place.
     */
    static <K extends Enum<K>> void add(EnumMap<K, List<String>> lists, K key, String... lines) {
        // EnumMap.get returns null both for an absent key and for a key mapped to null, so both
        // cases take the branch below. The list is looked up on every call, so nothing is
        // remembered between calls.
        List<String> existing = lists.get(key);
        // The first add for a key creates the list, and every later add for that key takes the
        // append path below.
        if (existing == null) {
            // List.of throws NullPointerException on a null element, so a bad key fails before
            // anything is stored. Wrapping its result in an ArrayList matters because List.of is
            // unmodifiable: without the wrapper, every later add for this key would have to copy.
            // For example, the first DIG_LONG call stores an ArrayList of size 30, and an empty
            // varargs call stores an empty ArrayList.
            lists.put(key, new ArrayList<>(List.of(lines)));
            // Returning here keeps the append below from running for a newly created list. Without
            // it, a new topic would receive each key twice, giving 60 entries instead of 30.
            return;
        }
        // instanceof accepts ArrayList and any subclass of it, and those lists are extended in
        // place. Any other list, whether unmodifiable, fixed-size or a LinkedList, is copied into
        // a new ArrayList, which means a non-ArrayList entry is always replaced by an ArrayList.
        // Code holding the old object does not see the keys appended to the copy.
        List<String> mutable = existing instanceof ArrayList ? existing : new ArrayList<>(existing);
        // List.of(lines) is evaluated before addAll, so a null key throws before the list changes,
        // and a copied list is then never stored. addAll appends at the end in the given order
        // without removing duplicates, and an empty lines array adds nothing.
        mutable.addAll(List.of(lines));
        // This put matters only when add copied. It stores the copy, and without it every key
        // appended to the copy would be lost. When mutable is the list already in the map, put
        // stores the same reference again and changes nothing.
        lists.put(key, mutable);
    }
}
