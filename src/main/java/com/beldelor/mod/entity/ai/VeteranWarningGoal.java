/*
 * A veteran goal that confronts players standing near a living guest. method_6264 waits out a
 * cooldown, then picks a qualifying player within 18 of the veteran. While active, the veteran
 * moves toward that player until method_5858 is 9.0 or less. It then stops, speaks a warning line
 * if the player is a class_3222, and places a block two steps ahead of the player, at most once
 * every 50 ticks. The cooldown, target and tick counters are shared across calls in the order
 * start, continue check, tick.
 */
package com.beldelor.mod.entity.ai;

import com.beldelor.mod.dialogue.DialogueContext;
import com.beldelor.mod.dialogue.DialogueEngine;
import com.beldelor.mod.dialogue.DialogueTopic;
import com.beldelor.mod.entity.GuestEntity;
import com.beldelor.mod.entity.VeteranEntity;
import com.beldelor.mod.personality.DwellerPersonality;

import java.util.EnumSet;

import net.minecraft.class_1309;
import net.minecraft.class_1352;
import net.minecraft.class_1657;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

public class VeteranWarningGoal extends class_1352 {
  private final VeteranEntity veteran;
  private class_1657 target;
  private int cooldown;
  private int activeTicks;
  private int placeCooldown;

  public VeteranWarningGoal(VeteranEntity veteran) {
    this.veteran = veteran;
    this.method_6265(EnumSet.of(class_1352.class_4134.field_18405, class_1352.class_4134.field_18406));
    // The first 120 method_6264 calls return false before any player search runs.
    cooldown = 120;
  }

  @Override
  public boolean method_6264() {
    if (cooldown > 0) {
      cooldown--;
      return false;
    }
    if (!(veteran.method_37908() instanceof class_3218)) {
      return false;
    }
    // The target is the first player the query returns that is alive, not a spectator and within 6
    // of a living guest. A null result stops the goal from starting.
    target = veteran.method_37908().method_8390(class_1657.class, veteran.method_5829().method_1014(18.0), player -> player.method_5805()
            && !player.method_7325()
            && isTooCloseToGuest(player))
        .stream()
        .findFirst()
        .orElse(null);
    return target != null;
  }

  @Override
  public void method_6269() {
    activeTicks = 240;
    placeCooldown = 0;
    // After each start, method_6264 must count down 300 more calls before it searches again.
    cooldown = 300;
    veteran.method_5942().method_6335(target, 0.95);
  }

  @Override
  public boolean method_6266() {
    // The goal ends when its 240 ticks run out, the target dies or the target moves away from
    // every guest.
    return activeTicks > 0 && target != null && target.method_5805() && isTooCloseToGuest(target);
  }

  @Override
  public void method_6268() {
    activeTicks--;
    veteran.method_5988().method_6226(target, 30.0f, 30.0f);
    if (placeCooldown > 0) {
      placeCooldown--;
    }
    // Beyond 9.0, the only action is to re-issue the move at speed 0.95. Warnings happen only once
    // the veteran is inside that threshold.
    if (veteran.method_5858(target) > 9.0) {
      veteran.method_5942().method_6335(target, 0.95);
      return;
    }
    // placeCooldown is 0 at start, so the first close tick warns at once. After that, the next
    // warning comes 50 ticks later.
    if (placeCooldown <= 0) {
      veteran.method_5942().method_6340();
      if (target instanceof class_3222 serverPlayer) {
        veteran.speak(DialogueEngine.line(
            DialogueTopic.VETERAN_WARN,
            DwellerPersonality.ZEN,
            DialogueContext.of(veteran.method_37908(), serverPlayer),
            veteran.method_6051()));
      }
      placeWarningBlock();
      placeCooldown = 50;
    }
  }

  /**
   * True when any living GuestEntity lies in the player's box grown by 6.
   */
  private boolean isTooCloseToGuest(class_1657 player) {
    return !player.method_37908().method_8390(GuestEntity.class, player.method_5829().method_1014(6.0), class_1309::method_5805).isEmpty();
  }

  private void placeWarningBlock() {
    if (!(veteran.method_37908() instanceof class_3218 world)) {
      return;
    }
    // Two blocks ahead of the player, only on solid ground and away from other players.
    class_2338 warningPos = target.method_24515().method_10079(target.method_5735(), 2);
    // The block is placed only if the spot passes method_22347, the block below passes
    // method_26212, and no other living non-spectator player is within 1.5 of the spot.
    if (world.method_22347(warningPos)
        && world.method_8320(warningPos.method_10074()).method_26212(world, warningPos.method_10074())
        && world.method_8390(class_1657.class, new class_238(warningPos).method_1014(1.5), player -> player != target && player.method_5805() && !player.method_7325()).isEmpty()) {
      world.method_8501(warningPos, class_2246.field_10536.method_9564());
    }
  }
}
