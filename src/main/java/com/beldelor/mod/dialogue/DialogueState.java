/*
 * Maps observation triggers to dialogue topics, throttles each trigger per dweller and level with
 * a tick cooldown, and gets the line's key from DialogueEngine. canFire only reads the cooldown
 * and markFired only writes it, so the caller must call markFired after a line is spoken or the
 * trigger stays open. The cooldown map is static and shared across levels, which are kept apart by
 * the level's method_27983().method_29177() value at the front of each key.
 */
package com.beldelor.mod.dialogue;

import com.beldelor.mod.entity.DwellerEntity;
import com.beldelor.mod.personality.SocialBond;
import com.beldelor.mod.world.BeldeLorWorldData;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_3218;
import net.minecraft.class_3222;

public final class DialogueState {
    public enum Trigger {
        SEE_NPC_MINE, SEE_NPC_BUILD, SEE_NPC_DIE, SEE_NPC_FAIL, SEE_NPC_FIGHT, SEE_NPC_IDLE, SEE_NPC_FISH,
        SEE_NPC_CHEST, SEE_NPC_EAT, SOCIAL_GREETING, SOCIAL_FRIEND_NEAR, KNOW_NPC_LOW_HP, KNOW_NPC_BROKEN_TOOL,
        NEAR_COMMON_CHEST, PLAYER_NEAR_HOME, WITNESS_DAMAGE, REGION_EVENT
    }

    private static final Map<String, Long> COOLDOWNS = new HashMap<>();
    /**
     * Added to the level's method_8510() in markFired. A trigger marked at tick 1000 may fire
     * again from tick 4600, since canFire compares with >=.
     */
    private static final long COOLDOWN_TICKS = 3600L;

    private DialogueState() {
    }

    public static boolean canFire(class_3218 level, Trigger trigger, DwellerEntity dweller) {
        // The key joins level identifier, trigger name and the dweller's method_5667() value, so
        // the same trigger on two dwellers cools down independently.
        String key = level.method_27983().method_29177() + ":" + trigger.name() + ":" + dweller.method_5667();
        Long until = COOLDOWNS.get(key);
        return until == null || level.method_8510() >= until;
    }

    public static void markFired(class_3218 level, Trigger trigger, DwellerEntity dweller) {
        String key = level.method_27983().method_29177() + ":" + trigger.name() + ":" + dweller.method_5667();
        COOLDOWNS.put(key, level.method_8510() + COOLDOWN_TICKS);
    }

    /**
     * Several triggers share a topic; SEE_NPC_DIE, SEE_NPC_FAIL, WITNESS_DAMAGE and REGION_EVENT
     * all give NPC_SECRET. The switch has no default, so a new Trigger constant will not compile
     * until it gets a case here.
     */
    public static DialogueTopic topicFor(Trigger trigger) {
        return switch (trigger) {
            case SEE_NPC_MINE -> DialogueTopic.DIG_LONG;
            case SEE_NPC_BUILD -> DialogueTopic.BUILD_NICE;
            case SEE_NPC_DIE, SEE_NPC_FAIL -> DialogueTopic.NPC_SECRET;
            case SEE_NPC_FIGHT -> DialogueTopic.NPC_CHAT;
            case SEE_NPC_IDLE -> DialogueTopic.NPC_BORED;
            case SEE_NPC_FISH -> DialogueTopic.IDLE_CHAT;
            case SEE_NPC_CHEST -> DialogueTopic.NPC_COMMON_CHEST;
            case SEE_NPC_EAT -> DialogueTopic.NPC_CHAT;
            case SOCIAL_GREETING, SOCIAL_FRIEND_NEAR -> DialogueTopic.NPC_CHAT;
            case KNOW_NPC_LOW_HP, KNOW_NPC_BROKEN_TOOL -> DialogueTopic.NPC_REPLY;
            case NEAR_COMMON_CHEST -> DialogueTopic.NPC_COMMON_CHEST;
            case PLAYER_NEAR_HOME -> DialogueTopic.NPC_MORNING_PATROL;
            case WITNESS_DAMAGE, REGION_EVENT -> DialogueTopic.NPC_SECRET;
        };
    }

    /**
     * Bond is the world-data social value for the player, and stays 0 for a null player. Faction,
     * fear and hatred come from the dweller, and only the key of the chosen line is returned.
     */
    public static String lineFor(class_3218 level, Trigger trigger, DwellerEntity dweller, class_3222 player) {
        DialogueContext context = DialogueContext.of(level, player);
        context.put("NPC", dweller.method_5477().getString());
        if (player != null) {
            context.put("TARGET", player.method_7334().getName());
        }
        int bond = 0;
        if (player != null) {
            bond = BeldeLorWorldData.get(level).social(player.method_5667());
        }
        return DialogueEngine.line(topicFor(trigger), dweller.getPersonality(), context, dweller.method_6051(), dweller.method_5667(), bond, dweller.getSocialFaction(), dweller.getFearOfPlayer(), dweller.getHatredOfPlayer()).token();
    }

    /**
     * Dweller-to-dweller variant: TARGET is the other dweller's name and the bond is the speaker's
     * bond toward it, or 0 when none exists. Faction, fear and hatred of the player still come
     * from the speaker.
     */
    public static String lineForNpc(class_3218 level, Trigger trigger, DwellerEntity speaker, DwellerEntity other) {
        DialogueContext context = DialogueContext.of(level, null);
        context.put("NPC", speaker.method_5477().getString());
        context.put("TARGET", other.method_5477().getString());
        SocialBond bond = speaker.getBond(other);
        int bondValue = bond == null ? 0 : bond.value();
        return DialogueEngine.line(topicFor(trigger), speaker.getPersonality(), context, speaker.method_6051(), speaker.method_5667(), bondValue, speaker.getSocialFaction(), speaker.getFearOfPlayer(), speaker.getHatredOfPlayer()).token();
    }
}
