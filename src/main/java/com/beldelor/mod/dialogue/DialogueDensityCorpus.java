/*
 * Appends a fixed batch of dialogue translation keys to the per-topic pools that callers pass in,
 * one batch for each of nine topics. Each batch continues a numbered series at 031, so earlier
 * keys keep their places and the new ones follow in the listed order. The work is done in place on
 * the given map: add either extends the list already stored under a topic or stores a new mutable
 * list, so the caller sees the change without any return value.
 */
package com.beldelor.mod.dialogue;

import com.beldelor.mod.personality.DwellerPersonality;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

public final class DialogueDensityCorpus {

    private DialogueDensityCorpus() {
    }

    /**
     * Calls add once per topic in the order shown. Nothing checks for keys already present, so
     * applying this twice to one map puts every key in twice.
     */
    public static void apply(EnumMap<DialogueTopic, List<String>> pools, EnumMap<DwellerPersonality, List<String>> personalityLines) {
        // Sixteen keys, 031 through 046. NPC_REPLY and NPC_BORED take the same span, while the six
        // topics after them stop at 045 with fifteen keys each.
        add(pools, DialogueTopic.NPC_CHAT,
                "synavyr.dialogue.npc_chat.031", "synavyr.dialogue.npc_chat.032", "synavyr.dialogue.npc_chat.033", "synavyr.dialogue.npc_chat.034",
                "synavyr.dialogue.npc_chat.035", "synavyr.dialogue.npc_chat.036", "synavyr.dialogue.npc_chat.037", "synavyr.dialogue.npc_chat.038",
                "synavyr.dialogue.npc_chat.039", "synavyr.dialogue.npc_chat.040", "synavyr.dialogue.npc_chat.041", "synavyr.dialogue.npc_chat.042",
                "synavyr.dialogue.npc_chat.043", "synavyr.dialogue.npc_chat.044", "synavyr.dialogue.npc_chat.045", "synavyr.dialogue.npc_chat.046");
        add(pools, DialogueTopic.NPC_REPLY,
                "synavyr.dialogue.npc_reply.031", "synavyr.dialogue.npc_reply.032", "synavyr.dialogue.npc_reply.033", "synavyr.dialogue.npc_reply.034",
                "synavyr.dialogue.npc_reply.035", "synavyr.dialogue.npc_reply.036", "synavyr.dialogue.npc_reply.037", "synavyr.dialogue.npc_reply.038",
                "synavyr.dialogue.npc_reply.039", "synavyr.dialogue.npc_reply.040", "synavyr.dialogue.npc_reply.041", "synavyr.dialogue.npc_reply.042",
                "synavyr.dialogue.npc_reply.043", "synavyr.dialogue.npc_reply.044", "synavyr.dialogue.npc_reply.045", "synavyr.dialogue.npc_reply.046");
        add(pools, DialogueTopic.NPC_BORED,
                "synavyr.dialogue.npc_bored.031", "synavyr.dialogue.npc_bored.032", "synavyr.dialogue.npc_bored.033", "synavyr.dialogue.npc_bored.034",
                "synavyr.dialogue.npc_bored.035", "synavyr.dialogue.npc_bored.036", "synavyr.dialogue.npc_bored.037", "synavyr.dialogue.npc_bored.038",
                "synavyr.dialogue.npc_bored.039", "synavyr.dialogue.npc_bored.040", "synavyr.dialogue.npc_bored.041", "synavyr.dialogue.npc_bored.042",
                "synavyr.dialogue.npc_bored.043", "synavyr.dialogue.npc_bored.044", "synavyr.dialogue.npc_bored.045", "synavyr.dialogue.npc_bored.046");
        add(pools, DialogueTopic.NPC_SECRET,
                "synavyr.dialogue.npc_secret.031", "synavyr.dialogue.npc_secret.032", "synavyr.dialogue.npc_secret.033", "synavyr.dialogue.npc_secret.034",
                "synavyr.dialogue.npc_secret.035", "synavyr.dialogue.npc_secret.036", "synavyr.dialogue.npc_secret.037", "synavyr.dialogue.npc_secret.038",
                "synavyr.dialogue.npc_secret.039", "synavyr.dialogue.npc_secret.040", "synavyr.dialogue.npc_secret.041", "synavyr.dialogue.npc_secret.042",
                "synavyr.dialogue.npc_secret.043", "synavyr.dialogue.npc_secret.044", "synavyr.dialogue.npc_secret.045");
        add(pools, DialogueTopic.EXPOSE_MILD,
                "synavyr.dialogue.expose_mild.031", "synavyr.dialogue.expose_mild.032", "synavyr.dialogue.expose_mild.033", "synavyr.dialogue.expose_mild.034",
                "synavyr.dialogue.expose_mild.035", "synavyr.dialogue.expose_mild.036", "synavyr.dialogue.expose_mild.037", "synavyr.dialogue.expose_mild.038",
                "synavyr.dialogue.expose_mild.039", "synavyr.dialogue.expose_mild.040", "synavyr.dialogue.expose_mild.041", "synavyr.dialogue.expose_mild.042",
                "synavyr.dialogue.expose_mild.043", "synavyr.dialogue.expose_mild.044", "synavyr.dialogue.expose_mild.045");
        add(pools, DialogueTopic.EXPOSE_DIRECT,
                "synavyr.dialogue.expose_direct.031", "synavyr.dialogue.expose_direct.032", "synavyr.dialogue.expose_direct.033", "synavyr.dialogue.expose_direct.034",
                "synavyr.dialogue.expose_direct.035", "synavyr.dialogue.expose_direct.036", "synavyr.dialogue.expose_direct.037", "synavyr.dialogue.expose_direct.038",
                "synavyr.dialogue.expose_direct.039", "synavyr.dialogue.expose_direct.040", "synavyr.dialogue.expose_direct.041", "synavyr.dialogue.expose_direct.042",
                "synavyr.dialogue.expose_direct.043", "synavyr.dialogue.expose_direct.044", "synavyr.dialogue.expose_direct.045");
        add(pools, DialogueTopic.EXPOSE_GUEST,
                "synavyr.dialogue.expose_guest.031", "synavyr.dialogue.expose_guest.032", "synavyr.dialogue.expose_guest.033", "synavyr.dialogue.expose_guest.034",
                "synavyr.dialogue.expose_guest.035", "synavyr.dialogue.expose_guest.036", "synavyr.dialogue.expose_guest.037", "synavyr.dialogue.expose_guest.038",
                "synavyr.dialogue.expose_guest.039", "synavyr.dialogue.expose_guest.040", "synavyr.dialogue.expose_guest.041", "synavyr.dialogue.expose_guest.042",
                "synavyr.dialogue.expose_guest.043", "synavyr.dialogue.expose_guest.044", "synavyr.dialogue.expose_guest.045");
        add(pools, DialogueTopic.SOCIAL_TALK_NEAR,
                "synavyr.dialogue.social_talk_near.031", "synavyr.dialogue.social_talk_near.032", "synavyr.dialogue.social_talk_near.033", "synavyr.dialogue.social_talk_near.034",
                "synavyr.dialogue.social_talk_near.035", "synavyr.dialogue.social_talk_near.036", "synavyr.dialogue.social_talk_near.037", "synavyr.dialogue.social_talk_near.038",
                "synavyr.dialogue.social_talk_near.039", "synavyr.dialogue.social_talk_near.040", "synavyr.dialogue.social_talk_near.041", "synavyr.dialogue.social_talk_near.042",
                "synavyr.dialogue.social_talk_near.043", "synavyr.dialogue.social_talk_near.044", "synavyr.dialogue.social_talk_near.045");
        // This is the last batch; after it, the map holds a pool for all nine topics even if none
        // of them were present before.
        add(pools, DialogueTopic.IDLE_CHAT,
                "synavyr.dialogue.idle_chat.031", "synavyr.dialogue.idle_chat.032", "synavyr.dialogue.idle_chat.033", "synavyr.dialogue.idle_chat.034",
                "synavyr.dialogue.idle_chat.035", "synavyr.dialogue.idle_chat.036", "synavyr.dialogue.idle_chat.037", "synavyr.dialogue.idle_chat.038",
                "synavyr.dialogue.idle_chat.039", "synavyr.dialogue.idle_chat.040", "synavyr.dialogue.idle_chat.041", "synavyr.dialogue.idle_chat.042",
                "synavyr.dialogue.idle_chat.043", "synavyr.dialogue.idle_chat.044", "synavyr.dialogue.idle_chat.045");
    }

    /**
     * Appends lines to the pool for topic, creating the pool when it is absent; the lines keep
     * their order and go after any existing entries.
     */
    private static void add(EnumMap<DialogueTopic, List<String>> pools, DialogueTopic topic, String... lines) {
        List<String> existing = pools.get(topic);
        // A topic with no pool yet gets a fresh ArrayList rather than the List.of result itself,
        // so a later add for the same topic can append in place.
        if (existing == null) {
            pools.put(topic, new ArrayList<>(List.of(lines)));
            return;
        }
        // A java.util.ArrayList, or a subclass of it, is extended in place, so anyone else holding
        // that list sees the new keys too. Any other list, such as one from List.of or
        // Arrays.asList, is copied first because it may not support addAll.
        List<String> mutable = existing instanceof ArrayList ? existing : new ArrayList<>(existing);
        // List.of rejects null elements, so a null line throws NullPointerException here before
        // anything is added.
        mutable.addAll(List.of(lines));
        // This is needed after copying, so the map points at the copy that holds the new keys; for
        // a list extended in place it stores the same reference again.
        pools.put(topic, mutable);
    }
}
