/*
 * Maps a player's killing of a dweller to a kill type, using the damage source, the victim's
 * remaining health, its feelings toward the player and the player's prior kill count.
 */
package com.beldelor.mod.world;

import com.beldelor.mod.entity.DwellerEntity;

import net.minecraft.class_1282;
import net.minecraft.class_1588;
import net.minecraft.class_3222;

/** Classifies player killings of dwellers. */
public final class KillClassifier {

    public enum KillType {
        ACCIDENTAL,
        DEFENSIVE,
        PROVOKED,
        INTENTIONAL,
        VETERAN_KILL,
        GUEST_KILL
    }

    private KillClassifier() {}

    /**
     * Checks run in order and the first match wins, so the source outranks health, and health
     * outranks feelings.
     */
    public static KillType classify(class_3222 player, DwellerEntity victim,
                                    class_1282 source, int priorKills) {
        // Killing blow attributed to a hostile mob
        if (source != null && source.method_5529() instanceof class_1588) return KillType.DEFENSIVE;
        // First kill of an already badly hurt dweller
        if (priorKills == 0 && victim.method_6032() <= victim.method_6063() * 0.35F) {
            return KillType.ACCIDENTAL;
        }
        // Hatred of 20 or more, or fear of 40 or more, wins even for repeat killers: 3 prior kills
        // with hatred 25 return PROVOKED.
        if (victim.getHatredOfPlayer() >= 20 || victim.getFearOfPlayer() >= 40) return KillType.PROVOKED;
        // Otherwise two or more prior kills count as intentional, and fewer fall through to
        // PROVOKED.
        if (priorKills >= 2) return KillType.INTENTIONAL;
        return KillType.PROVOKED;
    }
}
