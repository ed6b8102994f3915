/*
 * Tests ChatMemeCatalog: matchId picks the longest meme matcher found in normalised text, and
 * lineFor picks a reply key specific to the personality, then the meme's generic key, then a fixed
 * chat_anime line when the meme is unknown.
 */
package com.beldelor.mod.dialogue;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.beldelor.mod.personality.DwellerPersonality;

import java.util.Optional;

import org.junit.jupiter.api.Test;

class ChatMemeCatalogTest {
    @Test
    void longestMatcherWinsAfterNormalizing() {
        // "jojo" comes first in memes.json, but the longer "jojo立" is more specific.
        assertEquals(Optional.of("jojo_pose"), ChatMemeCatalog.matchId("來個jojo立"));
        // Mixed case and an inner space still match jojo_pose, so both are normalised away before
        // matching.
        assertEquals(Optional.of("jojo_pose"), ChatMemeCatalog.matchId("JoJo 立"));
        assertEquals(Optional.of("jojo"), ChatMemeCatalog.matchId("我在看JOJO"));
        assertEquals(Optional.empty(), ChatMemeCatalog.matchId("今天挖礦"));
    }

    @Test
    void replyKeyPerPersonalityElseGenericElseFixedLine() {
        assertEquals("synavyr.chat.meme.jojo_pose.builder",
                ChatMemeCatalog.lineFor("jojo_pose", DwellerPersonality.BUILDER).key());
        assertEquals("synavyr.chat.meme.jojo_pose.generic",
                ChatMemeCatalog.lineFor("jojo_pose", DwellerPersonality.ZEN).key());
        assertEquals("synavyr.dialogue.chat_anime.001",
                ChatMemeCatalog.lineFor("no_such_meme", DwellerPersonality.ZEN).key());
    }
}
