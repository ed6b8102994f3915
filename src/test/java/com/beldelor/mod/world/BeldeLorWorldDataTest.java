/*
 * Round-trips BeldeLorWorldData through its saved form. One test sets nearly every field, writes
 * them with method_75 into an empty class_2487, reads a new object with fromNbt and checks each
 * getter, including fields it never set. The other reads an empty class_2487 and checks the
 * defaults used when keys are absent, so writer and reader must agree on key names and defaults.
 */
package com.beldelor.mod.world;

import static org.junit.jupiter.api.Assertions.assertAll;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;

import net.minecraft.class_2338;
import net.minecraft.class_2487;

import org.junit.jupiter.api.Test;

class BeldeLorWorldDataTest {
    @Test
    void savedDataReadsBackWithItsValues() {
        UUID player = UUID.randomUUID();
        BeldeLorWorldData data = new BeldeLorWorldData();
        data.setInitialized(true);
        data.setLastSchedulerTick(123_456L);
        data.setLastArchaeologyRelicDay(4L);
        data.setLastPlayerIntegrationDay(9L);
        data.setLastNpcChatTick(777L);
        // One call sets both the nonsense type and the tick it lasts until; they come back through
        // two separate getters.
        data.setNonsense("backwards", 5_000L);
        data.setLastSeasonKey("winter");
        // The silence covers only day 8, since day 9 reads false, while guest suppression set to
        // 12 still holds on day 12 and lapses on day 13.
        data.setSilenceUntilDay(8L);
        data.suppressGuestsUntil(12L);
        data.setGossipSeed(-5);
        data.setLivingDwellerTarget(30);
        // Mood starts at 50, the default the other test shows for a save without it, so adding -20
        // must read back as 30.
        data.addCommunityMood(-20);
        data.setCommonStoragePos(new class_2338(10, 64, -3));
        data.recordBloodGround(new class_2338(-7, 70, 2));
        // One success and two failures read back as one revival and two revival failures.
        data.addRevival(true);
        data.addRevival(false);
        data.addRevival(false);
        data.addEvent("第一件事");
        // The four-part event is kept as one string with its parts joined by tabs, so the null
        // third part leaves two tabs side by side.
        data.addEvent("synavyr.event.test", "A", null, 3);
        data.addSocial(player, -40);
        data.addFocus(player, 15);
        data.addDwellerKill(player);
        data.addDwellerKill(player);
        // Three billion is past the int range, so the atonement day reads back intact only if it
        // is written and read as a long.
        data.markAtonementStart(player, 3_000_000_000L);
        data.addPlayerDigCulture(player, 11);
        // The QA day is set before the counters are recorded, and the check after the read-back
        // depends on day 6 having been saved.
        data.refreshQaDay(6L);
        data.recordAwakeTick();
        data.recordBoredomTicks(4);
        data.recordBuildAbandon();
        data.recordDialogueTopic("NPC_CHAT");
        data.recordDialogueTopic("IDLE_CHAT");
        data.recordBuildArchetype("hut");

        // method_75 fills the empty class_2487 passed in, and fromNbt reads what it returns into a
        // new object.
        BeldeLorWorldData back = BeldeLorWorldData.fromNbt(data.method_75(new class_2487()));

        // Fields never set come back at their defaults: the relic day as -1 and the message board
        // position as null.
        assertAll(
                () -> assertTrue(back.isInitialized()),
                () -> assertEquals(123_456L, back.getLastSchedulerTick()),
                () -> assertEquals(-1L, back.getLastRelicDay()),
                () -> assertEquals(4L, back.getLastArchaeologyRelicDay()),
                () -> assertEquals(9L, back.getLastPlayerIntegrationDay()),
                () -> assertEquals(777L, back.getLastNpcChatTick()),
                () -> assertEquals("backwards", back.getNonsenseType()),
                () -> assertEquals(5_000L, back.getNonsenseUntilTick()),
                () -> assertEquals("winter", back.getLastSeasonKey()),
                () -> assertTrue(back.isSilenceDay(8L) && !back.isSilenceDay(9L)),
                () -> assertTrue(back.areGuestsSuppressed(12L) && !back.areGuestsSuppressed(13L)),
                () -> assertEquals(-5, back.getGossipSeed()),
                () -> assertEquals(30, back.getLivingDwellerTarget()),
                () -> assertEquals(30, back.getCommunityMood()),
                () -> assertEquals(new class_2338(10, 64, -3), back.getCommonStoragePos()),
                () -> assertEquals(new class_2338(-7, 70, 2), back.getLastBloodGround()),
                () -> assertNull(back.getMessageBoardPos()),
                () -> assertEquals(1, back.totalDwellerMurders()),
                () -> assertEquals(1, back.totalRevivals()),
                () -> assertEquals(2, back.totalRevivalFailures()),
                () -> assertEquals(List.of("第一件事", "synavyr.event.test\tA\t\t3"), List.copyOf(back.recentEvents())),
                () -> assertEquals(-40, back.social(player)),
                () -> assertEquals(15, back.focus(player)),
                () -> assertEquals(2, back.dwellerKills(player)),
                () -> assertEquals(3_000_000_000L, back.atonementStartDay(player)),
                () -> assertEquals(11, back.playerDigCulture(player)),
                () -> assertEquals(1, back.getAwakeTicksToday()),
                () -> assertEquals(4, back.getBoredomTicksToday()),
                () -> assertEquals(1, back.getBuildAbandons()),
                () -> assertEquals(List.of("NPC_CHAT", "IDLE_CHAT"), List.copyOf(back.getDialogueTopicsHitToday())),
                () -> assertEquals(List.of("hut"), List.copyOf(back.getBuildArchetypesToday())));
        // The stored QA day came back: the same day does not reset the counters.
        back.refreshQaDay(6L);
        assertEquals(1, back.getAwakeTicksToday());
    }

    @Test
    void anOlderSaveWithoutTheNewerKeysKeepsTheirDefaults() {
        // An empty class_2487 has none of the keys, so each getter shows the default it falls back
        // to.
        BeldeLorWorldData old = BeldeLorWorldData.fromNbt(new class_2487());
        assertAll(
                () -> assertEquals(50, old.getCommunityMood()),
                () -> assertEquals(-1L, old.getLastArchaeologyRelicDay()),
                () -> assertEquals(-1L, old.getLastPlayerIntegrationDay()),
                () -> assertEquals(-1L, old.getLastNpcChatTick()),
                () -> assertNull(old.getCommonStoragePos()));
    }
}
