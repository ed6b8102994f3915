/*
 * Runs occasional chats between a dweller and the nearest other living dweller within 8 blocks. A
 * countdown gates attempts, and once it reaches zero each check starts with a 72% chance when a
 * partner is found. Starting resets the countdown, raises both sides' bonds by different random
 * amounts, may hand over one item once the starter's bond is at least 20, and may produce a line
 * and a reply. While active the dweller keeps looking at the partner, and it claims only the look
 * control, so it can still move.
 */
package com.beldelor.mod.entity.ai;

import com.beldelor.mod.dialogue.DialogueContext;
import com.beldelor.mod.dialogue.DialogueEngine;
import com.beldelor.mod.dialogue.DialogueLine;
import com.beldelor.mod.dialogue.DialogueTopic;
import com.beldelor.mod.entity.AbstractDwellerEntity;
import com.beldelor.mod.entity.DwellerEntity;
import com.beldelor.mod.personality.DwellerMemoryType;
import com.beldelor.mod.personality.SocialBond;

import java.util.Comparator;
import java.util.EnumSet;

import net.minecraft.class_1352;
import net.minecraft.class_1799;

public class DwellerSocialGoal extends class_1352 {
   private final DwellerEntity dweller;
   private AbstractDwellerEntity target;
   private int cooldown;
   private int activeTicks;

   public DwellerSocialGoal(DwellerEntity dweller) {
      this.dweller = dweller;
      this.method_6265(EnumSet.of(class_1352.class_4134.field_18406));
      // The first attempt is delayed 60–219 ticks, since nextInt(160) returns 0 to 159.
      this.cooldown = 60 + dweller.method_6051().method_43048(160);
   }

   public boolean method_6264() {
      // The cooldown only counts down in start checks; after it hits zero, a failed search or roll
      // leaves it at zero, so every later check searches again until a start resets it.
      if (this.cooldown > 0) {
         this.cooldown--;
         return false;
      } else {
         this.target = this.dweller
            .method_37908()
            .method_8390(AbstractDwellerEntity.class, this.dweller.method_5829().method_1014(8.0), entity -> entity != this.dweller && entity.method_5805())
            .stream()
            .min(Comparator.comparingDouble(this.dweller::method_5858))
            .orElse(null);
         // Even with a partner in range, 28% of checks decline.
         return this.target != null && this.dweller.method_6051().method_43057() < 0.72F;
      }
   }

   public void method_6269() {
      // Sets the next cooldown to 140–399 ticks and the chat length to 40–79 ticks.
      this.cooldown = 140 + this.dweller.method_6051().method_43048(260);
      this.activeTicks = 40 + this.dweller.method_6051().method_43048(40);
      this.dweller.remember(DwellerMemoryType.MET_PLAYER);
      // Bonds grow unevenly: the starter gains 3–7 toward the partner and the partner 1–4 back,
      // and only the starter's bond gates the gift.
      SocialBond bond = this.dweller.adjustBond(this.target, 3 + this.dweller.method_6051().method_43048(5));
      this.target.adjustBond(this.dweller, 1 + this.target.method_6051().method_43048(4));
      if (bond.value() >= 20 && this.target instanceof DwellerEntity targetDweller && this.dweller.method_6051().method_43057() < 0.22F) {
         shareSpareItem(this.dweller, targetDweller);
      }

      if (this.dweller.method_6051().method_43057() < 0.45F) {
         DialogueLine line = DialogueEngine.line(
            DialogueTopic.NPC_CHAT, this.dweller.getPersonality(), context(this.dweller, this.target), this.dweller.method_6051()
         );
         this.dweller.speak(line);
         // A reply needs a DwellerEntity partner that isn't already showing speech, plus a 55%
         // roll, so about 25% of starts (0.45 × 0.55) get both a line and a reply.
         if (this.target instanceof DwellerEntity targetDweller
            && !targetDweller.hasSpeechText()
            && targetDweller.method_6051().method_43057() < 0.55F) {
            DialogueLine reply = DialogueEngine.line(
               DialogueTopic.NPC_REPLY, targetDweller.getPersonality(), context(targetDweller, this.dweller), targetDweller.method_6051()
            );
            targetDweller.speak(reply);
         }
      }
   }

   public boolean method_6266() {
      return this.activeTicks > 0 && this.target != null && this.target.method_5805();
   }

   public void method_6268() {
      this.activeTicks--;
      // Turns at most 30 degrees per tick in yaw and pitch toward the partner.
      this.dweller.method_5988().method_6226(this.target, 30.0F, 30.0F);
   }

   // Moves a single item from the giver's first non-empty slot into the receiver's first empty slot
   private static void shareSpareItem(DwellerEntity giver, DwellerEntity receiver) {
      for (int from = 0; from < giver.getStoredInventory().size(); from++) {
         class_1799 stack = giver.getStoredInventory().get(from);
         if (!stack.method_7960()) {
            // If the receiver has no empty slot, every later giver slot finds none either, so
            // nothing moves.
            for (int to = 0; to < receiver.getStoredInventory().size(); to++) {
               if (receiver.getStoredInventory().get(to).method_7960()) {
                  // Splitting 1 off takes a single item from the giver's stack, so a stack of 5
                  // leaves 4; a slot emptied this way is reset to the empty stack.
                  receiver.getStoredInventory().set(to, stack.method_7971(1));
                  if (stack.method_7960()) {
                     giver.getStoredInventory().set(from, class_1799.field_8037);
                  }
                  return;
               }
            }
         }
      }
   }

   private static DialogueContext context(DwellerEntity speaker, AbstractDwellerEntity target) {
      // A null target and a blank name both fall back to the same fixed placeholder.
      String targetName = target == null ? "那個人" : target.method_5477().getString();
      if (targetName.isBlank()) {
         targetName = "那個人";
      }

      // TARGET and OTHER are both given the same name.
      return new DialogueContext(speaker.method_37908())
         .put("NPC", speaker.method_5477().getString())
         .put("TARGET", targetName)
         .put("OTHER", targetName);
   }
}
