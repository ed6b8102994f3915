/*
 * Turns server events (joins, deaths, world ticks, kills, block breaks and uses, gifts to guests
 * and chat) into changes to BeldeLorWorldData and into speech, freezes or reactions from nearby
 * dwellers. Each player's counters and cooldowns live in one PlayerObservationState, created on
 * demand with computeIfAbsent by whichever handler runs first. Event handlers set the cooldowns,
 * and tickPlayers counts most of them down once per tick. Most speech goes through speakNearest,
 * which picks the closest living non-guest dweller in range, may ask PlayerBoundarySystem for
 * permission, records the topic, builds a DialogueEngine line and passes it to replyToPlayer.
 * Nothing is hooked until register has been called.
 */
package com.beldelor.mod.event;

import com.beldelor.mod.compat.SmfsCompat;
import com.beldelor.mod.dialogue.ChatMemeCatalog;
import com.beldelor.mod.dialogue.DialogueContext;
import com.beldelor.mod.dialogue.DialogueEngine;
import com.beldelor.mod.dialogue.DialogueLine;
import com.beldelor.mod.dialogue.DialogueTopic;
import com.beldelor.mod.dialogue.ExposureClassifier;
import com.beldelor.mod.dialogue.ExposureLevel;
import com.beldelor.mod.dialogue.PlayerChatKeywordRouter;
import com.beldelor.mod.entity.AbstractDwellerEntity;
import com.beldelor.mod.entity.DwellerEntity;
import com.beldelor.mod.entity.GuestEntity;
import com.beldelor.mod.entity.VeteranEntity;
import com.beldelor.mod.personality.DwellerPersonality;
import com.beldelor.mod.world.DwellerChatSystem;
import com.beldelor.mod.world.DwellerTradeSystem;
import com.beldelor.mod.world.KillClassifier;
import com.beldelor.mod.world.BeldeLorWorldData;
import com.beldelor.mod.world.PlayerBoundarySystem;
import com.beldelor.mod.world.ViolenceFactionSystem;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerEntityCombatEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.fabric.api.message.v1.ServerMessageEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1548;
import net.minecraft.class_1588;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2281;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2508;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.class_8111;

/** Event router. */
public final class BeldeLorEventHooks {

    /**
     * Per-player observation state keyed by player UUID. It is static and nothing in this class
     * removes entries, so a player's state stays for as long as the server process runs, across
     * disconnects and rejoins.
     */
    private static final Map<UUID, PlayerObservationState> PLAYER_STATES = new HashMap<>();

    /**
     * Fixed thank-you lines that recordHostileHelp picks from with an equal chance each. They
     * bypass DialogueEngine, so personality plays no part in them.
     */
    private static final String[] HOSTILE_HELP_LINES = {
            "謝了，剛剛那隻差點進我家。",
            "我看到了。算你幫忙一次。",
            "剛剛有點危險，謝啦。",
            "你處理得很快。",
            "那隻我本來要繞路的。",
            "今天不用補門了。",
            "好，這個我會記得。",
            "你剛剛有點像伺服器裡那種老手。",
            "別太得意，但謝了。",
            "剛剛那一下不錯。",
            "我本來想跑的。",
            "至少今晚安靜一點。",
            "怪物少一隻，大家少修一面牆。",
            "我去留言屋記一下。",
            "你不是只會挖洞嘛。",
            "行，今天算你站我們這邊。"
    };

    private BeldeLorEventHooks() {
    }

    /**
     * Hooks every handler into the Fabric event buses. The callback wrappers narrow the world and
     * player to their server types before calling the handlers, so the handlers only ever see
     * server-side objects.
     */
    public static void register() {
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> onJoin(handler.field_14140));
        // Fabric passes alive as true when the old player was not dead (for example a dimension
        // return). Only real deaths reach onRespawn, so the death counters are not raised by those
        // copies.
        ServerPlayerEvents.AFTER_RESPAWN.register((oldPlayer, newPlayer, alive) -> {
            if (!alive) {
                onRespawn(oldPlayer, newPlayer);
            }
        });
        ServerTickEvents.END_WORLD_TICK.register(BeldeLorEventHooks::tickPlayers);
        ServerEntityCombatEvents.AFTER_KILLED_OTHER_ENTITY.register(BeldeLorEventHooks::afterKill);
        PlayerBlockBreakEvents.AFTER.register((world, player, pos, state, blockEntity) -> {
            if (world instanceof class_3218 serverWorld && player instanceof class_3222 serverPlayer) {
                afterBlockBreak(serverWorld, serverPlayer, pos, state);
            }
        });
        // The handler only observes: the callback hands back the same fixed result whether or not
        // afterUseBlock ran, so vanilla handling of the click is left unchanged.
        UseBlockCallback.EVENT.register((player, world, hand, hitResult) -> {
            if (world instanceof class_3218 serverWorld && player instanceof class_3222 serverPlayer) {
                afterUseBlock(serverWorld, serverPlayer, hand, hitResult);
            }
            return class_1269.field_5811;
        });
        // A gift needs a guest target and a non-empty stack in the hand used. The stack is read
        // twice, once for the check and once for the handler.
        UseEntityCallback.EVENT.register((player, world, hand, entity, hitResult) -> {
            if (world instanceof class_3218 serverWorld
                    && player instanceof class_3222 serverPlayer
                    && entity instanceof GuestEntity guest
                    && !player.method_5998(hand).method_7960()) {
                onGuestGift(serverWorld, serverPlayer, guest, player.method_5998(hand));
            }
            return class_1269.field_5811;
        });
        // Only the plain text of the signed message is used, so formatting and the signature play
        // no part in routing.
        ServerMessageEvents.CHAT_MESSAGE.register((message, sender, params) ->
                onChat(sender, message.method_46291().getString()));
    }

    /**
     * Picks a greeting topic from when this player was last seen. Since PLAYER_STATES is filled
     * lazily and kept for the process lifetime, "first seen" means the first join since the server
     * started, not the player's first ever visit.
     */
    private static void onJoin(class_3222 player) {
        if (!(player.method_37908() instanceof class_3218 world)) {
            return;
        }
        BeldeLorWorldData data = BeldeLorWorldData.get(world);
        PlayerObservationState state = PLAYER_STATES.computeIfAbsent(player.method_5667(), ignored -> new PlayerObservationState());
        // A new state has lastSeenTick 0, so any join with no earlier record in this process
        // counts as the first.
        boolean firstSeenThisSession = state.lastSeenTick <= 0L;
        // lastSeenTick is written only on join, so the gap runs from the previous join, not from
        // when the player left. For example, last join at tick 1000 and this one at 80000 gives
        // 79000, which is more than 72000, so TIME_LONG_AWAY is used.
        boolean longAway = state.lastSeenTick > 0L && world.method_8510() - state.lastSeenTick > 72000L;
        state.lastSeenTick = world.method_8510();
        DialogueTopic topic = firstSeenThisSession
                ? DialogueTopic.TIME_FIRST_JOIN
                : longAway ? DialogueTopic.TIME_LONG_AWAY : DialogueTopic.TIME_REJOIN;
        speakNearest(world, player, topic, 18.0);
        // Joining always raises community mood by 1. A first join adds 5 focus and any later join
        // adds 2.
        data.addCommunityMood(1);
        data.addFocus(player.method_5667(), firstSeenThisSession ? 5 : 2);
        data.addEvent(player.method_7334().getName() + "回來了。");
    }

    /**
     * Splits chat into two paths. Text that ExposureClassifier rates NONE goes to keyword routing
     * and ordinary small talk. Anything else counts as an exposure question and costs social
     * standing, mood and guest visits.
     */
    private static void onChat(class_3222 player, String text) {
        if (!(player.method_37908() instanceof class_3218 world)) {
            return;
        }
        ExposureLevel level = ExposureClassifier.classify(text);
        if (level == ExposureLevel.NONE) {
            // Keyword matches share a per-player cooldown in PlayerChatKeywordRouter. A match that
            // arrives while the cooldown is running is dropped with no reply at all; it does not
            // fall back to small talk.
            PlayerChatKeywordRouter.ChatMatch match = PlayerChatKeywordRouter.route(text);
            if (match.type() != PlayerChatKeywordRouter.MatchType.NONE) {
                // The cooldown is consumed before the match type is examined, so trade, meme and
                // topic matches all use up the same allowance.
                if (!PlayerChatKeywordRouter.tryConsumeCooldown(player.method_5667(), world.method_8510())) {
                    return;
                }
                if (match.type() == PlayerChatKeywordRouter.MatchType.TRADE) {
                    DwellerTradeSystem.tryChatTrade(world, player, match.tradeItem());
                    return;
                }
                if (match.type() == PlayerChatKeywordRouter.MatchType.MEME && match.memeId() != null) {
                    speakNearestMeme(world, player, match.memeId(), 18.0, false);
                    return;
                }
                if (match.topic() != null) {
                    speakNearest(world, player, match.topic(), 18.0, false);
                }
                return;
            }
            // Unmatched ordinary chat always gets a SOCIAL_TALK_NEAR reply with no cooldown. Like
            // every chat reply it passes false, so the proactive-speech roll is skipped.
            speakNearest(world, player, DialogueTopic.SOCIAL_TALK_NEAR, 18.0, false);
            return;
        }
        // Repeat tracking for exposure messages. The third counted message answers with
        // EXPOSE_REPEAT and returns early, skipping all penalties below. The cooldown is reduced
        // once per exposure message here, not per tick, so after a trigger the next 12000 exposure
        // messages are not counted.
        PlayerObservationState state = PLAYER_STATES.computeIfAbsent(player.method_5667(), ignored -> new PlayerObservationState());
        if (state.exposeRepeatCooldown > 0) {
            state.exposeRepeatCooldown--;
        } else if (level != ExposureLevel.NONE) {
            state.exposeRepeatCount++;
            if (state.exposeRepeatCount >= 3) {
                state.exposeRepeatCount = 0;
                state.exposeRepeatCooldown = 20 * 60 * 10;
                speakNearest(world, player, DialogueTopic.EXPOSE_REPEAT, 24.0, false);
                dataFor(world).addEvent("有人一直問同樣的問題。");
                return;
            }
        }
        // From here the message is an exposure question that was not absorbed by the repeat rule.
        BeldeLorWorldData data = BeldeLorWorldData.get(world);
        // Being near a guest replaces the normal exposure reply. Each such question raises the
        // player's forbidden-question count and costs 35 focus, 18 social and 3 mood. A third
        // question hides guests for a week and removes the ones nearby; earlier ones hide guests
        // for a day and make the nearest guest stare.
        if (isTalkingToGuest(world, player)) {
            int count = data.addForbiddenQuestion(player.method_5667());
            data.addFocus(player.method_5667(), 35);
            data.addSocial(player.method_5667(), -18);
            data.addCommunityMood(-3);
            // The day number is whole game days (24000 ticks each). Suppression lasts until that
            // day plus 1 or 7.
            long day = world.method_8532() / 24000L;
            if (count >= 3) {
                data.suppressGuestsUntil(day + 7);
                data.addEvent("別再問了。");
                vanishGuestsNear(world, player);
            } else {
                data.suppressGuestsUntil(day + 1);
                data.addEvent("有人試著和灰衣人說話。");
                stareWithNearestGuest(world, player, count);
            }
            // Dwellers nearby freeze for 60 ticks on the first question and 120 once the count
            // reaches 2.
            freezeNearbyDwellers(world, player, count >= 2 ? 120 : 60);
            return;
        }
        // The exposure level picks the topic. NONE maps to small talk so the switch covers every
        // constant.
        DialogueTopic topic = switch (level) {
            case MILD -> DialogueTopic.EXPOSE_MILD;
            case DIRECT -> DialogueTopic.EXPOSE_DIRECT;
            case GUEST -> DialogueTopic.EXPOSE_GUEST;
            case NONE -> DialogueTopic.SOCIAL_TALK_NEAR;
        };
        // MILD questions cost 5 social and 1 mood. DIRECT and GUEST cost 25 and 4.
        data.addSocial(player.method_5667(), level == ExposureLevel.MILD ? -5 : -25);
        data.addCommunityMood(level == ExposureLevel.MILD ? -1 : -4);
        // GUEST-level questions raise the same forbidden-question count as the near-guest branch
        // even when no guest is nearby. Suppression is always set to one day, and the later call
        // stretches it to seven once the count reaches 3.
        if (level == ExposureLevel.GUEST) {
            long day = world.method_8532() / 24000L;
            int count = data.addForbiddenQuestion(player.method_5667());
            data.addFocus(player.method_5667(), 40);
            data.suppressGuestsUntil(day + 1);
            if (count >= 3) {
                data.suppressGuestsUntil(day + 7);
            }
            data.addEvent("有人問了不該問的。");
        }
        freezeNearbyDwellers(world, player, level == ExposureLevel.MILD ? 40 : 160);
        // Mild questions also make every living dweller within 24 sneak for 200 ticks, and each
        // one has a 35% chance to say "?" on its own.
        if (level == ExposureLevel.MILD) {
            for (DwellerEntity dweller : world.method_8390(DwellerEntity.class, player.method_5829().method_1014(24.0),
                    class_1309::method_5805)) {
                dweller.playSneakAnimation(200);
                if (world.method_8409().method_43057() < 0.35F) {
                    dweller.speak("?");
                }
            }
        }
        speakNearest(world, player, topic, 24.0, false);
    }

    /**
     * Handles a gift to a guest. The guest answers with a GUEST_GIFT line in the ZEN personality,
     * and speakNearest then lets the closest non-guest dweller react as well, subject to the
     * proactive-speech roll.
     */
    private static void onGuestGift(class_3218 world, class_3222 player, GuestEntity guest, class_1799 stack) {
        // The stack is checked again here, and the gift is refused when method_5858 between guest
        // and player is above 16.0.
        if (stack.method_7960() || guest.method_5858(player) > 16.0) {
            return;
        }
        BeldeLorWorldData data = BeldeLorWorldData.get(world);
        data.addSocial(player.method_5667(), 6);
        data.addCommunityMood(1);
        data.addEvent(player.method_7334().getName() + " 送了東西給旅人。");
        // P_ITEM is filled from the stack's name before the stack is changed below, so the line
        // names the item that was given.
        guest.speak(DialogueEngine.line(DialogueTopic.GUEST_GIFT, DwellerPersonality.ZEN,
                DialogueContext.of(world, player).put("P_ITEM", stack.method_7964().getString()), guest.method_6051(), guest.method_5667()));
        speakNearest(world, player, DialogueTopic.GUEST_GIFT, 18.0);
        // method_7934(1) on the held stack comes last, after the reward and both lines have been
        // produced.
        stack.method_7934(1);
    }

    /**
     * Chooses a death reaction. Priority is creeper, then lava, then DIE_MULTI when there have
     * been at least 3 recent deaths, and DIE_FALL otherwise.
     */
    private static void onRespawn(class_3222 oldPlayer, class_3222 player) {
        if (!(player.method_37908() instanceof class_3218 world)) {
            return;
        }
        PlayerObservationState state = PLAYER_STATES.computeIfAbsent(player.method_5667(), ignored -> new PlayerObservationState());
        state.recentDeaths++;
        // Each death restarts the 12000-tick (ten-minute) window. tickPlayers sets recentDeaths
        // back to 0 only when the window runs out, so three deaths each within ten minutes of the
        // one before give DIE_MULTI.
        state.deathCooldownTicks = 20 * 60 * 10;
        // The cause is read from the old player object's damage record, since the new player
        // object starts fresh. If there is no record the cause stays empty.
        if (oldPlayer != null && oldPlayer.method_6081() != null) {
            if (oldPlayer.method_6081().method_5529() instanceof class_1548) {
                state.lastDeathCause = "creeper";
            } else if (oldPlayer.method_6081().method_49708(class_8111.field_42338)
                    || oldPlayer.method_6081().method_49708(class_8111.field_42335)
                    || oldPlayer.method_6081().method_49708(class_8111.field_42337)) {
                state.lastDeathCause = "lava";
            }
        }
        BeldeLorWorldData data = BeldeLorWorldData.get(world);
        data.addCommunityMood(-1);
        data.addFocus(player.method_5667(), 8);
        // For example, a third death to lava within the window still gives DIE_LAVA, because cause
        // checks come before the death count.
        DialogueTopic topic = "creeper".equals(state.lastDeathCause)
                ? DialogueTopic.DIE_CREEPER
                : "lava".equals(state.lastDeathCause)
                ? DialogueTopic.DIE_LAVA
                : state.recentDeaths >= 3 ? DialogueTopic.DIE_MULTI : DialogueTopic.DIE_FALL;
        data.addEvent(state.recentDeaths >= 3 ? "有人一直死。" : "有人又回家了。");
        speakNearest(world, player, topic, 32.0);
        // The cause is cleared once used so it cannot carry over to a later death whose cause is
        // not recognised.
        state.lastDeathCause = "";
    }

    private static BeldeLorWorldData dataFor(class_3218 world) {
        return BeldeLorWorldData.get(world);
    }

    /**
     * Sign and chest checks look at the clicked block and run before the hand filter, so they fire
     * for either hand and for an empty hand. The build counter counts main-hand uses with a
     * non-empty stack, not confirmed block placements.
     */
    private static void afterUseBlock(class_3218 world, class_3222 player, class_1268 hand, class_3965 hitResult) {
        class_2338 pos = hitResult.method_17777();
        // The block at the hit position is read after the use, so the sign check sees whatever is
        // at that position at that moment.
        if (world.method_8320(pos).method_26204() instanceof class_2508) {
            PlayerBoundarySystem.onSignPlaced(world, player, pos);
        }
        if (world.method_8320(pos).method_26204() instanceof class_2281) {
            PlayerBoundarySystem.onChestOpened(world, player, pos);
        }
        // The off hand and empty hands stop here, so they neither raise the build counter nor
        // trigger build comments.
        if (!hand.equals(class_1268.field_5808) || player.method_5998(hand).method_7960()) {
            return;
        }
        PlayerObservationState state = PLAYER_STATES.computeIfAbsent(player.method_5667(), ignored -> new PlayerObservationState());
        state.buildPlacementCount++;
        // The cooldown counts down per tick in tickPlayers, while the placement count moves per
        // use of the hand and keeps climbing during the cooldown. So the first use after the
        // cooldown ends can comment immediately if 40 uses have already piled up.
        if (state.buildCommentCooldown > 0) {
            return;
        }
        if (state.buildPlacementCount < 40) {
            return;
        }
        state.buildPlacementCount = 0;
        // The height span starts at the player's own Y, so it always includes the player's level
        // even when every block in the scan lies above or below it.
        int minY = player.method_31478();
        int maxY = player.method_31478();
        for (class_2338 scan : class_2338.method_25996(player.method_24515(), 16, 12, 16)) {
            if (!world.method_8320(scan).method_26215()) {
                maxY = Math.max(maxY, scan.method_10264());
                minY = Math.min(minY, scan.method_10264());
            }
        }
        // A span over 18 counts as tall. For example, blocks reaching from Y 60 to Y 80 give 20,
        // so BUILD_TALL is chosen; anything flatter gets BUILD_UGLY. The 4800-tick cooldown is set
        // either way.
        DialogueTopic topic = maxY - minY > 18 ? DialogueTopic.BUILD_TALL : DialogueTopic.BUILD_UGLY;
        state.buildCommentCooldown = 20 * 60 * 4;
        speakNearest(world, player, topic, 24.0);
    }

    /**
     * Runs at the end of every world tick but works only for the single dimension key checked
     * below. The cooldowns counted down here therefore advance only while that dimension ticks,
     * and players elsewhere are never observed.
     */
    private static void tickPlayers(class_3218 world) {
        // Without this guard each dimension's tick would run the loop, and cooldowns for players
        // in it would advance once more per tick.
        if (!class_1937.field_25179.equals(world.method_27983())) {
            return;
        }
        for (class_3222 player : world.method_18456()) {
            // Cooldowns are counted down before the checks run, so a check on a cooldown that has
            // just reached 0 can fire in the same tick. The armor cooldowns and the SMFS cooldown
            // are handled inside their own methods instead.
            PlayerObservationState state = PLAYER_STATES.computeIfAbsent(player.method_5667(), ignored -> new PlayerObservationState());
            if (state.deathCooldownTicks > 0) {
                state.deathCooldownTicks--;
                if (state.deathCooldownTicks == 0) {
                    state.recentDeaths = 0;
                }
            }
            if (state.miningCommentCooldown > 0) {
                state.miningCommentCooldown--;
            }
            if (state.toolWarnCooldown > 0) {
                state.toolWarnCooldown--;
            }
            if (state.nightWorkCooldown > 0) {
                state.nightWorkCooldown--;
            }
            if (state.hostileHelpCooldown > 0) {
                state.hostileHelpCooldown--;
            }
            if (state.deepMineCooldown > 0) {
                state.deepMineCooldown--;
            }
            if (state.holeDigCooldown > 0) {
                state.holeDigCooldown--;
            }
            if (state.buildCommentCooldown > 0) {
                state.buildCommentCooldown--;
            }
            // The order is fixed: culture signals, then stare and follow, then armor, then tool
            // and night, then SMFS.
            recordCultureSignals(world, player);
            tickObservation(world, player, state);
            tickArmor(world, player, state);
            tickToolAndNight(world, player, state);
            tickSmfsPresence(world, player, state);
        }
    }

    /**
     * Counts breaks in a 2400-tick (two-minute) window and tracks vertical digging in one X/Z
     * column. Every break also adds 1 dig culture.
     */
    private static void afterBlockBreak(class_3218 world, class_3222 player, class_2338 pos, class_2680 state) {
        PlayerObservationState observation = PLAYER_STATES.computeIfAbsent(player.method_5667(), ignored -> new PlayerObservationState());
        long now = world.method_8510();
        // The window is a fixed block, not a sliding one. When more than 2400 ticks have passed
        // since its start, the count restarts from this break.
        if (now - observation.blockBreakWindowStart > 20L * 60L * 2L) {
            observation.blockBreakWindowStart = now;
            observation.blockBreaksInWindow = 0;
        }
        observation.blockBreaksInWindow++;
        BeldeLorWorldData.get(world).addPlayerDigCulture(player.method_5667(), 1);
        // Any break while the player's block Y is below 0 can trigger DIG_DEEP, limited by a
        // 6000-tick cooldown.
        if (player.method_31478() < 0 && observation.deepMineCooldown <= 0) {
            observation.deepMineCooldown = 20 * 60 * 5;
            speakNearest(world, player, DialogueTopic.DIG_DEEP, 24.0);
            BeldeLorWorldData.get(world).addEvent("有人在很深的地方挖礦。");
        }
        // Depth is measured from the first break in the current column and only grows. For
        // example, breaks at Y 64, 63 and down to 59 in one column give depth 5 and DIG_HOLE. A
        // break in any other column restarts tracking at depth 0.
        if (observation.verticalDigX == pos.method_10263() && observation.verticalDigZ == pos.method_10260()) {
            observation.verticalDigDepth = Math.max(observation.verticalDigDepth, observation.verticalDigStartY - pos.method_10264());
        } else {
            observation.verticalDigX = pos.method_10263();
            observation.verticalDigZ = pos.method_10260();
            observation.verticalDigStartY = pos.method_10264();
            observation.verticalDigDepth = 0;
        }
        // The depth stays at 5 or more until the column changes, so after the 7200-tick cooldown
        // ends the next break in that column triggers DIG_HOLE again.
        if (observation.verticalDigDepth >= 5 && observation.holeDigCooldown <= 0) {
            observation.holeDigCooldown = 20 * 60 * 6;
            speakNearest(world, player, DialogueTopic.DIG_HOLE, 22.0);
        }
        // Diamond ore takes priority over the break-count comments and shares the 2400-tick mining
        // cooldown with DIG_LONG.
        if (isDiamondOre(state) && observation.miningCommentCooldown <= 0) {
            observation.miningCommentCooldown = 20 * 60 * 2;
            speakNearest(world, player, DialogueTopic.DIG_DIAMOND, 24.0);
            BeldeLorWorldData.get(world).addCommunityMood(2);
            BeldeLorWorldData.get(world).addFocus(player.method_5667(), 10);
            BeldeLorWorldData.get(world).addEvent("有人找到鑽石了。");
        } else if (observation.blockBreaksInWindow >= 90 && observation.miningCommentCooldown <= 0) {
            observation.miningCommentCooldown = 20 * 60 * 2;
            speakNearest(world, player, DialogueTopic.DIG_LONG, 24.0);
            BeldeLorWorldData.get(world).addEvent("有人挖很久。");
        } else if (observation.blockBreaksInWindow >= 130 && world.method_8409().method_43057() < 0.08F) {
            speakNearest(world, player, DialogueTopic.DIG_NO_ORE, 24.0);
        }
    }

    /**
     * Runs every tick for every observed player. It adds 1 sneak culture for sneaking while the
     * movement value is above 0.004, and 1 night culture for moving during ticks 13000 to 23000 of
     * the day with the value above 0.01.
     */
    private static void recordCultureSignals(class_3218 world, class_3222 player) {
        BeldeLorWorldData data = BeldeLorWorldData.get(world);
        if (player.method_5715() && player.method_18798().method_37268() > 0.004) {
            data.addPlayerSneakCulture(player.method_5667(), 1);
        }
        long time = world.method_8532() % 24000L;
        if (time >= 13000L && time <= 23000L && player.method_18798().method_37268() > 0.01) {
            data.addPlayerNightCulture(player.method_5667(), 1);
        }
    }

    /**
     * Tracks how long the player looks at and stays close to the nearest non-guest dweller within
     * 24. If none is there, all tracking is reset.
     */
    private static void tickObservation(class_3218 world, class_3222 player, PlayerObservationState state) {
        AbstractDwellerEntity nearest = world.method_8390(AbstractDwellerEntity.class, player.method_5829().method_1014(24.0),
                        entity -> entity.method_5805() && !(entity instanceof GuestEntity)).stream()
                .min(Comparator.comparingDouble(player::method_5858))
                .orElse(null);
        if (nearest == null) {
            state.staredEntity = null;
            state.followedEntity = null;
            state.stareTicks = 0;
            state.followTicks = 0;
            return;
        }
        class_243 toEntity = nearest.method_33571().method_1020(player.method_33571()).method_1029();
        // Both vectors are normalised, so this is the cosine of the angle. 0.965 allows roughly 15
        // degrees off centre.
        double lookDot = player.method_5828(1.0F).method_1029().method_1026(toEntity);
        if (lookDot > 0.965 && player.method_5858(nearest) < 80.0) {
            if (nearest.method_5667().equals(state.staredEntity)) {
                state.stareTicks++;
            } else {
                state.staredEntity = nearest.method_5667();
                state.stareTicks = 1;
            }
            // The check uses == rather than >=, so a stare produces one line. Looking away takes 2
            // per tick off the count, and the count must climb back to exactly 100 before the next
            // line.
            if (state.stareTicks == 100) {
                nearest.speak(DialogueEngine.line(DialogueTopic.MOVE_STARE, personality(nearest),
                        DialogueContext.of(world, player), nearest.method_6051()));
            }
        } else {
            // Decay is twice the growth, so short glances away only slow the stare count down and
            // do not reset it.
            state.stareTicks = Math.max(0, state.stareTicks - 2);
        }
        if (player.method_5858(nearest) < 36.0 && player.method_18798().method_37268() > 0.015) {
            if (nearest.method_5667().equals(state.followedEntity)) {
                state.followTicks++;
            } else {
                state.followedEntity = nearest.method_5667();
                state.followTicks = 1;
            }
            // 600 ticks of staying close while moving, with decay by 2 when not. As with staring,
            // the line fires once when the count reaches 600.
            if (state.followTicks == 600) {
                // For an ordinary dweller a failed proactive-speech roll resets the count to 0, so
                // a full 600 more ticks are needed. Other dweller types skip the roll, stop
                // moving, turn to the player and speak.
                if (nearest instanceof DwellerEntity dweller
                        && !PlayerBoundarySystem.rollProactiveSpeech(world, player, dweller)) {
                    state.followTicks = 0;
                } else {
                    nearest.method_5942().method_6340();
                    nearest.method_5988().method_6226(player, 30.0F, 30.0F);
                    nearest.speak(DialogueEngine.line(DialogueTopic.MOVE_FOLLOW, personality(nearest),
                            DialogueContext.of(world, player), nearest.method_6051()));
                }
            }
        } else {
            state.followTicks = Math.max(0, state.followTicks - 2);
        }
    }

    /**
     * Each armor set has its own 24000-tick cooldown, counted down here instead of in tickPlayers.
     * Wearing both sets at once is impossible, so at most one comment fires per tick.
     */
    private static void tickArmor(class_3218 world, class_3222 player, PlayerObservationState state) {
        if (state.diamondArmorCooldown > 0) {
            state.diamondArmorCooldown--;
        }
        if (state.netheriteArmorCooldown > 0) {
            state.netheriteArmorCooldown--;
        }
        // The check repeats every tick, so a full set keeps drawing a comment every 20 minutes for
        // as long as it is worn.
        if (state.diamondArmorCooldown <= 0 && hasFullArmor(player, true)) {
            state.diamondArmorCooldown = 20 * 60 * 20;
            speakNearest(world, player, DialogueTopic.ITEM_FULL_DIAMOND, 20.0);
        }
        if (state.netheriteArmorCooldown <= 0 && hasFullArmor(player, false)) {
            state.netheriteArmorCooldown = 20 * 60 * 20;
            speakNearest(world, player, DialogueTopic.ITEM_FULL_NETHERITE, 20.0);
        }
    }

    /**
     * Tool and night comments each use a 6000-tick cooldown.
     */
    private static void tickToolAndNight(class_3218 world, class_3222 player, PlayerObservationState state) {
        class_1799 hand = player.method_6047();
        // Only stacks that pass method_7963 are checked. The warning fires when method_7936 minus
        // method_7919 is 12 or less; for example, 250 and 240 leave 10.
        if (state.toolWarnCooldown <= 0 && hand.method_7963() && hand.method_7936() - hand.method_7919() <= 12) {
            state.toolWarnCooldown = 20 * 60 * 5;
            speakNearest(world, player, DialogueTopic.ITEM_BROKEN, 18.0);
        }
        // Night is ticks 13000 to 23000 of the 24000-tick day. The player must also be moving, so
        // standing still at night draws no comment.
        long time = world.method_8532() % 24000L;
        if (state.nightWorkCooldown <= 0 && time >= 13000L && time <= 23000L && player.method_18798().method_37268() > 0.01) {
            state.nightWorkCooldown = 20 * 60 * 5;
            speakNearest(world, player, DialogueTopic.TIME_NIGHT_WORK, 18.0);
        }
    }

    /**
     * Only runs when the SMFS compat reports loaded. Its own cooldown is counted down here, and
     * while it runs no scan is made.
     */
    private static void tickSmfsPresence(class_3218 world, class_3222 player, PlayerObservationState state) {
        if (!SmfsCompat.isLoaded()) {
            return;
        }
        if (state.smfsCooldown > 0) {
            state.smfsCooldown--;
            return;
        }
        // Looks for any entity within 32 that SmfsCompat treats as ghost-like. A hit lowers sanity
        // by 0.25, brings a reply and freezes dwellers within 24 for 40 ticks, then waits 300
        // ticks.
        boolean ghostNear = !world.method_8333(player, player.method_5829().method_1014(32.0),
                SmfsCompat::isGhostLike).isEmpty();
        if (ghostNear) {
            state.smfsCooldown = 20 * 15;
            SmfsCompat.nudgeSanity(player, -0.25F);
            speakNearest(world, player, DialogueTopic.SMFS_GHOST_NEAR, 32.0);
            freezeNearbyDwellers(world, player, 40);
        }
    }

    /**
     * Only kills by a server player count. Dweller kills are scored with KillClassifier, while
     * other kills go to hostile-help scoring when the victim is a class_1588.
     */
    private static void afterKill(class_3218 world, class_1297 entity, class_1309 killedEntity) {
        if (entity instanceof class_3222 player) {
            BeldeLorWorldData data = BeldeLorWorldData.get(world);
            long day = world.method_8532() / 24000L;
            if (killedEntity instanceof DwellerEntity dweller) {
                // The classifier receives the kill count from before this kill, so the first kill
                // is classified with 0.
                int kills = data.addDwellerKill(player.method_5667());
                KillClassifier.KillType killType = KillClassifier.classify(player, dweller,
                        killedEntity.method_6081(), kills - 1);
                // Accidental kills cost 40 social and 10 mood; every other type costs 100 and 25.
                // Focus rises by 80 regardless of type.
                data.addSocial(player.method_5667(), killType == KillClassifier.KillType.ACCIDENTAL ? -40 : -100);
                data.addCommunityMood(killType == KillClassifier.KillType.ACCIDENTAL ? -10 : -25);
                data.addFocus(player.method_5667(), 80);
                data.addEvent(kills >= 3 ? "倖存者開始搬離。" : "他殺了他。");
                // Silence is set to the next day for every kill type except accidental and
                // defensive.
                if (killType != KillClassifier.KillType.ACCIDENTAL && killType != KillClassifier.KillType.DEFENSIVE) {
                    data.setSilenceUntilDay(day + 1);
                }
                // Unlike speakNearest, every living dweller in range speaks here, guests included,
                // and there is no proactive-speech roll.
                speakAllNearby(world, player, DialogueTopic.PLAYER_KILL_DWELLER, 32.0);
                ViolenceFactionSystem.onDwellerKilledByPlayer(world, data, player, dweller, kills, killType);
            } else if (killedEntity instanceof class_1588) {
                recordHostileHelp(world, data, player, killedEntity);
            }
        }
    }

    /**
     * Rewards killing a hostile near dwellers. The cooldown starts only when at least one witness
     * is found, so a kill with nobody nearby does not use up the chance.
     */
    private static void recordHostileHelp(class_3218 world, BeldeLorWorldData data,
                                          class_3222 player, class_1309 killedEntity) {
        PlayerObservationState state = PLAYER_STATES.computeIfAbsent(player.method_5667(), ignored -> new PlayerObservationState());
        if (state.hostileHelpCooldown > 0) {
            return;
        }
        // Witnesses are the up to 4 living, non-frozen dwellers closest to the killed mob within
        // 30 of it, ordered by distance to the mob, not to the player.
        List<DwellerEntity> witnesses = world.method_8390(DwellerEntity.class,
                        killedEntity.method_5829().method_1014(30.0),
                        candidate -> candidate.method_5805() && !candidate.isFrozenByRule()).stream()
                .sorted(Comparator.comparingDouble(candidate -> candidate.method_5858(killedEntity)))
                .limit(4)
                .toList();
        if (witnesses.isEmpty()) {
            return;
        }
        // 3200 ticks, counted down in tickPlayers.
        state.hostileHelpCooldown = 3200;
        int helped = data.addHostileHelp(player.method_5667());
        // The social gain is 3 plus the witness count, and the witness count is at most 4 already,
        // so the gain is 4 to 7.
        data.addSocial(player.method_5667(), 3 + Math.min(4, witnesses.size()));
        // From the fourth help on, focus gains 2 less. For example, 2 witnesses on the third help
        // give +7 focus, and on the fourth give +5.
        data.addFocus(player.method_5667(), helped >= 4 ? 3 + witnesses.size() : 5 + witnesses.size());
        data.addCommunityMood(1);
        data.addEvent(player.method_7334().getName() + " 幫附近的人清掉了怪物。");
        int spoken = 0;
        for (DwellerEntity dweller : witnesses) {
            dweller.method_5988().method_6226(player, 25.0F, 25.0F);
            dweller.freezeByRule(30 + world.method_8409().method_43048(35));
            // At most two witnesses speak, each with an 82% chance, and each can pick the same
            // line independently. All witnesses turn to the player and freeze for 30 to 64 ticks.
            if (spoken < 2 && world.method_8409().method_43057() < 0.82F) {
                String line = HOSTILE_HELP_LINES[world.method_8409().method_43048(HOSTILE_HELP_LINES.length)];
                dweller.speak(line);
                DwellerChatSystem.sendLocalChat(world, dweller.method_24515(), dweller, line);
                spoken++;
            }
        }
    }

    /**
     * Public entry point for damage dealt by a player. Guests and ordinary dwellers react with
     * different penalties, and veterans get no response from this method.
     */
    public static void onEntityDamagedByPlayer(AbstractDwellerEntity target, class_3222 player) {
        if (!(target.method_37908() instanceof class_3218 world)) {
            return;
        }
        BeldeLorWorldData data = BeldeLorWorldData.get(world);
        long day = world.method_8532() / 24000L;
        // A second attack on a guest (counted per player) hides guests for 3 days instead of 1 and
        // changes the recorded event text. Sanity also drops by 1.0.
        if (target instanceof GuestEntity) {
            int attacks = data.addGuestAttack(player.method_5667());
            data.addSocial(player.method_5667(), -60);
            data.addCommunityMood(-15);
            data.addFocus(player.method_5667(), 60);
            data.addEvent(attacks >= 2 ? "旅人今天都不見了。" : "灰衣人被攻擊了。");
            data.suppressGuestsUntil(day + (attacks >= 2 ? 3 : 1));
            target.speak(DialogueEngine.line(DialogueTopic.PLAYER_ATTACK_GUEST, personality(target),
                    DialogueContext.of(world, player), target.method_6051(), target.method_5667()));
            SmfsCompat.nudgeSanity(player, -1.0F);
        } else if (!(target instanceof VeteranEntity)) {
            data.addSocial(player.method_5667(), -60);
            data.addCommunityMood(-8);
            data.addFocus(player.method_5667(), 35);
            data.addEvent("有人被打了。");
            target.speak(DialogueEngine.line(DialogueTopic.PLAYER_ATTACK_DWELLER, personality(target),
                    DialogueContext.of(world, player), target.method_6051()));
        }
    }

    /**
     * The box query widened by 10 gives candidates, and each living guest must also have
     * method_5858 below 100.0.
     */
    private static boolean isTalkingToGuest(class_3218 world, class_3222 player) {
        return world.method_8390(GuestEntity.class, player.method_5829().method_1014(10.0), class_1309::method_5805)
                .stream()
                .anyMatch(guest -> player.method_5858(guest) < 100.0);
    }

    /**
     * The nearest guest within a 14-widened box stops, turns to the player and freezes. The second
     * forbidden question onwards gives a longer freeze and a different line.
     */
    private static void stareWithNearestGuest(class_3218 world, class_3222 player, int count) {
        GuestEntity guest = world.method_8390(GuestEntity.class, player.method_5829().method_1014(14.0), class_1309::method_5805)
                .stream()
                .min(Comparator.comparingDouble(player::method_5858))
                .orElse(null);
        if (guest == null) {
            return;
        }
        guest.method_5942().method_6340();
        guest.method_5988().method_6226(player, 30.0F, 30.0F);
        guest.freezeByRule(count >= 2 ? 100 : 60);
        guest.speak(count >= 2 ? "不用理。" : "......");
    }

    /**
     * Calls method_31472 on every living guest in a 32-widened box around the player.
     */
    private static void vanishGuestsNear(class_3218 world, class_3222 player) {
        for (GuestEntity guest : world.method_8390(GuestEntity.class, player.method_5829().method_1014(32.0), class_1309::method_5805)) {
            guest.method_31472();
        }
    }

    /**
     * The default respects the proactive-speech roll. Chat replies call the five-argument form
     * with false so a direct message always gets an answer.
     */
    private static void speakNearest(class_3218 world, class_3222 player, DialogueTopic topic, double range) {
        speakNearest(world, player, topic, range, true);
    }

    private static void speakNearestMeme(class_3218 world, class_3222 player, String memeId, double range) {
        speakNearestMeme(world, player, memeId, range, true);
    }

    /**
     * Same selection as speakNearest, but the line comes from ChatMemeCatalog, and the recorded
     * topic gets a MEME: prefix so memes are kept apart from DialogueTopic names.
     */
    private static void speakNearestMeme(class_3218 world, class_3222 player, String memeId, double range, boolean respectBoundary) {
        AbstractDwellerEntity nearest = world.method_8390(AbstractDwellerEntity.class, player.method_5829().method_1014(range),
                        entity -> entity.method_5805() && !(entity instanceof GuestEntity)).stream()
                .min(Comparator.comparingDouble(player::method_5858))
                .orElse(null);
        if (nearest == null) {
            return;
        }
        // Only ordinary dwellers roll. Other non-guest dweller types always speak, and a failed
        // roll means no dweller speaks at all.
        if (respectBoundary && nearest instanceof DwellerEntity dweller
                && !PlayerBoundarySystem.rollProactiveSpeech(world, player, dweller)) {
            return;
        }
        BeldeLorWorldData.get(world).recordDialogueTopic("MEME:" + memeId);
        DialogueLine line = ChatMemeCatalog.lineFor(memeId, personality(nearest));
        replyToPlayer(world, nearest, line);
    }

    /**
     * Picks the closest living non-guest dweller inside the range-widened box. Ties keep the first
     * in list order.
     */
    private static void speakNearest(class_3218 world, class_3222 player, DialogueTopic topic, double range, boolean respectBoundary) {
        AbstractDwellerEntity nearest = world.method_8390(AbstractDwellerEntity.class, player.method_5829().method_1014(range),
                        entity -> entity.method_5805() && !(entity instanceof GuestEntity)).stream()
                .min(Comparator.comparingDouble(player::method_5858))
                .orElse(null);
        if (nearest == null) {
            return;
        }
        // Returning here also skips recordDialogueTopic, so topics are recorded only when a line
        // is actually produced.
        if (respectBoundary && nearest instanceof DwellerEntity dweller
                && !PlayerBoundarySystem.rollProactiveSpeech(world, player, dweller)) {
            return;
        }
        BeldeLorWorldData.get(world).recordDialogueTopic(topic.name());
        DialogueLine line = DialogueEngine.line(topic, personality(nearest),
                DialogueContext.of(world, player), nearest.method_6051(), nearest.method_5667());
        replyToPlayer(world, nearest, line);
    }

    /** Shows the line on the speaker and, for dwellers, passes it on to the dweller chat system. */
    private static void replyToPlayer(class_3218 world, AbstractDwellerEntity speaker, DialogueLine line) {
        // Guards against a missing speaker and against a null line, for example from a meme id the
        // catalog does not return a line for.
        if (speaker == null || line == null) {
            return;
        }
        speaker.speak(line);
        if (speaker instanceof DwellerEntity dweller) {
            DwellerChatSystem.replyToPlayer(world, dweller.method_24515(), dweller, line);
        }
    }

    /**
     * Each speaker builds its own line from its personality, so several dwellers can answer the
     * same event differently.
     */
    private static void speakAllNearby(class_3218 world, class_3222 player, DialogueTopic topic, double range) {
        for (AbstractDwellerEntity entity : world.method_8390(AbstractDwellerEntity.class,
                player.method_5829().method_1014(range), class_1309::method_5805)) {
            entity.speak(DialogueEngine.line(topic, personality(entity), DialogueContext.of(world, player), entity.method_6051()));
        }
    }

    /**
     * Always uses a fixed 24 radius whatever range the caller used for speech, and it includes
     * every living dweller type, guests as well.
     */
    private static void freezeNearbyDwellers(class_3218 world, class_3222 player, int ticks) {
        class_238 box = player.method_5829().method_1014(24.0);
        for (AbstractDwellerEntity entity : world.method_8390(AbstractDwellerEntity.class, box, class_1309::method_5805)) {
            entity.freezeByRule(ticks);
        }
    }

    /**
     * The flag picks the set: true checks the four items of the diamond set, false checks the
     * other four-item set. All four slots must match.
     */
    private static boolean hasFullArmor(class_3222 player, boolean diamond) {
        class_1799 head = player.method_6118(class_1304.field_6169);
        class_1799 chest = player.method_6118(class_1304.field_6174);
        class_1799 legs = player.method_6118(class_1304.field_6172);
        class_1799 feet = player.method_6118(class_1304.field_6166);
        if (diamond) {
            return head.method_31574(class_1802.field_8805)
                    && chest.method_31574(class_1802.field_8058)
                    && legs.method_31574(class_1802.field_8348)
                    && feet.method_31574(class_1802.field_8285);
        }
        return head.method_31574(class_1802.field_22027)
                && chest.method_31574(class_1802.field_22028)
                && legs.method_31574(class_1802.field_22029)
                && feet.method_31574(class_1802.field_22030);
    }

    /**
     * Two block types count as diamond ore.
     */
    private static boolean isDiamondOre(class_2680 state) {
        return state.method_27852(class_2246.field_10442)
                || state.method_27852(class_2246.field_29029);
    }

    /**
     * Only ordinary dwellers carry a personality; guests, veterans and any other dweller type fall
     * back to ZEN.
     */
    private static DwellerPersonality personality(AbstractDwellerEntity entity) {
        return entity instanceof DwellerEntity dweller
                ? dweller.getPersonality()
                : DwellerPersonality.ZEN;
    }
}
