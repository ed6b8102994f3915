/*
 * Makes a dweller that isn't a guest flee from the nearest living guest, on the server only. The
 * start check searches a box grown by 10 blocks, keeps the guest only if it is within 8 blocks,
 * and stores an escape point 8 blocks directly away from it. Start paths there at speed 1.05,
 * records SAW_GUEST and sometimes speaks, and each tick the dweller looks toward that point. The
 * goal ends when the guest dies, the path finishes, or the guest is 10 blocks off.
 */
package com.beldelor.mod.entity.ai;

import com.beldelor.mod.dialogue.DialogueContext;
import com.beldelor.mod.dialogue.DialogueEngine;
import com.beldelor.mod.dialogue.DialogueLine;
import com.beldelor.mod.dialogue.DialogueTopic;
import com.beldelor.mod.entity.AbstractDwellerEntity;
import com.beldelor.mod.entity.DwellerEntity;
import com.beldelor.mod.entity.GuestEntity;
import com.beldelor.mod.personality.DwellerMemoryType;
import com.beldelor.mod.personality.DwellerPersonality;

import java.util.Comparator;
import java.util.EnumSet;

import net.minecraft.class_1309;
import net.minecraft.class_1352;
import net.minecraft.class_243;

public class AvoidGuestGoal extends class_1352 {
   private final AbstractDwellerEntity mob;
   private GuestEntity guest;
   private class_243 escapeTarget;

   public AvoidGuestGoal(AbstractDwellerEntity mob) {
      this.mob = mob;
      // Claims both movement and look control, so goals that need either can't run alongside this
      // one.
      this.method_6265(EnumSet.of(class_1352.class_4134.field_18405, class_1352.class_4134.field_18406));
   }

   public boolean method_6264() {
      if (!(this.mob instanceof GuestEntity) && !this.mob.method_37908().method_8608()) {
         this.guest = this.mob
            .method_37908()
            .method_8390(GuestEntity.class, this.mob.method_5829().method_1014(10.0), class_1309::method_5805)
            .stream()
            .min(Comparator.comparingDouble(this.mob::method_5858))
            .orElse(null);
         // Squared distance 64 means 8 blocks, so a guest 9 blocks away, found by the wider search
         // box, doesn't trigger fleeing.
         if (this.guest != null && !(this.mob.method_5858(this.guest) > 64.0)) {
            class_243 away = this.mob.method_19538().method_1020(this.guest.method_19538());
            // Standing on top of the guest: flee in a random horizontal direction
            if (away.method_1027() < 0.01) {
               away = class_243.method_1030(0.0F, this.mob.method_6051().method_43057() * 360.0F);
            }

            // Normalizing then scaling by 8 fixes the distance fled: a guest 2 blocks east gives a
            // target 8 blocks west, the same as a guest 7 blocks east.
            this.escapeTarget = this.mob.method_19538().method_1019(away.method_1029().method_1021(8.0));
            return true;
         } else {
            return false;
         }
      } else {
         return false;
      }
   }

   public void method_6269() {
      this.mob.method_5942().method_6337(this.escapeTarget.field_1352, this.escapeTarget.field_1351, this.escapeTarget.field_1350, 1.05);
      this.mob.remember(DwellerMemoryType.SAW_GUEST);
      // One start in four speaks; a mob that isn't a DwellerEntity falls back to the ZEN
      // personality for the line.
      if (this.mob.method_6051().method_43057() < 0.25F) {
         DwellerPersonality personality = this.mob instanceof DwellerEntity dweller ? dweller.getPersonality() : DwellerPersonality.ZEN;
         DialogueLine line = DialogueEngine.line(
            DialogueTopic.GUEST_NEAR, personality, new DialogueContext(this.mob.method_37908()), this.mob.method_6051()
         );
         this.mob.speak(line);
      }
   }

   public boolean method_6266() {
      // Stops at squared 100 (10 blocks), which leaves a 2-block band above the 8-block start
      // threshold.
      return this.guest == null
         ? false
         : this.guest.method_5805()
            && !this.mob.method_5942().method_6357()
            && this.mob.method_5858(this.guest) < 100.0;
   }

   public void method_6268() {
      // Uses the escape point's x and z but the mob's own eye height, so the head turns level
      // toward where it's running.
      this.mob.method_5988().method_20248(this.escapeTarget.field_1352, this.mob.method_23320(), this.escapeTarget.field_1350);
   }
}
