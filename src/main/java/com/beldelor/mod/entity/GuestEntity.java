/*
 * Defines a guest that fades away on clear days, takes dropped items when unobserved, and turns
 * toward players who look straight at it. Each server tick runs, in order, a vanish roll, item
 * taking and player watching; vanishing discards the entity and ends the tick. Damage from a
 * player costs at most one health point, sets the vanished flag and discards the guest, while
 * other damage is clamped so it always keeps at least 1 health. Guest type, home region, vanished
 * flag and last-seen time are saved to and loaded from NBT.
 */
package com.beldelor.mod.entity;

import com.beldelor.mod.dialogue.DialogueContext;
import com.beldelor.mod.dialogue.DialogueEngine;
import com.beldelor.mod.entity.ai.GuestRitualGoal;
import com.beldelor.mod.event.BeldeLorEventHooks;

import net.minecraft.class_1266;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1282;
import net.minecraft.class_1299;
import net.minecraft.class_1315;
import net.minecraft.class_1542;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_238;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3730;
import net.minecraft.class_5132;
import net.minecraft.class_5134;
import net.minecraft.class_5425;

import org.jetbrains.annotations.Nullable;

public class GuestEntity extends AbstractDwellerEntity {
    /**
     * "ROGUE" turns on rogue behaviour; null or blank values are normalized to "WANDERER" by the
     * setter and by NBT loading.
     */
    private String guestType = "WANDERER";
    /**
     * Only stored and loaded here; nothing in this class reads it otherwise.
     */
    private String homeRegion = "forest_clearing";
    /**
     * Set just before the guest is discarded; markSeen clears it again.
     */
    private boolean vanished;
    private long lastSeenTime;

    public GuestEntity(class_1299<? extends GuestEntity> entityType, class_1937 world) {
        super(entityType, world);
    }

    public static class_5132.class_5133 createGuestAttributes() {
        return createBaseAttributes(20.0)
                .method_26868(class_5134.field_23719, 0.20)
                .method_26868(class_5134.field_23717, 48.0);
    }

    @Override
    protected void method_5959() {
        super.method_5959();
        field_6201.method_6277(1, new GuestRitualGoal(this));
    }

    @Override
    public void method_5773() {
        super.method_5773();
        if (method_37908().method_8608()) {
            return;
        }
        // Non-rogue guests may fade away on clear days
        long time = method_37908().method_8532() % 24000L;
        if (!isRogue() && !method_37908().method_8419() && time > 1000L && time < 11000L
                && field_5974.method_43048(120) == 0) {
            vanished = true;
            method_31472();
            return;
        }
        // Nearby dropped items are taken only while no player is watching
        for (class_1542 item : method_37908().method_8390(class_1542.class, method_5829().method_1014(4.0),
                itemEntity -> itemEntity.method_6983().method_19267() || isRogue())) {
            // A player is watching if within 12 blocks of the guest (squared distance under 144)
            // and the dot product of their look vector with the unit direction to the guest's eyes
            // is above 0.25, i.e. they face it within roughly 75 degrees.
            boolean playerWatching = !method_37908().method_8390(class_3222.class,
                    new class_238(item.method_24515()).method_1014(12.0), player -> player.method_5858(this) < 144.0
                            && player.method_5828(1.0f).method_1026(method_33571().method_1020(player.method_33571()).method_1029()) > 0.25).isEmpty();
            if (!playerWatching) {
                if (method_37908() instanceof class_3218 serverWorld) {
                    // Puff of 8 particles at the item, then the item is removed and markSeen
                    // resets the vanished flag and last-seen time.
                    serverWorld.method_14199(class_2398.field_11251, item.method_23317(), item.method_23318() + 0.15, item.method_23321(), 8, 0.18, 0.04, 0.18, 0.0);
                }
                item.method_31472();
                markSeen();
            }
        }

        // Only the first non-spectator within 7 blocks who is looking at the guest is handled,
        // because of the break; they get a head turn and a 1-in-240 chance of a line.
        for (class_3222 player : method_37908().method_8390(class_3222.class, method_5829().method_1014(7.0),
                candidate -> !candidate.method_7325())) {
            if (!isPlayerLookingAtGuest(player)) {
                continue;
            }
            method_5988().method_6226(player, 30.0f, 30.0f);
            if (field_5974.method_43048(240) == 0) {
                speak(DialogueEngine.guestFragment(DialogueContext.of(method_37908(), player), field_5974));
            }
            break;
        }
    }

    @Override
    public boolean method_5643(class_1282 source, float amount) {
        if (source.method_5529() instanceof class_3222 player) {
            // Player hits remove at most 1 health and never go below 1: health 5 with amount 8
            // becomes 4. Super is skipped and true returned after the guest vanishes.
            method_6033(Math.max(1.0f, method_6032() - Math.min(amount, 1.0f)));
            BeldeLorEventHooks.onEntityDamagedByPlayer(this, player);
            method_5988().method_6226(player, 30.0f, 30.0f);
            speak(DialogueEngine.guestFragment(DialogueContext.of(method_37908(), player), field_5974));
            vanished = true;
            method_31472();
            return true;
        }
        // Non-player damage is capped at health minus 1, so it can never kill; at health 0.5 the
        // cap becomes 0.
        return super.method_5643(source, Math.min(amount, Math.max(0.0f, method_6032() - 1.0f)));
    }

    @Override
    protected class_1269 method_5992(class_1657 player, class_1268 hand) {
        class_1799 stack = player.method_5998(hand);
        // Only on the server, for a server player whose held stack passes method_19267; nothing is
        // consumed, and a line plays 1 time in 5.
        if (!method_37908().method_8608() && stack.method_19267() && player instanceof class_3222 serverPlayer) {
            method_5988().method_6226(player, 30.0f, 30.0f);
            if (field_5974.method_43048(5) == 0) {
                speak(DialogueEngine.guestFragment(DialogueContext.of(method_37908(), serverPlayer), field_5974));
            }
            return class_1269.field_5812;
        }
        return super.method_5992(player, hand);
    }

    @Override
    public class_1315 method_5943(class_5425 world, class_1266 difficulty, class_3730 spawnReason,
                                 @Nullable class_1315 entityData, @Nullable class_2487 entityNbt) {
        class_1315 initialized = super.method_5943(world, difficulty, spawnReason, entityData, entityNbt);
        setSkinVariant(100);
        // Seeds last-seen time with current game time.
        lastSeenTime = method_37908().method_8510();
        return initialized;
    }

    @Override
    protected class_3414 method_5994() {
        // No ambient sound, and no chosen speech sound below.
        return null;
    }

    @Override
    protected class_3414 chooseCleanSpeechSound(String line) {
        return null;
    }

    @Override
    protected float getSpeechVolume() {
        return 0.5f;
    }

    @Override
    protected float getSpeechPitch() {
        // Low pitch between 0.55 and 0.63.
        return 0.55f + field_5974.method_43057() * 0.08f;
    }

    public void markSeen() {
        lastSeenTime = method_37908().method_8510();
        vanished = false;
    }

    public boolean isVanished() {
        return vanished;
    }

    public boolean isRogue() {
        return "ROGUE".equals(guestType);
    }

    public void setGuestType(String guestType) {
        this.guestType = guestType == null || guestType.isBlank() ? "WANDERER" : guestType;
    }

    /**
     * Compares eye positions; when they nearly coincide (squared length under 1e-4) it returns
     * false instead of normalizing a near-zero vector. A dot above 0.94 means a cone of roughly 20
     * degrees.
     */
    private boolean isPlayerLookingAtGuest(class_3222 player) {
        class_243 toGuest = method_33571().method_1020(player.method_33571());
        if (toGuest.method_1027() < 1.0E-4) return false;
        return player.method_5828(1.0f).method_1029().method_1026(toGuest.method_1029()) > 0.94;
    }

    @Override
    public void method_5652(class_2487 nbt) {
        super.method_5652(nbt);
        nbt.method_10582("GuestType", guestType);
        nbt.method_10582("HomeRegion", homeRegion);
        nbt.method_10556("Vanished", vanished);
        nbt.method_10544("LastSeenTime", lastSeenTime);
    }

    @Override
    public void method_5749(class_2487 nbt) {
        super.method_5749(nbt);
        // Blank or missing strings fall back to the same defaults as the field initializers.
        guestType = nbt.method_10558("GuestType").isBlank() ? "WANDERER" : nbt.method_10558("GuestType");
        homeRegion = nbt.method_10558("HomeRegion").isBlank() ? "forest_clearing" : nbt.method_10558("HomeRegion");
        vanished = nbt.method_10577("Vanished");
        lastSeenTime = nbt.method_10537("LastSeenTime");
    }
}
