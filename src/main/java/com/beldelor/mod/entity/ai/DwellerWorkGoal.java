/*
 * Drives a dweller's periodic work sessions on the server. A cooldown gates starts, and the
 * current intent string blocks work while resting or idle and during combat. Starting requests and
 * equips a personality-specific main-hand tool using the home position, records WORKED_AT_HOME and
 * sometimes chats. During the 60–139 tick session the dweller glances around, swings its hand
 * every 18 ticks, and every 25 ticks acts on its intent and life-goal phase: gathering ensures a
 * stack is available, building performs a world action, and otherwise a 55% roll does.
 */
package com.beldelor.mod.entity.ai;

import com.beldelor.mod.dialogue.DialogueContext;
import com.beldelor.mod.dialogue.DialogueEngine;
import com.beldelor.mod.dialogue.DialogueLine;
import com.beldelor.mod.dialogue.DialogueTopic;
import com.beldelor.mod.entity.DwellerEntity;
import com.beldelor.mod.personality.DwellerMemoryType;
import com.beldelor.mod.personality.DwellerPersonality;
import com.beldelor.mod.world.DwellerInventoryHelper;
import com.beldelor.mod.world.DwellerLifeGoalSystem;
import com.beldelor.mod.world.DwellerResourceSystem;

import java.util.EnumSet;

import net.minecraft.class_1268;
import net.minecraft.class_1304;
import net.minecraft.class_1352;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_3218;

public class DwellerWorkGoal extends class_1352 {
   private final DwellerEntity dweller;
   private int cooldown;
   private int activeTicks;

   public DwellerWorkGoal(DwellerEntity dweller) {
      this.dweller = dweller;
      this.method_6265(EnumSet.of(class_1352.class_4134.field_18405, class_1352.class_4134.field_18406));
      // The first attempt waits 40–159 ticks.
      this.cooldown = 40 + dweller.method_6051().method_43048(120);
   }

   public boolean method_6264() {
      if (this.cooldown > 0) {
         this.cooldown--;
         return false;
      } else if (!this.dweller.method_5805() || this.dweller.method_37908().method_8608()) {
         return false;
      } else {
         String intent = this.dweller.getCurrentIntent();
         // Intents are compared as plain strings; any intent other than these two allows work.
         return !"REST_OR_IDLE".equals(intent) && !"COMBAT".equals(intent);
      }
   }

   public void method_6269() {
      this.activeTicks = 60 + this.dweller.method_6051().method_43048(80);
      // The cooldown is set here but counts down only in start checks, which run while the goal is
      // idle, so the 160–419 tick wait in effect follows the session.
      this.cooldown = 160 + this.dweller.method_6051().method_43048(260);
      this.dweller.remember(DwellerMemoryType.WORKED_AT_HOME);
      // Equipping the tool only runs on a server world.
      if (this.dweller.method_37908() instanceof class_3218 world) {
         DwellerInventoryHelper.requestThenEquip(
            world, this.dweller, class_1304.field_6173, this.dweller.getHomePos(), toolFor(this.dweller.getPersonality())
         );
      }

      if (this.dweller.method_6051().method_43057() < 0.18F) {
         DialogueLine line = DialogueEngine.line(
            DialogueTopic.IDLE_CHAT, this.dweller.getPersonality(), new DialogueContext(this.dweller.method_37908()), this.dweller.method_6051()
         );
         this.dweller.speak(line);
      }
   }

   public boolean method_6266() {
      // Also ends the session early if the intent turns to resting or combat midway.
      return this.activeTicks > 0
         && this.dweller.method_5805()
         && !"REST_OR_IDLE".equals(this.dweller.getCurrentIntent())
         && !"COMBAT".equals(this.dweller.getCurrentIntent());
   }

   public void method_6268() {
      this.activeTicks--;
      // Looks at a random point up to 1.5 blocks off in x and z at eye height, from (nextDouble −
      // 0.5) × 3.
      this.dweller
         .method_5988()
         .method_20248(
            this.dweller.method_23317() + (this.dweller.method_6051().method_43058() - 0.5) * 3.0,
            this.dweller.method_23320(),
            this.dweller.method_23321() + (this.dweller.method_6051().method_43058() - 0.5) * 3.0
         );
      // Because activeTicks drops before the test, a 100-tick session swings at 90, 72, 54, 36, 18
      // and 0.
      if (this.activeTicks % 18 == 0) {
         this.dweller.method_6104(class_1268.field_5808);
      }

      if (this.activeTicks % 25 == 0 && this.dweller.method_37908() instanceof class_3218 world) {
         String intent = this.dweller.getCurrentIntent();
         String phase = DwellerLifeGoalSystem.phaseOf(this.dweller);
         // Gathering intents or phases request a stack: 4 of a default item, replaced by 2 of
         // another item for MINER or 4 of another for BUILDER; the return skips the world actions.
         if ("STOCK_SUPPLIES".equals(intent) || "GATHER".equals(phase) || "EXPEDITION".equals(phase)) {
            class_1799 need = new class_1799(class_1802.field_20412, 4);
            if (this.dweller.getPersonality() == DwellerPersonality.MINER) {
               need = new class_1799(class_1802.field_8713, 2);
            } else if (this.dweller.getPersonality() == DwellerPersonality.BUILDER) {
               need = new class_1799(class_1802.field_8583, 4);
            }

            DwellerResourceSystem.ensureAvailable(world, this.dweller, need, this.dweller.getHomePos());
            return;
         }

         if ("IMPROVE_BASE".equals(intent) || "BUILD".equals(phase) || "SECURE_HOME".equals(intent)) {
            DwellerWorldActions.perform(this.dweller);
            return;
         }

         // With no matching intent or phase, a world action still happens on 55% of these 25-tick
         // beats.
         if (this.dweller.method_6051().method_43057() < 0.55F) {
            DwellerWorldActions.perform(this.dweller);
         }
      }
   }

   /**
    * The switch expression has no default, so it must list every DwellerPersonality constant, and
    * any new constant needs a case here.
    */
   private static class_1792 toolFor(DwellerPersonality personality) {
      return switch (personality) {
         case BUILDER -> class_1802.field_8118;
         case ORGANIZER -> class_1802.field_8106;
         case BRAT -> class_1802.field_8788;
         case EXPLORER -> class_1802.field_8204;
         case ZEN -> class_1802.field_8378;
         case MINER -> class_1802.field_8403;
         case REDSTONER -> class_1802.field_8530;
      };
   }
}
