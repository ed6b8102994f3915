/*
 * A rest goal for a guest. It can start only when method_8608 on the guest's world is false and
 * either method_8419 is true or the time falls in the night window. On start it marks the guest
 * seen and draws a duration. Each method_6268 call then counts down, calls method_6340 on
 * navigation, pins three heading values to 90 and sometimes speaks a dialogue fragment.
 */
package com.beldelor.mod.entity.ai;

import com.beldelor.mod.dialogue.DialogueContext;
import com.beldelor.mod.dialogue.DialogueEngine;
import com.beldelor.mod.entity.GuestEntity;

import java.util.EnumSet;

import net.minecraft.class_1352;

public class GuestRitualGoal extends class_1352 {
  private final GuestEntity guest;
  private int activeTicks;

  public GuestRitualGoal(GuestEntity guest) {
    this.guest = guest;
    this.method_6265(EnumSet.of(class_1352.class_4134.field_18405, class_1352.class_4134.field_18406));
  }

  @Override
  public boolean method_6264() {
    if (guest.method_37908().method_8608()) {
      return false;
    }
    // Taking the value modulo 24000 maps every day onto the same cycle: 37000 becomes 13000 and
    // counts as night, because both bounds are inclusive.
    long time = guest.method_37908().method_8532() % 24000L;
    // Night spans day time 13000 to 23000.
    boolean night = time >= 13000L && time <= 23000L;
    return guest.method_37908().method_8419() || night;
  }

  @Override
  public void method_6269() {
    guest.markSeen();
    // The duration is 100 plus method_43048(200). Each method_6268 call takes one off it, and
    // method_6266 ends the goal once it reaches 0 or method_5805 is false.
    activeTicks = 100 + guest.method_6051().method_43048(200);
    guest.method_5942().method_6340();
  }

  @Override
  public boolean method_6266() {
    return activeTicks > 0 && guest.method_5805();
  }

  @Override
  public void method_6268() {
    activeTicks--;
    guest.method_5942().method_6340();
    // Hold a fixed heading while the ritual lasts.
    guest.method_36456(90f);
    guest.method_5847(90f);
    guest.field_6283 = 90f;
    if (guest.method_6051().method_43048(180) == 0) {
      guest.speak(DialogueEngine.guestFragment(
          new DialogueContext(guest.method_37908()),
          guest.method_6051()));
    }
  }
}
