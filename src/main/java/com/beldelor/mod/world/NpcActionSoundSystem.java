/*
 * Plays a sound at a position for each kind of visible dweller action. Break and place take their
 * sound from the given block state, while drop and insert share one fixed sound. Every call passes
 * a null first argument, a volume below 1 and a pitch made of a base plus a random float times
 * 0.2, so repeated actions vary a little in pitch.
 */
package com.beldelor.mod.world;

import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * Sounds for the visible actions dwellers take on blocks and items.
 */
public final class NpcActionSoundSystem {
    private NpcActionSoundSystem() {
    }

    /** The state is the block as it was before it was broken. */
    public static void playBreak(class_3218 world, class_2338 pos, class_2680 state) {
        world.method_8396(null, pos, state.method_26231().method_10595(), class_3419.field_15245, 0.7F, 0.9F + world.method_8409().method_43057() * 0.2F);
    }

    public static void playPlace(class_3218 world, class_2338 pos, class_2680 state) {
        world.method_8396(null, pos, state.method_26231().method_10598(), class_3419.field_15245, 0.7F, 0.9F + world.method_8409().method_43057() * 0.2F);
    }

    public static void playDrop(class_3218 world, class_2338 pos) {
        world.method_8396(null, pos, class_3417.field_15197, class_3419.field_15248, 0.3F, 0.9F + world.method_8409().method_43057() * 0.2F);
    }

    public static void playInsert(class_3218 world, class_2338 pos) {
        // Same sound as playDrop, but in the category that break and place use, and with a base
        // pitch of 1.1 instead of 0.9.
        world.method_8396(null, pos, class_3417.field_15197, class_3419.field_15245, 0.3F, 1.1F + world.method_8409().method_43057() * 0.2F);
    }
}
