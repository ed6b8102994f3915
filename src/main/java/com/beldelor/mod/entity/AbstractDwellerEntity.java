/*
 * Serves as the shared base for the mod's dweller-type entities. It holds synced speech, skin and
 * animation values, a large set of personality, intent, habit, skill and social fields, and the
 * code that saves and loads them. On the server side, each call to method_5773 stamps birthDay and
 * counts down frozenTicks. It then runs tickMicroBehavior (which always ends in
 * tickPersonalQuirk), tickCombatAnim and tickAwakeTracking, and finally expires the speech bubble.
 * Both speak overloads write SPEECH_TEXT and SPEECH_TICKS, pass the rendered line to
 * SpeechBubbleSystem, and play a sound picked from its words. Other systems use the getters and
 * setters, most of which clamp to fixed ranges, and method_5652 and method_5749 mirror every field
 * under fixed keys, so a new field needs an entry in both.
 */
package com.beldelor.mod.entity;

import com.beldelor.mod.BeldeLorMod;
import com.beldelor.mod.dialogue.DialogueLine;
import com.beldelor.mod.event.BeldeLorEventHooks;
import com.beldelor.mod.personality.DwellerMemoryType;
import com.beldelor.mod.personality.SocialBond;
import com.beldelor.mod.personality.SocialFaction;
import com.beldelor.mod.personality.SocialPerceptionState;
import com.beldelor.mod.world.DwellerChatSystem;
import com.beldelor.mod.world.DwellerCombatTacticsSystem;
import com.beldelor.mod.world.DwellerLifeGoalSystem;
import com.beldelor.mod.world.BeldeLorWorldData;
import com.beldelor.mod.world.NpcActionSoundSystem;
import com.beldelor.mod.world.NpcPerceptionSystem;
import com.beldelor.mod.world.RemainsSystem;
import com.beldelor.mod.world.SpeechBubbleSystem;

import java.util.Comparator;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1262;
import net.minecraft.class_1268;
import net.minecraft.class_1282;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1314;
import net.minecraft.class_1347;
import net.minecraft.class_1361;
import net.minecraft.class_1376;
import net.minecraft.class_1394;
import net.minecraft.class_1428;
import net.minecraft.class_1542;
import net.minecraft.class_1548;
import net.minecraft.class_1657;
import net.minecraft.class_1676;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2323;
import net.minecraft.class_2338;
import net.minecraft.class_2371;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2512;
import net.minecraft.class_2520;
import net.minecraft.class_2680;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5132;
import net.minecraft.class_5134;
import net.minecraft.class_5819;
import net.minecraft.class_8111;

/**
 * Behaviour branches on what this instance is. A GuestEntity skips the method_5880(true) step.
 * Only a DwellerEntity gets awake tracking, speech quirks, death events, life-goal chain NBT and
 * local chat after a hit.
 */
public abstract class AbstractDwellerEntity extends class_1314 {
    /**
     * SPEECH_TEXT and SPEECH_TICKS work as a pair: hasSpeechText needs non-blank text and a
     * positive count, and method_5773 blanks the text when the count runs out. method_5693 gives
     * every key here its default.
     */
    private static final class_2940<String> SPEECH_TEXT = class_2945.method_12791(AbstractDwellerEntity.class, class_2943.field_13326);
    private static final class_2940<Integer> SPEECH_TICKS = class_2945.method_12791(AbstractDwellerEntity.class, class_2943.field_13327);
    /**
     * setSkinVariant raises negative values to 0 before writing this key.
     */
    private static final class_2940<Integer> SKIN_VARIANT = class_2945.method_12791(AbstractDwellerEntity.class, class_2943.field_13327);
    private static final class_2940<Boolean> SLIM_ARMS = class_2945.method_12791(AbstractDwellerEntity.class, class_2943.field_13323);
    /**
     * Holds one of "idle", "sneak", "attack", "hurt" or "block". Each timed state is put back to
     * "idle" only by the counter that set it.
     */
    private static final class_2940<String> ANIMATION_STATE = class_2945.method_12791(AbstractDwellerEntity.class, class_2943.field_13326);
    /**
     * Null means no home: getHomePos then returns the current method_24515 position, so callers
     * never get null from it.
     */
    protected class_2338 homePos;
    /**
     * Set together with deathLocation in method_5643 once method_29504 is true after a damaging
     * hit. It is saved as IsDead.
     */
    protected boolean deadInMemory;
    protected class_2338 deathLocation;
    /**
     * Keyed by the target's method_5667 UUID. adjustBond replaces the whole entry rather than
     * mutating it, and method_5749 clears the map before refilling it.
     */
    protected final Map<UUID, SocialBond> socialBonds = new HashMap<>();
    /**
     * Maps each memory type to the method_8510 value of its latest remember call, so only one
     * timestamp per type is kept.
     */
    protected final EnumMap<DwellerMemoryType, Long> memories = new EnumMap<>(DwellerMemoryType.class);
    /**
     * 36 slots, each starting as class_1799.field_8037. method_5949 fills the first slot for which
     * method_7960 is true.
     */
    protected final class_2371<class_1799> storedInventory = class_2371.method_10213(36, class_1799.field_8037);
    /**
     * DIRECT is also what method_5749 restores when the saved value is blank. It is only replaced
     * by randomizePersonalMarks or a load.
     */
    private String socialTrait = "DIRECT";
    private String speechQuirk = "NONE";
    private String behaviorQuirks = "";
    /**
     * Clamped to 0..100 by setSocialEnergy. 70 is also the load default when the key is missing.
     */
    private int socialEnergy = 70;
    private int boredom;
    private int dailyMood;
    /**
     * Fields set to -1 here mean "never set", and method_5749 uses the same -1 default for each of
     * them when its key is absent.
     */
    private long innerLifeDay = -1L;
    private long lastBoredomActionTick = -1L;
    private int reputation;
    private String personalProject = "";
    private int projectStage;
    private long lastProjectDay = -1L;
    private class_2338 projectBasePos;
    private int baseUpgradeStage;
    private long lastBaseUpgradeDay = -1L;
    private String buildPlanArchetype = "";
    private int buildPlanStage;
    private String currentIntent = "";
    private long intentUntilTick = -1L;
    private String lastConcern = "";
    private String longTermDrive = "";
    private String dailyHabit = "";
    private int habitStrength;
    private int driveStreakDays;
    /**
     * The day that the seven tally counters below belong to. recordIntentTally zeroes them all
     * when it is called with a different day.
     */
    private long intentTallyDay = -1L;
    private int tallySecureHome;
    private int tallyStockSupplies;
    private int tallyImproveBase;
    private int tallyTrainCombat;
    private int tallyVisitFriend;
    private int tallyObservePlayer;
    private int tallyRestOrIdle;
    /**
     * Kept within 0..5 by setFarmExpansionRadius. The loader writes the field directly without
     * that clamp.
     */
    private int farmExpansionRadius;
    private long lastHabitDay = -1L;
    /**
     * Defaults to 50 here and on load. setSocialNormWeight clamps it to 0..100.
     */
    private int socialNormWeight = 50;
    private int combatSkill;
    private int buildSkill;
    private int survivalSkill;
    private int socialSkill;
    private long lastCognitiveDecisionTick = -1L;
    /**
     * hasUrgentSecureHome is true while this is greater than the world time passed in.
     * requestUrgentSecureHome sets it without changing currentIntent.
     */
    private long urgentSecureUntilTick = -1L;
    private class_2338 preferredFarmPos;
    private class_2338 preferredFurnacePos;
    private class_2338 routeWaypoint;
    private class_2338 roomSleepPos;
    private class_2338 roomStoragePos;
    private class_2338 roomWorkshopPos;
    private SocialFaction socialFaction = SocialFaction.NONE;
    private int fearOfPlayer;
    private int hatredOfPlayer;
    private long factionSinceDay = -1L;
    private boolean revived;
    private int afterlifeScarDays;
    /**
     * Stays -1 until the first server-side method_5773 call, so getAgeDays returns 0 until then.
     */
    private long birthDay = -1L;
    private SocialPerceptionState socialPerception = new SocialPerceptionState();
    /**
     * While positive, method_5773 decrements it and stops navigation and motion on each pass.
     * freezeByRule only ever raises it.
     */
    private int frozenTicks;
    private int attackAnimTicks;
    private int hurtAnimTicks;
    /**
     * Starts 1000 below zero, so the first combat hit always passes the 18-tick debounce in
     * reactToCombatHit.
     */
    private long lastHurtReactionTick = -1000L;
    /**
     * Grows while field_5976 holds and drains by 2 otherwise. It drives the stuck line at 40 and
     * block breaking past 120.
     */
    private int stuckTicks;
    /**
     * Shared by playSneakAnimation and playBlockAnimation. While positive it also toggles
     * method_5660 in tickMicroBehavior.
     */
    private int sneakTicks;
    private int idleFlavorCooldown;
    private int personalQuirkCooldown;
    private int spinQuirkTicks;
    /**
     * The three event weights are each capped at 40 by recordMemoryEvent and lowered by 2 per
     * decayMemoryEvents call.
     */
    private int memoryEventSecure;
    private int memoryEventStockpile;
    private int memoryEventSocial;
    private String cliqueId = "";
    private class_2338 cliqueMeetingPos;

    protected AbstractDwellerEntity(class_1299<? extends class_1314> entityType, class_1937 world) {
        super(entityType, world);
        this.field_6194 = 0;
    }

    /**
     * Starts from the class_1314.method_26828 builder, sets field_23716 to the maxHealth argument,
     * and sets field_23721 to 1.0.
     */
    public static class_5132.class_5133 createBaseAttributes(double maxHealth) {
        return class_1314.method_26828()
                .method_26868(class_5134.field_23716, maxHealth)
                .method_26868(class_5134.field_23721, 1.0D);
    }

    /**
     * super runs first so the parent's keys exist before these five defaults are added. The
     * defaults are empty text, zero ticks, skin 0, no slim arms and "idle".
     */
    protected void method_5693() {
        super.method_5693();
        this.field_6011.method_12784(SPEECH_TEXT, "");
        this.field_6011.method_12784(SPEECH_TICKS, 0);
        this.field_6011.method_12784(SKIN_VARIANT, 0);
        this.field_6011.method_12784(SLIM_ARMS, false);
        this.field_6011.method_12784(ANIMATION_STATE, "idle");
    }

    /**
     * Registers four goals on field_6201 at priorities 0, 7, 8 and 9. Priorities 1 to 6 are not
     * used here.
     */
    protected void method_5959() {
        this.field_6201.method_6277(0, new class_1347(this));
        this.field_6201.method_6277(7, new class_1394(this, 0.75D));
        this.field_6201.method_6277(8, new class_1361(this, class_1657.class, 8.0F));
        this.field_6201.method_6277(9, new class_1376(this));
    }

    @Override
    public void method_5773() {
        super.method_5773();
        // Everything below runs only when method_8608 is false. speak returns on the same check,
        // so synced speech values are only written from this side.
        if (!this.method_37908().method_8608()) {
            // Lazily stamps the birth day as world time divided by 24000. For example, a
            // method_8532 of 50000 stores 2.
            if (this.birthDay < 0L) {
                this.birthDay = this.method_37908().method_8532() / 24000L;
            }
            // For every instance that is not a GuestEntity, calls method_5880(true) whenever
            // method_16914 holds and method_5807 is still false.
            if (!(this instanceof GuestEntity) && this.method_16914() && !this.method_5807()) {
                this.method_5880(true);
            }
            // Each frozen pass decrements the counter and calls method_6340 and method_18799 with
            // class_243.field_1353. freezeByRule(4) therefore covers four passes, and
            // isFrozenByRule reads the same counter.
            if (this.frozenTicks > 0) {
                this.frozenTicks--;
                this.method_5942().method_6340();
                this.method_18799(class_243.field_1353);
            }
            // Order matters: tickMicroBehavior decrements sneakTicks before tickCombatAnim checks
            // it for the "block" reset on the same pass.
            this.tickMicroBehavior();
            this.tickCombatAnim();
            this.tickAwakeTracking();
            // Reapplied on every pass, so method_5728(false) holds even if something else set it
            // since the last pass.
            if (this.hasBehaviorQuirk("NEVER_SPRINT")) {
                this.method_5728(false);
            }
            // Counts the bubble down one per pass and blanks the text on the pass that sees 1.
            // With a duration of 100, the text is cleared on the hundredth pass after speak.
            int ticks = this.field_6011.method_12789(SPEECH_TICKS);
            if (ticks > 0) {
                this.field_6011.method_12778(SPEECH_TICKS, ticks - 1);
                if (ticks == 1) {
                    this.field_6011.method_12778(SPEECH_TEXT, "");
                }
            }
        }
    }

    /**
     * Renders the line to a string, runs it through applyCleanSpeechQuirk, and writes the result
     * and its duration to the synced keys. The duration is the configured seconds times 20, never
     * below 20: a setting of 5 gives 100, and 0 gives 20.
     */
    public void speak(DialogueLine dialogueLine) {
        if (dialogueLine == null || this.method_37908().method_8608()) {
            return;
        }

        String renderedLine = this.applyCleanSpeechQuirk(dialogueLine.toText().getString());

        this.field_6011.method_12778(SPEECH_TEXT, renderedLine);

        int duration = Math.max(20, BeldeLorMod.config().speechBubbleDurationSec * 20);
        this.field_6011.method_12778(SPEECH_TICKS, duration);

        // SpeechBubbleSystem gets the original DialogueLine as well as the rendered text. The
        // sound is chosen from the rendered text, so quirk additions can change which keyword
        // branch matches.
        SpeechBubbleSystem.speak(this, dialogueLine, renderedLine, duration);

        class_3414 sound = this.chooseCleanSpeechSound(renderedLine);
        if (sound != null) {
            this.method_5783(sound, this.getSpeechVolume(), this.getSpeechPitch());
        }
    }

    /**
     * Null or blank lines are dropped. Lines beginning with "synavyr." are wrapped with
     * DialogueLine.of and sent through the other overload, so they get that overload's rendering.
     */
    public void speak(String line) {
        if (line == null || line.isBlank() || this.method_37908().method_8608()) {
            return;
        }

        if (line.startsWith("synavyr.")) {
            this.speak(DialogueLine.of(line));
            return;
        }

        String renderedLine = this.applyCleanSpeechQuirk(line);

        this.field_6011.method_12778(SPEECH_TEXT, renderedLine);

        int duration = Math.max(20, BeldeLorMod.config().speechBubbleDurationSec * 20);
        this.field_6011.method_12778(SPEECH_TICKS, duration);

        // Unlike the DialogueLine overload, the bubble system receives the raw string before
        // quirks next to the rendered one.
        SpeechBubbleSystem.speak(this, line, renderedLine, duration);

        class_3414 sound = this.chooseCleanSpeechSound(renderedLine);
        if (sound != null) {
            this.method_5783(sound, this.getSpeechVolume(), this.getSpeechPitch());
        }
    }

    /**
     * Runs every server pass. It handles the sneak toggle, stuck detection and the timed idle
     * flavor check, and every path ends by calling tickPersonalQuirk exactly once.
     */
    private void tickMicroBehavior() {
        if (this.sneakTicks > 0) {
            this.sneakTicks--;
            // Toggles method_5660 by sneakTicks % 6 < 3 after the decrement. From 8 the values run
            // 7 on, 6 on, 5 off, 4 off, 3 off, 2 on, 1 on, then 0 forces it off.
            this.method_5660(this.sneakTicks % 6 < 3);
            // At zero only "sneak" is returned to idle. A "block" state sharing this counter is
            // reset in tickCombatAnim instead.
            if (this.sneakTicks == 0) {
                this.method_5660(false);
                if ("sneak".equals(this.getAnimationState())) {
                    this.setAnimationState("idle");
                }
            }
        }

        // While field_5976 holds and the entity is not frozen, stuckTicks rises by one per pass.
        // The line is spoken only on the pass that reaches exactly 40.
        if (this.field_5976 && !this.isFrozenByRule()) {
            this.stuckTicks++;
            if (this.stuckTicks == 40) {
                this.speak(this.field_5974.method_43056() ? "門在哪？" : "卡住了。");
            }
            // Past 120 each pass has a 1-in-20 chance to try breaking the block ahead.
            // tryBreakSoftBlock resets the count only when it actually breaks something.
            if (this.stuckTicks > 120 && this.field_5974.method_43048(20) == 0) {
                this.tryBreakSoftBlock();
            }
        } else {
            // Draining by 2 means a count of 120 needs 60 clear passes to reach 0, so short gaps
            // do not fully reset a stuck entity.
            this.stuckTicks = Math.max(0, this.stuckTicks - 2);
        }

        // While the flavor cooldown runs, only the quirk tick happens. Otherwise the cooldown is
        // rerolled to 200 plus method_43048(400): a roll of 150 gives a wait of 350 passes.
        if (this.idleFlavorCooldown > 0) {
            this.idleFlavorCooldown--;
            this.tickPersonalQuirk();
            return;
        }

        this.idleFlavorCooldown = 200 + this.field_5974.method_43048(400);
        // Entities aged over 400 days get a 0.22 roll for a long sneak of 80 plus method_43048(80)
        // passes, with a 0.25 roll inside that to say one line.
        if (this.getAgeDays() > 400L && this.field_5974.method_43057() < 0.22F) {
            this.sneakTicks = 80 + this.field_5974.method_43048(80);
            if (this.field_5974.method_43057() < 0.25F) {
                this.speak("以前這裡比較吵。");
            }
            this.tickPersonalQuirk();
            return;
        }
        // Only when method_6357 on the navigator is true and a 0.18 roll passes. Half the time
        // this gives a short sneak of 18 plus method_43048(18) passes, otherwise method_6104 with
        // class_1268.field_5808.
        if (this.method_5942().method_6357() && this.field_5974.method_43057() < 0.18F) {
            if (this.field_5974.method_43056()) {
                this.sneakTicks = 18 + this.field_5974.method_43048(18);
            } else {
                this.method_6104(class_1268.field_5808);
            }
        }
        this.tickPersonalQuirk();
    }

    /**
     * Runs once per pass but only acts when its cooldown of 300 plus method_43048(700) runs out.
     * The cooldown is reset before the frozen check, so a frozen entity still waits a full cycle.
     * Quirks are tried in a fixed order, and the LOOK_BEHIND, spin, chicken and HOP_WALK branches
     * return, so at most one of them acts per cycle.
     */
    private void tickPersonalQuirk() {
        if (this.personalQuirkCooldown > 0) {
            this.personalQuirkCooldown--;
            return;
        }
        this.personalQuirkCooldown = 300 + this.field_5974.method_43048(700);
        if (this.isFrozenByRule() || this.method_37908().method_8608()) {
            return;
        }

        // Turns method_36456 by 180 and copies it into method_5847, so a LOOK_BEHIND entity never
        // reaches the later quirks on a cycle it acts.
        if (this.hasBehaviorQuirk("LOOK_BEHIND")) {
            this.method_36456(this.method_36454() + 180.0F);
            this.method_5847(this.method_36454());
            return;
        }
        // Only while the intent is DIG or MINE. Each spin step uses up one quirk cycle, so
        // spinQuirkTicks of 3 means three later cycles that each add 90 degrees.
        if (this.hasBehaviorQuirk("SPIN_BEFORE_MINE") && ("DIG".equals(this.getCurrentIntent()) || "MINE".equals(this.getCurrentIntent()))) {
            if (this.spinQuirkTicks > 0) {
                this.spinQuirkTicks--;
                this.method_36456(this.method_36454() + 90.0F);
                this.method_5847(this.method_36454());
                return;
            }
            // A failed 0.28 roll, or an intent other than DIG or MINE, falls through to the quirks
            // below instead of returning.
            if (this.field_5974.method_43057() < 0.28F) {
                this.spinQuirkTicks = 3 + this.field_5974.method_43048(3);
                return;
            }
        }
        if (this.hasBehaviorQuirk("ALWAYS_CLOSE_DOOR")) {
            // Looks at the block one step behind, opposite method_5735. If it is a class_2323 with
            // field_10945 true, that property is set to false with flag 3. This branch does not
            // return, so later quirks can still act.
            class_2338 behind = this.method_24515().method_10093(this.method_5735().method_10153());
            class_2680 doorState = this.method_37908().method_8320(behind);
            if (doorState.method_26204() instanceof class_2323 && doorState.method_11654(class_2323.field_10945)) {
                this.method_37908().method_8652(behind, doorState.method_11657(class_2323.field_10945, false), 3);
            }
        }
        if (this.hasBehaviorQuirk("CHICKEN_FOLLOWER") && this.field_5974.method_43057() < 0.30F) {
            // Finds the nearest live class_1428, ordered by method_5858, inside the bounding box
            // grown by 12. With a 0.38 roll while method_6357 is true it also walks toward it at
            // speed 0.55.
            class_1428 chicken = this.method_37908().method_8390(class_1428.class,
                            this.method_5829().method_1014(12.0D),
                            entity -> entity.method_5805())
                    .stream()
                    .min(Comparator.comparingDouble(this::method_5858))
                    .orElse(null);
            if (chicken != null) {
                this.method_5988().method_6226(chicken, 30.0F, 30.0F);
                if (this.method_5942().method_6357() && this.field_5974.method_43057() < 0.38F) {
                    this.method_5942().method_6335(chicken, 0.55D);
                }
                return;
            }
        }
        // Acts only when method_24828 is true. It adds 0.28 upward through method_5762 and sets
        // field_6007 so the change is applied.
        if (this.hasBehaviorQuirk("HOP_WALK") && this.method_24828()) {
            this.method_5762(0.0D, 0.28D, 0.0D);
            this.field_6007 = true;
            return;
        }
        // Calls method_6104 only when the block straight ahead is class_2246.field_10431, after a
        // 0.35 roll.
        if (this.hasBehaviorQuirk("TREE_PUNCHER") && this.field_5974.method_43057() < 0.35F) {
            class_2338 pos = this.method_24515().method_10093(this.method_5735());
            if (this.method_37908().method_8320(pos).method_27852(class_2246.field_10431)) {
                this.method_6104(class_1268.field_5808);
            }
        }
    }

    /**
     * Checks only the block one step ahead at the entity's own method_24515 height, against six
     * listed block types. The sound plays only on a class_3218 world, but method_8651 runs on any
     * world. Other blocks leave stuckTicks unchanged, so the 1-in-20 chance repeats on later
     * passes.
     */
    private void tryBreakSoftBlock() {
        class_2338 pos = this.method_24515().method_10093(this.method_5735());
        class_2680 state = this.method_37908().method_8320(pos);
        if (state.method_27852(class_2246.field_10566)
                || state.method_27852(class_2246.field_10219)
                || state.method_27852(class_2246.field_10033)
                || state.method_27852(class_2246.field_10161)
                || state.method_27852(class_2246.field_10431)
                || state.method_27852(class_2246.field_10503)) {
            if (this.method_37908() instanceof class_3218 serverWorld) {
                NpcActionSoundSystem.playBreak(serverWorld, pos, state);
            }
            this.method_37908().method_8651(pos, true, this);
            this.stuckTicks = 0;
        }
    }

    /**
     * Keyword checks run in order and the first match wins; with no match, a coin flip picks one
     * of two sounds. "no" is a plain substring test, so any line containing those two letters
     * matches it.
     */
    protected class_3414 chooseSpeechSound(String line) {
        if (line.contains("Nice") || line.contains("不錯") || line.contains("恭喜")) {
            return class_3417.field_14709;
        }
        if (line.contains("不要") || line.contains("別") || line.contains("停") || line.contains("no")) {
            return class_3417.field_14914;
        }
        if (line.contains("lol") || line.contains("XD") || line.contains("笑")) {
            return class_3417.field_19149;
        }
        if (line.contains("麵包") || line.contains("吃") || line.contains("食物")) {
            return class_3417.field_20614;
        }
        return this.field_5974.method_43056() ? class_3417.field_15197 : class_3417.field_14625;
    }

    /**
     * Used by both speak overloads. The single-character test for "不" comes before "不要" in the
     * same branch, so any line with that character picks this sound unless the first branch
     * matched.
     */
    protected class_3414 chooseCleanSpeechSound(String line) {
        if (line.contains("Nice") || line.contains("不錯") || line.contains("可以")) {
            return class_3417.field_14709;
        }
        if (line.contains("不") || line.contains("別") || line.contains("不要") || line.contains("退")) {
            return class_3417.field_14914;
        }
        if (line.contains("lol") || line.contains("XD")) {
            return class_3417.field_19149;
        }
        if (line.contains("吃") || line.contains("補給") || line.contains("餓")) {
            return class_3417.field_20614;
        }
        return this.field_5974.method_43056() ? class_3417.field_15197 : class_3417.field_14625;
    }

    protected float getSpeechVolume() {
        return 0.42F;
    }

    /**
     * Pitch ranges from 0.82 up to 1.24, depending on method_43057.
     */
    protected float getSpeechPitch() {
        return 0.82F + this.field_5974.method_43057() * 0.42F;
    }

    public String getSpeechText() {
        return this.field_6011.method_12789(SPEECH_TEXT);
    }

    public boolean hasSpeechText() {
        // reactToCombatHit checks this so a hit line never replaces a bubble that is still
        // showing.
        return !this.getSpeechText().isBlank() && this.field_6011.method_12789(SPEECH_TICKS) > 0;
    }

    public void remember(DwellerMemoryType type) {
        // Overwrites any earlier timestamp for the same type with the current method_8510.
        this.memories.put(type, this.method_37908().method_8510());
    }

    public void freezeByRule(int frozenTicks) {
        // Keeps the longer freeze: a remaining 10 stays 10 after freezeByRule(4).
        this.frozenTicks = Math.max(this.frozenTicks, frozenTicks);
    }

    public boolean isFrozenByRule() {
        return this.frozenTicks > 0;
    }

    public class_2338 getHomePos() {
        return this.homePos == null ? this.method_24515() : this.homePos;
    }

    public void setHomePos(class_2338 homePos) {
        this.homePos = homePos;
    }

    public class_2371<class_1799> getStoredInventory() {
        return this.storedInventory;
    }

    public Map<UUID, SocialBond> getSocialBonds() {
        return this.socialBonds;
    }

    /**
     * Adds delta to the previous value, or to 0 if there is none, clamps to -100..100, then tags
     * it. For example, 55 plus 10 gives 65 and "friend", 15 plus 5 gives 20 and "known", -30 minus
     * 15 gives -45 and "avoid", and -39 stays "neutral".
     */
    public SocialBond adjustBond(AbstractDwellerEntity target, int delta) {
        SocialBond previous = this.socialBonds.get(target.method_5667());
        int value = Math.max(-100, Math.min(100, (previous == null ? 0 : previous.value()) + delta));
        String tag = value >= 60 ? "friend" : value >= 20 ? "known" : value <= -40 ? "avoid" : "neutral";
        SocialBond updated = new SocialBond(target.method_5667(), value, tag);
        this.socialBonds.put(target.method_5667(), updated);
        return updated;
    }

    /**
     * Returns null when no bond with that target has been recorded.
     */
    public SocialBond getBond(AbstractDwellerEntity target) {
        return this.socialBonds.get(target.method_5667());
    }

    public SocialPerceptionState getSocialPerception() {
        return this.socialPerception;
    }

    public int getSkinVariant() {
        return this.field_6011.method_12789(SKIN_VARIANT);
    }

    /**
     * Returns 0 before birthDay is stamped, and never a negative value if world time goes below
     * the birth day. For example, birth day 2 and method_8532 150000 give 6 minus 2, which is 4.
     */
    public long getAgeDays() {
        if (this.birthDay < 0L) {
            return 0L;
        }
        return Math.max(0L, this.method_37908().method_8532() / 24000L - this.birthDay);
    }

    public void setSkinVariant(int skinVariant) {
        this.field_6011.method_12778(SKIN_VARIANT, Math.max(0, skinVariant));
    }

    public boolean hasSlimArms() {
        return this.field_6011.method_12789(SLIM_ARMS);
    }

    public void setSlimArms(boolean slimArms) {
        this.field_6011.method_12778(SLIM_ARMS, slimArms);
    }

    /**
     * Sneak and block share sneakTicks, so either one lengthens the other. Both also make
     * tickMicroBehavior toggle method_5660 for their duration.
     */
    public void playSneakAnimation(int ticks) {
        this.sneakTicks = Math.max(this.sneakTicks, ticks);
        this.setAnimationState("sneak");
    }

    public void playAttackAnimation(int ticks) {
        this.attackAnimTicks = Math.max(this.attackAnimTicks, ticks);
        this.setAnimationState("attack");
    }

    public void playHurtAnimation(int ticks) {
        this.hurtAnimTicks = Math.max(this.hurtAnimTicks, ticks);
        this.setAnimationState("hurt");
    }

    public void playBlockAnimation(int ticks) {
        this.sneakTicks = Math.max(this.sneakTicks, ticks);
        this.setAnimationState("block");
    }

    public String getAnimationState() {
        return this.field_6011.method_12789(ANIMATION_STATE);
    }

    /**
     * Null or blank becomes "idle", so the synced key never holds an empty state.
     */
    public void setAnimationState(String state) {
        if (state == null || state.isBlank()) {
            state = "idle";
        }
        this.field_6011.method_12778(ANIMATION_STATE, state);
    }

    /**
     * Each counter resets the state only if it still carries that counter's own name, so a newer
     * animation is not cut short. If an attack timer ends while the state is "hurt", nothing
     * changes.
     */
    private void tickCombatAnim() {
        if (this.attackAnimTicks > 0) {
            this.attackAnimTicks--;
            if (this.attackAnimTicks == 0 && "attack".equals(this.getAnimationState())) {
                this.setAnimationState("idle");
            }
        }
        if (this.hurtAnimTicks > 0) {
            this.hurtAnimTicks--;
            if (this.hurtAnimTicks == 0 && "hurt".equals(this.getAnimationState())) {
                this.setAnimationState("idle");
            }
        }
        // "block" has no counter of its own here. It ends once sneakTicks, already decremented in
        // tickMicroBehavior this pass, has reached zero.
        if (this.sneakTicks == 0 && "block".equals(this.getAnimationState())) {
            this.setAnimationState("idle");
        }
    }

    /**
     * Picks one social trait and one speech quirk uniformly, then 2 to 4 distinct behavior quirks.
     * The while loop rerolls any duplicate the set rejects, and the names are joined by commas in
     * the order picked. SLEEP_EARLY and SLEEP_LATE can both be drawn, and isSleepingHours then
     * checks SLEEP_LATE first.
     */
    public void randomizePersonalMarks(class_5819 random) {
        String[] socialTraits = {"TACITURN", "RAMBLER", "OBLIVIOUS", "SENSITIVE", "AWKWARD", "DIRECT", "ECHOIST"};
        String[] speechQuirks = {"NONE", "ONE_WORD_REPLY", "ELLIPSIS_END", "NO_PUNCTUATION", "EMOJI_SPAM", "QUESTION_EVERYTHING", "ECHOIST"};
        String[] behaviorPool = {"LOOK_BEHIND", "HOP_WALK", "TREE_PUNCHER", "SLEEP_EARLY", "SLEEP_LATE", "PATH_AVOIDER", "ALWAYS_CLOSE_DOOR", "NEVER_SPRINT", "SPIN_BEFORE_MINE", "CHICKEN_FOLLOWER"};
        this.socialTrait = socialTraits[random.method_43048(socialTraits.length)];
        this.speechQuirk = speechQuirks[random.method_43048(speechQuirks.length)];
        int quirkCount = 2 + random.method_43048(3);
        Set<String> picked = new LinkedHashSet<>();
        while (picked.size() < quirkCount) {
            picked.add(behaviorPool[random.method_43048(behaviorPool.length)]);
        }
        this.behaviorQuirks = String.join(",", picked);
    }

    /**
     * Counts one awake tick in BeldeLorWorldData per pass, only for a DwellerEntity on a
     * class_3218 world outside its sleeping hours.
     */
    private void tickAwakeTracking() {
        if (!(this instanceof DwellerEntity) || !(this.method_37908() instanceof class_3218 world) || this.isSleepingHours()) {
            return;
        }
        BeldeLorWorldData.get(world).recordAwakeTick();
    }

    /**
     * Uses world time modulo 24000. By default the entity sleeps above 12500 or below 1000.
     * SLEEP_LATE forces awake between 6000 and 14000, SLEEP_EARLY sleeps from 11000 on, and
     * SLEEP_LATE is tested first. For example, SLEEP_LATE at 13000 gives awake, at 15000 it falls
     * through to the default and gives asleep, and SLEEP_EARLY alone at 11500 gives asleep.
     */
    private boolean isSleepingHours() {
        long time = this.method_37908().method_8532() % 24000L;
        if (this.hasBehaviorQuirk("SLEEP_LATE") && time > 6000L && time < 14000L) {
            return false;
        }
        if (this.hasBehaviorQuirk("SLEEP_EARLY") && time > 11000L) {
            return true;
        }
        return time > 12500L || time < 1000L;
    }

    public String getSocialTrait() {
        return this.socialTrait;
    }

    public int getSocialEnergy() {
        return this.socialEnergy;
    }

    public void setSocialEnergy(int socialEnergy) {
        this.socialEnergy = Math.max(0, Math.min(100, socialEnergy));
    }

    /**
     * Goes through setSocialEnergy, so 95 plus 10 stops at 100 and 5 minus 10 stops at 0.
     */
    public void addSocialEnergy(int delta) {
        this.setSocialEnergy(this.socialEnergy + delta);
    }

    public int getBoredom() {
        return this.boredom;
    }

    public void setBoredom(int boredom) {
        this.boredom = Math.max(0, Math.min(100, boredom));
    }

    public void addBoredom(int delta) {
        this.setBoredom(this.boredom + delta);
    }

    public int getDailyMood() {
        return this.dailyMood;
    }

    /**
     * Unlike the 0..100 meters, mood runs from -100 to 100.
     */
    public void setDailyMood(int dailyMood) {
        this.dailyMood = Math.max(-100, Math.min(100, dailyMood));
    }

    public long getInnerLifeDay() {
        return this.innerLifeDay;
    }

    public void setInnerLifeDay(long innerLifeDay) {
        this.innerLifeDay = innerLifeDay;
    }

    public long getLastBoredomActionTick() {
        return this.lastBoredomActionTick;
    }

    public void setLastBoredomActionTick(long lastBoredomActionTick) {
        this.lastBoredomActionTick = lastBoredomActionTick;
    }

    public int getReputation() {
        return this.reputation;
    }

    /**
     * Clamped to -100..100, the same range as bond values.
     */
    public void addReputation(int delta) {
        this.reputation = Math.max(-100, Math.min(100, this.reputation + delta));
    }

    /**
     * The null guard also covers this field being loaded straight from method_10558 instead of
     * through the setter.
     */
    public String getPersonalProject() {
        return this.personalProject == null ? "" : this.personalProject;
    }

    public void setPersonalProject(String personalProject) {
        this.personalProject = personalProject == null ? "" : personalProject;
    }

    public int getProjectStage() {
        return this.projectStage;
    }

    /**
     * Only a floor of 0 applies, with no upper limit, and the same holds for the other stage
     * setters.
     */
    public void setProjectStage(int projectStage) {
        this.projectStage = Math.max(0, projectStage);
    }

    public long getLastProjectDay() {
        return this.lastProjectDay;
    }

    public void setLastProjectDay(long lastProjectDay) {
        this.lastProjectDay = lastProjectDay;
    }

    public class_2338 getProjectBasePos() {
        return this.projectBasePos;
    }

    public void setProjectBasePos(class_2338 projectBasePos) {
        this.projectBasePos = projectBasePos;
    }

    public int getBaseUpgradeStage() {
        return this.baseUpgradeStage;
    }

    public void setBaseUpgradeStage(int baseUpgradeStage) {
        this.baseUpgradeStage = Math.max(0, baseUpgradeStage);
    }

    public long getLastBaseUpgradeDay() {
        return this.lastBaseUpgradeDay;
    }

    public void setLastBaseUpgradeDay(long lastBaseUpgradeDay) {
        this.lastBaseUpgradeDay = lastBaseUpgradeDay;
    }

    public String getCurrentIntent() {
        return this.currentIntent == null ? "" : this.currentIntent;
    }

    public long getIntentUntilTick() {
        return this.intentUntilTick;
    }

    /**
     * Needs a non-blank intent and an end tick strictly after worldTime. With an end of 1000, a
     * worldTime of 1000 already counts as inactive.
     */
    public boolean hasActiveIntent(long worldTime) {
        return !this.getCurrentIntent().isBlank() && this.intentUntilTick > worldTime;
    }

    /**
     * Every call also stamps lastCognitiveDecisionTick with the current method_8510.
     * clearCurrentIntent leaves that stamp alone.
     */
    public void setCurrentIntent(String currentIntent, long untilTick, String concern) {
        this.currentIntent = currentIntent == null ? "" : currentIntent;
        this.intentUntilTick = untilTick;
        this.lastConcern = concern == null ? "" : concern;
        this.lastCognitiveDecisionTick = this.method_37908().method_8510();
    }

    public void clearCurrentIntent() {
        this.currentIntent = "";
        this.intentUntilTick = -1L;
        this.lastConcern = "";
    }

    public String getLastConcern() {
        return this.lastConcern == null ? "" : this.lastConcern;
    }

    public String getLongTermDrive() {
        return this.longTermDrive == null ? "" : this.longTermDrive;
    }

    public void setLongTermDrive(String longTermDrive) {
        this.longTermDrive = longTermDrive == null ? "" : longTermDrive;
    }

    public String getDailyHabit() {
        return this.dailyHabit == null ? "" : this.dailyHabit;
    }

    public void setDailyHabit(String dailyHabit) {
        this.dailyHabit = dailyHabit == null ? "" : dailyHabit;
    }

    public int getHabitStrength() {
        return this.habitStrength;
    }

    public void setHabitStrength(int habitStrength) {
        this.habitStrength = Math.max(0, Math.min(100, habitStrength));
    }

    public long getLastHabitDay() {
        return this.lastHabitDay;
    }

    public void setLastHabitDay(long lastHabitDay) {
        this.lastHabitDay = lastHabitDay;
    }

    public int getDriveStreakDays() {
        return this.driveStreakDays;
    }

    public void setDriveStreakDays(int driveStreakDays) {
        this.driveStreakDays = Math.max(0, driveStreakDays);
    }

    public int getFarmExpansionRadius() {
        return this.farmExpansionRadius;
    }

    /**
     * Capped at 5; for example, a request of 7 stores 5 and -1 stores 0.
     */
    public void setFarmExpansionRadius(int farmExpansionRadius) {
        this.farmExpansionRadius = Math.max(0, Math.min(5, farmExpansionRadius));
    }

    public class_2338 getRoomSleepPos() {
        return this.roomSleepPos;
    }

    public void setRoomSleepPos(class_2338 roomSleepPos) {
        this.roomSleepPos = roomSleepPos;
    }

    public class_2338 getRoomStoragePos() {
        return this.roomStoragePos;
    }

    public void setRoomStoragePos(class_2338 roomStoragePos) {
        this.roomStoragePos = roomStoragePos;
    }

    public class_2338 getRoomWorkshopPos() {
        return this.roomWorkshopPos;
    }

    public void setRoomWorkshopPos(class_2338 roomWorkshopPos) {
        this.roomWorkshopPos = roomWorkshopPos;
    }

    /**
     * Sorts event types into three buckets and adds the weight, capped at 40. Unknown types, a
     * null type and weights of zero or less change nothing. For example, a secure value of 35 plus
     * a weight of 10 gives 40.
     */
    public void recordMemoryEvent(String type, int weight) {
        if (type == null || weight <= 0) {
            return;
        }
        switch (type) {
            case "EVENT_SECURE", "EVENT_KILL_WITNESS", "EVENT_TRAP" ->
                    this.memoryEventSecure = Math.min(40, this.memoryEventSecure + weight);
            case "EVENT_STOCKPILE", "EVENT_BUILD_FAIL" ->
                    this.memoryEventStockpile = Math.min(40, this.memoryEventStockpile + weight);
            case "EVENT_SOCIAL", "EVENT_GUEST_SIGHTING", "EVENT_HELP" ->
                    this.memoryEventSocial = Math.min(40, this.memoryEventSocial + weight);
            default -> {
            }
        }
    }

    public int memoryEventSecure() {
        return this.memoryEventSecure;
    }

    public int memoryEventStockpile() {
        return this.memoryEventStockpile;
    }

    public int memoryEventSocial() {
        return this.memoryEventSocial;
    }

    public String getCliqueId() {
        return this.cliqueId == null ? "" : this.cliqueId;
    }

    public void setCliqueId(String cliqueId) {
        this.cliqueId = cliqueId == null ? "" : cliqueId;
    }

    public class_2338 getCliqueMeetingPos() {
        return this.cliqueMeetingPos;
    }

    public void setCliqueMeetingPos(class_2338 cliqueMeetingPos) {
        // Stores the result of method_10062 rather than the argument itself, unlike the other
        // position setters.
        this.cliqueMeetingPos = cliqueMeetingPos == null ? null : cliqueMeetingPos.method_10062();
    }

    /**
     * Each call lowers all three buckets by 2 with a floor of 0, so a full 40 takes 20 calls to
     * empty.
     */
    public void decayMemoryEvents() {
        this.memoryEventSecure = Math.max(0, this.memoryEventSecure - 2);
        this.memoryEventStockpile = Math.max(0, this.memoryEventStockpile - 2);
        this.memoryEventSocial = Math.max(0, this.memoryEventSocial - 2);
    }

    /**
     * Blank intents return before the day check. A non-blank but unknown intent on a new day still
     * zeroes all seven counters and then counts nothing.
     */
    public void recordIntentTally(String intent, long day) {
        if (intent == null || intent.isBlank()) {
            return;
        }
        if (this.intentTallyDay != day) {
            this.intentTallyDay = day;
            this.tallySecureHome = 0;
            this.tallyStockSupplies = 0;
            this.tallyImproveBase = 0;
            this.tallyTrainCombat = 0;
            this.tallyVisitFriend = 0;
            this.tallyObservePlayer = 0;
            this.tallyRestOrIdle = 0;
        }
        switch (intent) {
            case "SECURE_HOME" -> this.tallySecureHome++;
            case "STOCK_SUPPLIES" -> this.tallyStockSupplies++;
            case "IMPROVE_BASE" -> this.tallyImproveBase++;
            case "TRAIN_COMBAT" -> this.tallyTrainCombat++;
            case "VISIT_FRIEND" -> this.tallyVisitFriend++;
            case "OBSERVE_PLAYER" -> this.tallyObservePlayer++;
            case "REST_OR_IDLE" -> this.tallyRestOrIdle++;
            default -> {
            }
        }
    }

    /**
     * Scans in a fixed order with a strict greater-than, so ties keep the earlier name: 3
     * SECURE_HOME and 3 VISIT_FRIEND give SECURE_HOME. It returns "" when every counter is 0.
     * Counts from a past day remain until recordIntentTally sees a new day.
     */
    public String dominantIntentTally() {
        int best = this.tallySecureHome;
        String name = "SECURE_HOME";
        if (this.tallyStockSupplies > best) {
            best = this.tallyStockSupplies;
            name = "STOCK_SUPPLIES";
        }
        if (this.tallyImproveBase > best) {
            best = this.tallyImproveBase;
            name = "IMPROVE_BASE";
        }
        if (this.tallyTrainCombat > best) {
            best = this.tallyTrainCombat;
            name = "TRAIN_COMBAT";
        }
        if (this.tallyVisitFriend > best) {
            best = this.tallyVisitFriend;
            name = "VISIT_FRIEND";
        }
        if (this.tallyObservePlayer > best) {
            best = this.tallyObservePlayer;
            name = "OBSERVE_PLAYER";
        }
        if (this.tallyRestOrIdle > best) {
            best = this.tallyRestOrIdle;
            name = "REST_OR_IDLE";
        }
        return best > 0 ? name : "";
    }

    public int getSocialNormWeight() {
        return this.socialNormWeight;
    }

    public void setSocialNormWeight(int socialNormWeight) {
        this.socialNormWeight = Math.max(0, Math.min(100, socialNormWeight));
    }

    public long getLastCognitiveDecisionTick() {
        return this.lastCognitiveDecisionTick;
    }

    public long getUrgentSecureUntilTick() {
        return this.urgentSecureUntilTick;
    }

    /**
     * Also overwrites lastConcern, which setCurrentIntent and clearCurrentIntent share, but leaves
     * currentIntent unchanged.
     */
    public void requestUrgentSecureHome(long untilTick, String concern) {
        this.urgentSecureUntilTick = untilTick;
        this.lastConcern = concern == null ? "" : concern;
    }

    public boolean hasUrgentSecureHome(long worldTime) {
        return this.urgentSecureUntilTick > worldTime;
    }

    public class_2338 getPreferredFarmPos() {
        return this.preferredFarmPos;
    }

    public void setPreferredFarmPos(class_2338 preferredFarmPos) {
        this.preferredFarmPos = preferredFarmPos;
    }

    public class_2338 getPreferredFurnacePos() {
        return this.preferredFurnacePos;
    }

    public void setPreferredFurnacePos(class_2338 preferredFurnacePos) {
        this.preferredFurnacePos = preferredFurnacePos;
    }

    public class_2338 getRouteWaypoint() {
        return this.routeWaypoint;
    }

    public void setRouteWaypoint(class_2338 routeWaypoint) {
        this.routeWaypoint = routeWaypoint;
    }

    public String getBuildPlanArchetype() {
        return this.buildPlanArchetype;
    }

    public void setBuildPlanArchetype(String buildPlanArchetype) {
        this.buildPlanArchetype = buildPlanArchetype == null ? "" : buildPlanArchetype;
    }

    public int getBuildPlanStage() {
        return this.buildPlanStage;
    }

    public void setBuildPlanStage(int buildPlanStage) {
        this.buildPlanStage = Math.max(0, buildPlanStage);
    }

    public int getCombatSkill() {
        return this.combatSkill;
    }

    public int getBuildSkill() {
        return this.buildSkill;
    }

    public int getSurvivalSkill() {
        return this.survivalSkill;
    }

    public int getSocialSkill() {
        return this.socialSkill;
    }

    /**
     * The four skills each use the same 0..100 clamp, so large deltas saturate instead of
     * wrapping.
     */
    public void addCombatSkill(int delta) {
        this.combatSkill = Math.max(0, Math.min(100, this.combatSkill + delta));
    }

    public void addBuildSkill(int delta) {
        this.buildSkill = Math.max(0, Math.min(100, this.buildSkill + delta));
    }

    public void addSurvivalSkill(int delta) {
        this.survivalSkill = Math.max(0, Math.min(100, this.survivalSkill + delta));
    }

    public void addSocialSkill(int delta) {
        this.socialSkill = Math.max(0, Math.min(100, this.socialSkill + delta));
    }

    /**
     * Splits the comma string on every call and compares trimmed entries exactly. An empty
     * behaviorQuirks string yields one empty entry and never matches.
     */
    public boolean hasBehaviorQuirk(String quirk) {
        if (quirk == null || quirk.isBlank()) {
            return false;
        }
        for (String value : this.behaviorQuirks.split(",")) {
            if (quirk.equals(value.trim())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only a DwellerEntity's lines change. ONE_WORD_REPLY can replace the whole line and return at
     * once. Otherwise the speech quirk step applies, then the trait step, each with its own roll,
     * and OBLIVIOUS replaces everything built so far. ELLIPSIS_END turns "A" into "A...", and
     * ECHOIST turns "A" into "A A".
     */
    private String applyCleanSpeechQuirk(String line) {
        if (!(this instanceof DwellerEntity) || line == null || line.isBlank()) {
            return line;
        }
        String output = line;
        if ("ONE_WORD_REPLY".equals(this.speechQuirk) && this.field_5974.method_43057() < 0.45F) {
            String[] words = {"嗯。", "可以。", "不用。", "等等。", "知道。", "先這樣。", "......"};
            return words[this.field_5974.method_43048(words.length)];
        }
        if ("ELLIPSIS_END".equals(this.speechQuirk) && !output.endsWith("...") && !output.endsWith("......")) {
            output = output + "...";
        }
        if ("NO_PUNCTUATION".equals(this.speechQuirk)) {
            // Removes full-width and ASCII stops and marks, including any ASCII ellipsis already
            // in the line.
            output = output.replace("。", "").replace("？", "").replace("！", "").replace(".", "");
        }
        if ("EMOJI_SPAM".equals(this.speechQuirk) && this.field_5974.method_43057() < 0.45F) {
            output = output + " " + (this.field_5974.method_43056() ? "XD" : "?");
        }
        if ("QUESTION_EVERYTHING".equals(this.speechQuirk) && this.field_5974.method_43057() < 0.35F) {
            output = output + " 真的？";
        }
        if ("ECHOIST".equals(this.speechQuirk) && this.field_5974.method_43057() < 0.25F) {
            output = output + " " + output;
        }
        if ("RAMBLER".equals(this.socialTrait) && this.field_5974.method_43057() < 0.14F) {
            output = output + " 我剛剛其實也在想這件事。";
        }
        if ("OBLIVIOUS".equals(this.socialTrait) && this.field_5974.method_43057() < 0.16F) {
            output = this.field_5974.method_43056() ? "剛剛發生什麼？" : "我是不是忘了什麼？";
        }
        return output;
    }

    /**
     * Has the same steps and order as applyCleanSpeechQuirk, but with different replacement lines
     * and higher odds: 0.65, 0.45 and 0.35 for the quirks, and 0.22 and 0.2 for the traits.
     */
    private String applySpeechQuirk(String line) {
        if (!(this instanceof DwellerEntity) || line == null || line.isBlank()) {
            return line;
        }
        String output = line;
        if ("ONE_WORD_REPLY".equals(this.speechQuirk) && this.field_5974.method_43057() < 0.45F) {
            String[] words = {"嗯。", "好。", "不要。", "等下。", "可以。", "算了。", "......"};
            return words[this.field_5974.method_43048(words.length)];
        }
        if ("ELLIPSIS_END".equals(this.speechQuirk) && !output.endsWith("...") && !output.endsWith("......")) {
            output = output + "...";
        }
        if ("NO_PUNCTUATION".equals(this.speechQuirk)) {
            output = output.replace("。", "").replace("？", "").replace("！", "").replace(".", "");
        }
        if ("EMOJI_SPAM".equals(this.speechQuirk) && this.field_5974.method_43057() < 0.65F) {
            output = output + " " + (this.field_5974.method_43056() ? "XD" : "?");
        }
        if ("QUESTION_EVERYTHING".equals(this.speechQuirk) && this.field_5974.method_43057() < 0.45F) {
            output = output + " 對吧？";
        }
        if ("ECHOIST".equals(this.speechQuirk) && this.field_5974.method_43057() < 0.35F) {
            output = output + " " + output;
        }
        if ("RAMBLER".equals(this.socialTrait) && this.field_5974.method_43057() < 0.22F) {
            output = output + " 我也不知道為什麼突然想到這個。";
        }
        if ("OBLIVIOUS".equals(this.socialTrait) && this.field_5974.method_43057() < 0.2F) {
            output = this.field_5974.method_43056() ? "你剛剛說什麼？" : "我剛剛在看雞。";
        }
        return output;
    }

    public boolean method_20820(class_1799 stack) {
        // Returns true for every stack, without looking at it.
        return true;
    }

    /**
     * Puts the whole picked-up stack, as method_7972 of it, into the first empty slot and calls
     * method_31472 on the item entity. It does not merge with matching stacks. Only when all 36
     * slots are filled does the parent handling run.
     */
    @Override
    protected void method_5949(class_1542 item) {
        class_1799 stack = item.method_6983();
        for (int i = 0; i < this.storedInventory.size(); i++) {
            if (this.storedInventory.get(i).method_7960()) {
                this.storedInventory.set(i, stack.method_7972());
                item.method_31472();
                return;
            }
        }
        super.method_5949(item);
    }

    @Override
    public boolean method_5643(class_1282 source, float amount) {
        // The blocking state is read before super.method_5643 runs, so it describes the entity as
        // the hit arrived.
        boolean blocking = this.method_6115()
                && this.method_6030().method_31574(class_1802.field_8255);
        boolean damaged = super.method_5643(source, amount);
        // Player damage is reported through BeldeLorEventHooks. reactToCombatHit then returns
        // early for the same class_3222 attackers, so they get no animation or speech from it.
        if (damaged && source.method_5529() instanceof class_3222 player) {
            BeldeLorEventHooks.onEntityDamagedByPlayer(this, player);
        }
        if (damaged && this.method_37908() instanceof class_3218 serverWorld) {
            this.reactToCombatHit(serverWorld, source, amount, blocking);
        }
        // deadInMemory and deathLocation are set for any subtype. The world event, perception
        // update and remains run only for a DwellerEntity on a class_3218 world, with a fixed
        // fallback name when the display name is blank.
        if (damaged && this.method_29504()) {
            this.deadInMemory = true;
            this.deathLocation = this.method_24515();
            if (this instanceof DwellerEntity dweller && this.method_37908() instanceof class_3218 world) {
                BeldeLorWorldData data = BeldeLorWorldData.get(world);
                data.addEvent((this.method_5477().getString().isBlank() ? "有人" : this.method_5477().getString()) + "離開了。");
                NpcPerceptionSystem.onNpcDeath(world, data, dweller);
                RemainsSystem.createFor(world, dweller, source);
            }
        }
        return damaged;
    }

    /**
     * Reacts to hits from anything but a class_3222 attacker, which is reported through
     * BeldeLorEventHooks instead. Steps: filter to combat sources, debounce, then animate, freeze
     * and set intent. After that it either blocks and returns, or sidesteps and may speak.
     */
    private void reactToCombatHit(class_3218 world, class_1282 source, float amount, boolean wasBlocking) {
        // Before this debounce, only sources whose attacker is a class_1309, whose direct cause is
        // a class_1676, or whose damage carries the class_8111 field_42331 or field_42332 tag get
        // through.
        if (source.method_5529() instanceof class_3222) {
            return;
        }
        boolean combatHit = source.method_5529() instanceof class_1309
                || source.method_5526() instanceof class_1676
                || source.method_49708(class_8111.field_42331)
                || source.method_49708(class_8111.field_42332);
        if (!combatHit) {
            return;
        }

        long now = world.method_8510();
        // Hits less than 18 ticks apart are ignored. After a reaction at 100, a hit at 110 is
        // skipped and one at 118 reacts.
        if (now - this.lastHurtReactionTick < 18L) {
            return;
        }
        this.lastHurtReactionTick = now;
        // Each reaction overwrites whatever intent was running with COMBAT for 160 ticks and the
        // concern "hurt", and freezes the entity for 4 passes.
        this.playHurtAnimation(10);
        this.freezeByRule(4);
        this.setCurrentIntent("COMBAT", now + 160L, "hurt");
        NpcPerceptionSystem.onNpcHurtInCombat(world, this);
        DwellerCombatTacticsSystem.noteHurtReaction();

        // Counts as a block only if the hit started while blocking with field_8255, and
        // method_6079 also holds field_8255. A blocked hit plays the block sound, may say a short
        // line at 0.45, and skips both the sidestep and the hurt line.
        if (wasBlocking && this.method_6079().method_31574(class_1802.field_8255)) {
            this.playBlockAnimation(12);
            world.method_8396(null, this.method_24515(), class_3417.field_15150, class_3419.field_15248, 0.55F, 0.85F + this.field_5974.method_43057() * 0.2F);
            if (!this.hasSpeechText() && this.field_5974.method_43057() < 0.45F) {
                this.speak(this.field_5974.method_43056() ? "擋住了。" : "盾還行。");
            }
            return;
        } else if (source.method_5529() != null) {
            // Pushes sideways, perpendicular to the attacker-to-self vector, scaled to 0.18 with
            // 0.05 upward. For example, an away vector of (3,0,0) becomes (0,0,3) before scaling,
            // so the push runs along z only. It is skipped when method_1027 of the away vector is
            // 0.001 or less.
            class_243 away = this.method_19538().method_1020(source.method_5529().method_19538());
            if (away.method_1027() > 0.001D) {
                class_243 side = new class_243(-away.field_1350, 0.0D, away.field_1352).method_1029().method_1021(0.18D);
                this.method_5762(side.field_1352, 0.05D, side.field_1350);
                this.field_6007 = true;
            }
        }

        // The chance to speak is 0.28 plus 0.08 per damage point, capped at 0.72. A hit of 2 gives
        // 0.44, and a hit of 6 would give 0.76 but is held at 0.72.
        if (!this.hasSpeechText() && this.field_5974.method_43057() < Math.min(0.72F, 0.28F + amount * 0.08F)) {
            // Line choice goes in priority order: health below 35 percent of method_6063 first,
            // then a class_1548 attacker, then damage of 4 or more, then one of four mild lines.
            float hpRatio = this.method_6032() / this.method_6063();
            String line;
            if (hpRatio < 0.35F) {
                line = this.field_5974.method_43056() ? "快撐不住了！" : "誰來幫忙！";
            } else if (source.method_5529() instanceof class_1548) {
                line = this.field_5974.method_43056() ? "別炸！" : "退開！";
            } else if (amount >= 4.0F) {
                line = this.field_5974.method_43056() ? "好痛！" : "這一下很重。";
            } else {
                String[] mild = {"痛。", "別打我。", "小心點。", "我還打得動。"};
                line = mild[this.field_5974.method_43048(mild.length)];
            }
            this.speak(line);
            // Only a DwellerEntity also repeats the line in local chat at its position.
            if (this instanceof DwellerEntity dweller) {
                DwellerChatSystem.sendLocalChat(world, this.method_24515(), dweller, line);
            }
        }
    }

    @Override
    protected class_3414 method_5994() {
        return null;
    }

    @Override
    protected class_3414 method_6011(class_1282 source) {
        return class_3417.field_15115;
    }

    @Override
    protected class_3414 method_6002() {
        return class_3417.field_14904;
    }

    /**
     * Skips null states and those where method_26215 is true. Otherwise it plays the sound group's
     * method_10594 sound at volume 0.15 and pitch 0.94 to 1.06.
     */
    @Override
    protected void method_5712(class_2338 pos, class_2680 state) {
        if (state == null || state.method_26215()) {
            return;
        }
        this.method_5783(state.method_26231().method_10594(), 0.15F, 0.94F + this.field_5974.method_43057() * 0.12F);
    }

    /**
     * Every key written here has a matching read in method_5749. Position fields are written only
     * when non-null. DwellerLifeGoalSystem writes its chain data into the same compound, so its
     * keys must not reuse any of these names.
     */
    @Override
    public void method_5652(class_2487 nbt) {
        super.method_5652(nbt);
        if (this.homePos != null) {
            nbt.method_10566("HomePos", class_2512.method_10692(this.homePos));
        }
        nbt.method_10556("IsDead", this.deadInMemory);
        if (this.deathLocation != null) {
            nbt.method_10566("DeathLocation", class_2512.method_10692(this.deathLocation));
        }
        nbt.method_10569("SkinVariant", this.getSkinVariant());
        nbt.method_10556("SlimArms", this.hasSlimArms());
        nbt.method_10582("SocialTrait", this.socialTrait);
        nbt.method_10582("SpeechQuirk", this.speechQuirk);
        nbt.method_10582("BehaviorQuirks", this.behaviorQuirks);
        nbt.method_10569("SocialEnergy", this.socialEnergy);
        nbt.method_10569("Boredom", this.boredom);
        nbt.method_10569("DailyMood", this.dailyMood);
        nbt.method_10544("InnerLifeDay", this.innerLifeDay);
        nbt.method_10544("LastBoredomActionTick", this.lastBoredomActionTick);
        nbt.method_10569("Reputation", this.reputation);
        nbt.method_10582("PersonalProject", this.personalProject);
        nbt.method_10569("ProjectStage", this.projectStage);
        nbt.method_10544("LastProjectDay", this.lastProjectDay);
        if (this.projectBasePos != null) {
            nbt.method_10566("ProjectBasePos", class_2512.method_10692(this.projectBasePos));
        }
        nbt.method_10569("BaseUpgradeStage", this.baseUpgradeStage);
        nbt.method_10544("LastBaseUpgradeDay", this.lastBaseUpgradeDay);
        nbt.method_10582("BuildPlanArchetype", this.buildPlanArchetype);
        nbt.method_10569("BuildPlanStage", this.buildPlanStage);
        nbt.method_10582("CurrentIntent", this.currentIntent);
        nbt.method_10544("IntentUntilTick", this.intentUntilTick);
        nbt.method_10582("LastConcern", this.lastConcern);
        if (this instanceof DwellerEntity) {
            DwellerLifeGoalSystem.writeChainNbt((DwellerEntity) this, nbt);
        }
        nbt.method_10582("LongTermDrive", this.longTermDrive);
        nbt.method_10582("DailyHabit", this.dailyHabit);
        nbt.method_10569("HabitStrength", this.habitStrength);
        nbt.method_10569("DriveStreakDays", this.driveStreakDays);
        nbt.method_10544("IntentTallyDay", this.intentTallyDay);
        nbt.method_10569("TallySecureHome", this.tallySecureHome);
        nbt.method_10569("TallyStockSupplies", this.tallyStockSupplies);
        nbt.method_10569("TallyImproveBase", this.tallyImproveBase);
        nbt.method_10569("TallyTrainCombat", this.tallyTrainCombat);
        nbt.method_10569("TallyVisitFriend", this.tallyVisitFriend);
        nbt.method_10569("TallyObservePlayer", this.tallyObservePlayer);
        nbt.method_10569("TallyRestOrIdle", this.tallyRestOrIdle);
        nbt.method_10569("FarmExpansionRadius", this.farmExpansionRadius);
        nbt.method_10544("LastHabitDay", this.lastHabitDay);
        nbt.method_10569("MemoryEventSecure", this.memoryEventSecure);
        nbt.method_10569("MemoryEventStockpile", this.memoryEventStockpile);
        nbt.method_10569("MemoryEventSocial", this.memoryEventSocial);
        nbt.method_10582("CliqueId", this.cliqueId);
        if (this.cliqueMeetingPos != null) {
            nbt.method_10566("CliqueMeetingPos", class_2512.method_10692(this.cliqueMeetingPos));
        }
        nbt.method_10569("SocialNormWeight", this.socialNormWeight);
        nbt.method_10569("CombatSkill", this.combatSkill);
        nbt.method_10569("BuildSkill", this.buildSkill);
        nbt.method_10569("SurvivalSkill", this.survivalSkill);
        nbt.method_10569("SocialSkill", this.socialSkill);
        nbt.method_10544("LastCognitiveDecisionTick", this.lastCognitiveDecisionTick);
        nbt.method_10544("UrgentSecureUntilTick", this.urgentSecureUntilTick);
        if (this.preferredFarmPos != null) {
            nbt.method_10566("PreferredFarmPos", class_2512.method_10692(this.preferredFarmPos));
        }
        if (this.preferredFurnacePos != null) {
            nbt.method_10566("PreferredFurnacePos", class_2512.method_10692(this.preferredFurnacePos));
        }
        if (this.routeWaypoint != null) {
            nbt.method_10566("RouteWaypoint", class_2512.method_10692(this.routeWaypoint));
        }
        if (this.roomSleepPos != null) {
            nbt.method_10566("RoomSleepPos", class_2512.method_10692(this.roomSleepPos));
        }
        if (this.roomStoragePos != null) {
            nbt.method_10566("RoomStoragePos", class_2512.method_10692(this.roomStoragePos));
        }
        if (this.roomWorkshopPos != null) {
            nbt.method_10566("RoomWorkshopPos", class_2512.method_10692(this.roomWorkshopPos));
        }
        // Saved by enum name and read back through SocialFaction.byName.
        nbt.method_10582("SocialFaction", this.socialFaction.name());
        nbt.method_10569("FearOfPlayer", this.fearOfPlayer);
        nbt.method_10569("HatredOfPlayer", this.hatredOfPlayer);
        nbt.method_10544("FactionSinceDay", this.factionSinceDay);
        nbt.method_10556("Revived", this.revived);
        nbt.method_10569("AfterlifeScarDays", this.afterlifeScarDays);
        nbt.method_10544("BirthDay", this.birthDay);
        class_2499 bonds = new class_2499();
        // Bonds go into a list, each from its own toNbt. The loader rebuilds the map keys from
        // each bond's target().
        this.socialBonds.values().forEach(bond -> bonds.add(bond.toNbt()));
        nbt.method_10566("SocialBonds", bonds);
        nbt.method_10566("SocialPerception", this.socialPerception.toNbt());

        class_2487 memoryNbt = new class_2487();
        // Memories are keyed by enum name. Names that no longer match a DwellerMemoryType are
        // dropped on load.
        this.memories.forEach((type, timestamp) -> memoryNbt.method_10544(type.name(), timestamp));
        nbt.method_10566("Memories", memoryNbt);
        class_1262.method_5426(nbt, this.storedInventory);
    }

    /**
     * Reads every field back with a default where a key may be missing. Values are assigned
     * directly, so setter clamps such as 0..100 and 0..5 are not reapplied here.
     */
    @Override
    public void method_5749(class_2487 nbt) {
        super.method_5749(nbt);
        // Positions are read only when present with type 10. When absent, the field keeps whatever
        // value it already had instead of being set to null.
        if (nbt.method_10573("HomePos", 10)) {
            this.homePos = class_2512.method_10691(nbt.method_10562("HomePos"));
        }
        this.deadInMemory = nbt.method_10577("IsDead");
        if (nbt.method_10573("DeathLocation", 10)) {
            this.deathLocation = class_2512.method_10691(nbt.method_10562("DeathLocation"));
        }
        this.setSkinVariant(nbt.method_10550("SkinVariant"));
        // SlimArms is true only if the key exists and holds true.
        this.setSlimArms(nbt.method_10545("SlimArms") && nbt.method_10577("SlimArms"));
        // Blank saved values fall back to DIRECT and NONE, the same values the fields start with.
        this.socialTrait = nbt.method_10558("SocialTrait").isBlank() ? "DIRECT" : nbt.method_10558("SocialTrait");
        this.speechQuirk = nbt.method_10558("SpeechQuirk").isBlank() ? "NONE" : nbt.method_10558("SpeechQuirk");
        // Read without a default; an empty string simply means no behavior quirks.
        this.behaviorQuirks = nbt.method_10558("BehaviorQuirks");
        // Each default here matches its field's initializer: 70 for socialEnergy, 0 for the meters
        // and -1 for day and tick stamps.
        this.socialEnergy = nbt.method_10573("SocialEnergy", 99) ? nbt.method_10550("SocialEnergy") : 70;
        this.boredom = nbt.method_10573("Boredom", 99) ? nbt.method_10550("Boredom") : 0;
        this.dailyMood = nbt.method_10573("DailyMood", 99) ? nbt.method_10550("DailyMood") : 0;
        this.innerLifeDay = nbt.method_10573("InnerLifeDay", 99) ? nbt.method_10537("InnerLifeDay") : -1L;
        this.lastBoredomActionTick = nbt.method_10573("LastBoredomActionTick", 99) ? nbt.method_10537("LastBoredomActionTick") : -1L;
        this.reputation = nbt.method_10573("Reputation", 99) ? nbt.method_10550("Reputation") : 0;
        this.personalProject = nbt.method_10558("PersonalProject");
        this.projectStage = nbt.method_10573("ProjectStage", 99) ? nbt.method_10550("ProjectStage") : 0;
        this.lastProjectDay = nbt.method_10573("LastProjectDay", 99) ? nbt.method_10537("LastProjectDay") : -1L;
        if (nbt.method_10573("ProjectBasePos", 10)) {
            this.projectBasePos = class_2512.method_10691(nbt.method_10562("ProjectBasePos"));
        }
        this.baseUpgradeStage = nbt.method_10573("BaseUpgradeStage", 99) ? nbt.method_10550("BaseUpgradeStage") : 0;
        this.lastBaseUpgradeDay = nbt.method_10573("LastBaseUpgradeDay", 99) ? nbt.method_10537("LastBaseUpgradeDay") : -1L;
        this.buildPlanArchetype = nbt.method_10558("BuildPlanArchetype");
        this.buildPlanStage = nbt.method_10573("BuildPlanStage", 99) ? nbt.method_10550("BuildPlanStage") : 0;
        this.currentIntent = nbt.method_10558("CurrentIntent");
        this.intentUntilTick = nbt.method_10573("IntentUntilTick", 99) ? nbt.method_10537("IntentUntilTick") : -1L;
        this.lastConcern = nbt.method_10558("LastConcern");
        if (this instanceof DwellerEntity) {
            DwellerLifeGoalSystem.readChainNbt((DwellerEntity) this, nbt);
        }
        this.longTermDrive = nbt.method_10558("LongTermDrive");
        this.dailyHabit = nbt.method_10558("DailyHabit");
        this.habitStrength = nbt.method_10573("HabitStrength", 99) ? nbt.method_10550("HabitStrength") : 0;
        this.driveStreakDays = nbt.method_10573("DriveStreakDays", 99) ? nbt.method_10550("DriveStreakDays") : 0;
        this.intentTallyDay = nbt.method_10573("IntentTallyDay", 99) ? nbt.method_10537("IntentTallyDay") : -1L;
        this.tallySecureHome = nbt.method_10573("TallySecureHome", 99) ? nbt.method_10550("TallySecureHome") : 0;
        this.tallyStockSupplies = nbt.method_10573("TallyStockSupplies", 99) ? nbt.method_10550("TallyStockSupplies") : 0;
        this.tallyImproveBase = nbt.method_10573("TallyImproveBase", 99) ? nbt.method_10550("TallyImproveBase") : 0;
        this.tallyTrainCombat = nbt.method_10573("TallyTrainCombat", 99) ? nbt.method_10550("TallyTrainCombat") : 0;
        this.tallyVisitFriend = nbt.method_10573("TallyVisitFriend", 99) ? nbt.method_10550("TallyVisitFriend") : 0;
        this.tallyObservePlayer = nbt.method_10573("TallyObservePlayer", 99) ? nbt.method_10550("TallyObservePlayer") : 0;
        this.tallyRestOrIdle = nbt.method_10573("TallyRestOrIdle", 99) ? nbt.method_10550("TallyRestOrIdle") : 0;
        this.farmExpansionRadius = nbt.method_10573("FarmExpansionRadius", 99) ? nbt.method_10550("FarmExpansionRadius") : 0;
        this.lastHabitDay = nbt.method_10573("LastHabitDay", 99) ? nbt.method_10537("LastHabitDay") : -1L;
        // These three, and the fear, hatred and scar values below, are read with no presence check
        // and no default of their own.
        this.memoryEventSecure = nbt.method_10550("MemoryEventSecure");
        this.memoryEventStockpile = nbt.method_10550("MemoryEventStockpile");
        this.memoryEventSocial = nbt.method_10550("MemoryEventSocial");
        this.cliqueId = nbt.method_10558("CliqueId");
        if (nbt.method_10573("CliqueMeetingPos", 10)) {
            this.cliqueMeetingPos = class_2512.method_10691(nbt.method_10562("CliqueMeetingPos"));
        }
        this.socialNormWeight = nbt.method_10573("SocialNormWeight", 99) ? nbt.method_10550("SocialNormWeight") : 50;
        this.combatSkill = nbt.method_10573("CombatSkill", 99) ? nbt.method_10550("CombatSkill") : 0;
        this.buildSkill = nbt.method_10573("BuildSkill", 99) ? nbt.method_10550("BuildSkill") : 0;
        this.survivalSkill = nbt.method_10573("SurvivalSkill", 99) ? nbt.method_10550("SurvivalSkill") : 0;
        this.socialSkill = nbt.method_10573("SocialSkill", 99) ? nbt.method_10550("SocialSkill") : 0;
        this.lastCognitiveDecisionTick = nbt.method_10573("LastCognitiveDecisionTick", 99) ? nbt.method_10537("LastCognitiveDecisionTick") : -1L;
        this.urgentSecureUntilTick = nbt.method_10573("UrgentSecureUntilTick", 99) ? nbt.method_10537("UrgentSecureUntilTick") : -1L;
        if (nbt.method_10573("PreferredFarmPos", 10)) {
            this.preferredFarmPos = class_2512.method_10691(nbt.method_10562("PreferredFarmPos"));
        }
        if (nbt.method_10573("PreferredFurnacePos", 10)) {
            this.preferredFurnacePos = class_2512.method_10691(nbt.method_10562("PreferredFurnacePos"));
        }
        if (nbt.method_10573("RouteWaypoint", 10)) {
            this.routeWaypoint = class_2512.method_10691(nbt.method_10562("RouteWaypoint"));
        }
        if (nbt.method_10573("RoomSleepPos", 10)) {
            this.roomSleepPos = class_2512.method_10691(nbt.method_10562("RoomSleepPos"));
        }
        if (nbt.method_10573("RoomStoragePos", 10)) {
            this.roomStoragePos = class_2512.method_10691(nbt.method_10562("RoomStoragePos"));
        }
        if (nbt.method_10573("RoomWorkshopPos", 10)) {
            this.roomWorkshopPos = class_2512.method_10691(nbt.method_10562("RoomWorkshopPos"));
        }
        this.socialFaction = SocialFaction.byName(nbt.method_10558("SocialFaction"));
        this.fearOfPlayer = nbt.method_10550("FearOfPlayer");
        this.hatredOfPlayer = nbt.method_10550("HatredOfPlayer");
        this.factionSinceDay = nbt.method_10573("FactionSinceDay", 99) ? nbt.method_10537("FactionSinceDay") : -1L;
        this.revived = nbt.method_10577("Revived");
        this.afterlifeScarDays = nbt.method_10550("AfterlifeScarDays");
        this.birthDay = nbt.method_10573("BirthDay", 99) ? nbt.method_10537("BirthDay") : -1L;
        // The map is cleared first so a load replaces rather than merges. If two saved bonds share
        // a target, the later one wins.
        this.socialBonds.clear();
        class_2499 bonds = nbt.method_10554("SocialBonds", 10);
        for (class_2520 element : bonds) {
            SocialBond bond = SocialBond.fromNbt((class_2487) element);
            this.socialBonds.put(bond.target(), bond);
        }
        // The existing SocialPerceptionState is kept when the key is absent.
        if (nbt.method_10573("SocialPerception", 10)) {
            this.socialPerception = SocialPerceptionState.fromNbt(nbt.method_10562("SocialPerception"));
        }

        // Cleared before reading. valueOf throws IllegalArgumentException for unknown names, and
        // those entries are skipped so the remaining entries still load.
        this.memories.clear();
        class_2487 memoryNbt = nbt.method_10562("Memories");
        for (String key : memoryNbt.method_10541()) {
            try {
                this.memories.put(DwellerMemoryType.valueOf(key), memoryNbt.method_10537(key));
            } catch (IllegalArgumentException ignored) {
            }
        }
        class_1262.method_5429(nbt, this.storedInventory);
    }

    public SocialFaction getSocialFaction() {
        return this.socialFaction;
    }

    /**
     * Null becomes SocialFaction.NONE, and the given day is recorded as when the faction began.
     */
    public void setSocialFaction(SocialFaction socialFaction, long day) {
        this.socialFaction = socialFaction == null ? SocialFaction.NONE : socialFaction;
        this.factionSinceDay = day;
    }

    public int getFearOfPlayer() {
        return this.fearOfPlayer;
    }

    /**
     * Fear and hatred share the 0..100 clamp, so an entity at 95 hit with plus 20 stays at 100.
     */
    public void addFearOfPlayer(int delta) {
        this.fearOfPlayer = Math.max(0, Math.min(100, this.fearOfPlayer + delta));
    }

    public int getHatredOfPlayer() {
        return this.hatredOfPlayer;
    }

    public void addHatredOfPlayer(int delta) {
        this.hatredOfPlayer = Math.max(0, Math.min(100, this.hatredOfPlayer + delta));
    }

    public long getFactionSinceDay() {
        return this.factionSinceDay;
    }

    public boolean wasRevived() {
        return this.revived;
    }

    /**
     * Keeps the longer scar: 5 days remaining followed by markRevived(3) stays 5.
     */
    public void markRevived(int scarDays) {
        this.revived = true;
        this.afterlifeScarDays = Math.max(this.afterlifeScarDays, scarDays);
    }

    public int getAfterlifeScarDays() {
        return this.afterlifeScarDays;
    }

    /**
     * Lowers the scar by one per call and stops at 0.
     */
    public void decayAfterlifeScar() {
        if (this.afterlifeScarDays > 0) {
            this.afterlifeScarDays--;
        }
    }
}
