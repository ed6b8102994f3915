/*
 * Every 600 ticks, takes up to 12 distinct live, unfrozen dwellers nearest the players and
 * processes each one. It grants skill points from the dweller's active intent, lets an observing
 * dweller face the player and occasionally speak, and records a route waypoint. The seen set and
 * processed counter are shared across all players, so a dweller near two players is handled only
 * once.
 */
package com.beldelor.mod.world;

import com.beldelor.mod.entity.DwellerEntity;

import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_3218;
import net.minecraft.class_3222;

public final class DwellerCognitionSystem {
    private static final String[] PLAYER_OBSERVE_LINES = {
            "你那樣放也行。",
            "這個角度我記一下。",
            "你是不是又在趕工。",
            "別把箱子塞滿垃圾。",
            "你蓋得比昨天像樣。",
            "我只是路過。"
    };

    private DwellerCognitionSystem() {
    }

    public static void tick(class_3218 world, BeldeLorWorldData data) {
        if (world.method_18456().isEmpty() || world.method_8510() % 600L != 0L) {
            return;
        }
        Set<UUID> seen = new HashSet<>();
        int processed = 0;
        for (class_3222 player : world.method_18456()) {
            List<DwellerEntity> dwellers = world.method_8390(DwellerEntity.class, player.method_5829().method_1014(132.0D), d -> d.method_5805() && !d.isFrozenByRule()).stream()
                    .sorted(Comparator.comparingDouble(player::method_5858))
                    .limit(14)
                    .toList();
            for (DwellerEntity dweller : dwellers) {
                // Because of short-circuiting, duplicates do not use up the 12-dweller budget.
                // Once the budget is spent, the remaining dwellers are still iterated but skipped.
                if (!seen.add(dweller.method_5667()) || processed++ >= 12) {
                    continue;
                }
                accrueSkillsFromIntent(dweller);
                maybeObserveFlavor(world, dweller, player);
                DwellerLongTermMemorySystem.recordRouteWaypoint(world, dweller);
            }
        }
    }

    /**
     * Applies only while the intent is active at the current game time. OBSERVE_PLAYER is the one
     * intent that raises two skills.
     */
    private static void accrueSkillsFromIntent(DwellerEntity dweller) {
        if (!dweller.hasActiveIntent(dweller.method_37908().method_8510())) {
            return;
        }
        switch (dweller.getCurrentIntent()) {
            case "IMPROVE_BASE" -> dweller.addBuildSkill(1);
            case "STOCK_SUPPLIES" -> dweller.addSurvivalSkill(1);
            case "TRAIN_COMBAT" -> dweller.addCombatSkill(1);
            case "VISIT_FRIEND" -> dweller.addSocialSkill(1);
            case "OBSERVE_PLAYER" -> {
                dweller.addBuildSkill(1);
                dweller.addSocialSkill(1);
            }
            case "SECURE_HOME" -> dweller.addSurvivalSkill(1);
            default -> {
            }
        }
    }

    private static void maybeObserveFlavor(class_3218 world, DwellerEntity dweller, class_3222 contextPlayer) {
        // Checks the intent name only, not whether the intent is still active.
        if (!"OBSERVE_PLAYER".equals(dweller.getCurrentIntent())) {
            return;
        }
        // The 42-block limit is compared as a squared distance.
        if (contextPlayer == null || contextPlayer.method_7325() || dweller.method_5858(contextPlayer) > 42.0D * 42.0D) {
            return;
        }
        dweller.method_5988().method_6226(contextPlayer, 20.0F, 20.0F);
        // Only if the dweller is not already talking: 12% chance to speak, and 22% of those also
        // reach local chat, about 2.6% overall.
        if (!dweller.hasSpeechText() && world.method_8409().method_43057() < 0.12F) {
            String line = PLAYER_OBSERVE_LINES[world.method_8409().method_43048(PLAYER_OBSERVE_LINES.length)];
            dweller.speak(line);
            if (world.method_8409().method_43057() < 0.22F) {
                DwellerChatSystem.sendLocalChat(world, dweller.method_24515(), dweller, line);
            }
        }
    }
}
