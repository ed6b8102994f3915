/*
 * Exercises the world systems by writing a config file and a level record at a chosen tick into a
 * temporary run folder, then opening ConsoleJobsTest's Session on it and spawning dwellers through
 * the console command. Each test then either ticks the console or calls a system's static entry
 * point directly, using reflection where the member is private. It asserts on the session's recent
 * events, the lines the console shows, the blocks in the world or the dwellers' inventories. Many
 * outcomes depend on rolls, so tests repeat a step inside a bounded loop until the awaited result
 * appears.
 */
package host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.beldelor.mod.dialogue.DialogueLine;
import com.beldelor.mod.entity.DwellerEntity;
import com.beldelor.mod.personality.SocialFaction;
import com.beldelor.mod.world.BeldeLorWorldData;
import com.beldelor.mod.world.CommunityDepthSystem;
import com.beldelor.mod.world.ConversationChainSystem;
import com.beldelor.mod.world.DwellerAgricultureSystem;
import com.beldelor.mod.world.DwellerChatSystem;
import com.beldelor.mod.world.DwellerFurnaceWorkSystem;
import com.beldelor.mod.world.DwellerInventoryHelper;
import com.beldelor.mod.world.DwellerLifeGoalSystem;
import com.beldelor.mod.world.DwellerLongTermProjectSystem;
import com.beldelor.mod.world.DwellerResourceSystem;
import com.beldelor.mod.world.PlayerBoundarySystem;
import com.beldelor.mod.world.build.CollaborativeBuildCoordinator;
import host.ConsoleJobsTest.Session;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.IntStream;
import net.minecraft.class_1263;
import net.minecraft.class_1309;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_3218;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Tests of the world systems, each through the console host and the world it ticks. */
class WorldSystemsTest {

    /** A console run (ConsoleJobsTest's session) with a one-dweller village, from a chosen time. */
    private static Session session(Path run, long time) throws IOException {
        // Both folders must exist first: Files.writeString and Files.newOutputStream throw rather
        // than create a missing parent folder.
        Files.createDirectories(run.resolve("world"));
        Files.createDirectories(run.resolve("config"));
        // The config is written before the Session is constructed at the end, so it is already in
        // place when the session starts.
        Files.writeString(run.resolve("config/synavyr.json"), "{\"initialDwellerMin\": 1, \"initialDwellerMax\": 1,"
                + " \"guestEnabled\": false, \"worldEventsEnabled\": false}");
        // Time and DayTime carry the same value, so the session starts at that tick. Tests that
        // depend on the time of day, such as 11800 leading to a pass at 12000, rely on this.
        class_2487 level = new class_2487();
        level.method_10544("Time", time);
        level.method_10544("DayTime", time);
        // The try-with-resources block closes the stream, so level.dat is complete on disk before
        // new Session(run) reads the folder.
        try (DataOutputStream out = new DataOutputStream(Files.newOutputStream(run.resolve("world/level.dat")))) {
            level.write(out);
        }
        return new Session(run);
    }

    /** Spawns a dweller of the kind next to the player and returns it. */
    private static DwellerEntity spawn(Session s, String kind) {
        // Takes the last dweller in s.all as the new one, so it relies on that list keeping spawn
        // order. If the command spawns nothing, the dweller that was already last comes back
        // instead.
        s.run("/synavyr spawn " + kind);
        List<DwellerEntity> all = s.all(DwellerEntity.class);
        return all.get(all.size() - 1);
    }

    // BeldeLorWorldTicker: the build coordinator's tick, and the mimic event.

    @Test
    void aBridgeSizedProjectFinishesBeforeItsDeadline(@TempDir Path run) throws IOException {
        Session s = session(run, 0L);
        // Three extra dwellers besides the village's own, so the project has several workers to
        // share its steps.
        spawn(s, "builder");
        spawn(s, "miner");
        spawn(s, "zen");
        // 32 steps, a bridge's worth: at one step a 200-tick pass it would run out of its 6000 ticks.
        List<CollaborativeBuildCoordinator.BuildStep> steps = IntStream.range(0, 32)
                .mapToObj(i -> new CollaborativeBuildCoordinator.BuildStep(new class_2338(i - 16, 64, 12), class_2246.field_10161.method_9564(), ""))
                .toList();
        // The project must be accepted, or the loop below would only wait out the deadline.
        assertTrue(CollaborativeBuildCoordinator.startProject(s.world(), s.data(), "bridge", steps));
        // The deadline is now plus HALF_DAY_TICKS. The loop allows one extra 200-tick pass beyond
        // it, so a timeout event has time to appear.
        long deadline = s.world().method_8510() + CollaborativeBuildCoordinator.HALF_DAY_TICKS;
        // Stops as soon as either the completion event or the timeout event is recorded, stepping
        // 40 ticks at a time. Worked numbers: 32 steps at one per 200 ticks need 6400 ticks, more
        // than the 6000 allowed, so finishing in time proves several steps run per pass.
        while (s.world().method_8510() <= deadline + 200
                && s.data().recentEvents().stream().noneMatch(e -> e.startsWith("協作工程完成") || e.equals("協作工程超時暫停。"))) {
            s.run("tick 40");
        }
        // The completion event must name this project, and the timeout event must be absent.
        assertTrue(s.data().recentEvents().stream().anyMatch(e -> e.startsWith("協作工程完成了：bridge")), s.data().recentEvents().toString());
        assertFalse(s.data().recentEvents().contains("協作工程超時暫停。"));
    }

    @Test
    void theMimicEventLeavesTheDwellersFacingWest(@TempDir Path run) throws Exception {
        // Day 0 at 11800: the next scheduler pass, at 12000, is inside the event's window.
        Session s = session(run, 11800L);
        List<DwellerEntity> dwellers = List.of(spawn(s, "builder"), spawn(s, "zen"), spawn(s, "miner"));
        // Day 0 is the day of the starting tick 11800, so this schedules the event for the current
        // day.
        s.data().setNextMimicDay(0L);
        s.run("tick 200");
        assertTrue(s.data().recentEvents().contains("所有人突然面向西方安靜了一會。"), s.data().recentEvents().toString());
        // A look vector with negative x and a z component within 1e-6 of zero points due west.
        for (DwellerEntity dweller : dwellers) {
            class_243 look = dweller.method_5720();
            assertTrue(look.field_1352 < 0.0 && Math.abs(look.field_1350) < 1e-6, "looks along " + look.field_1352 + ", " + look.field_1350);
        }
        // Some ticks on, those that have not walked still face west while their heads glance about.
        Set<DwellerEntity> walked = new HashSet<>();
        // A dweller counts as walked if method_5942().method_6357() is false at any of the ten
        // single ticks, even if it stops again later.
        for (int i = 0; i < 10; i++) {
            s.run("tick 1");
            dwellers.stream().filter(dweller -> !dweller.method_5942().method_6357()).forEach(walked::add);
        }
        List<DwellerEntity> still = dwellers.stream().filter(dweller -> !walked.contains(dweller)).toList();
        assertFalse(still.isEmpty(), "every dweller walked off");
        for (DwellerEntity dweller : still) {
            // An exact float comparison: the still dwellers' body yaw must stay exactly 90.
            assertEquals(90.0F, dweller.method_36454());
        }
        // headYaw is a private field declared on class_1309, so it is read by reflection on that
        // class rather than on DwellerEntity.
        Field headYaw = class_1309.class.getDeclaredField("headYaw");
        headYaw.setAccessible(true);
        boolean glanced = false;
        for (DwellerEntity dweller : still) {
            // One still dweller whose head differs from 90 is enough to pass.
            glanced |= headYaw.getFloat(dweller) != 90.0F;
        }
        assertTrue(glanced, "no head turned");
    }

    // PlayerBoundarySystem

    @Test
    void aDwellerWalledInNearThePlayerReachesTrapStageOne(@TempDir Path run) throws IOException {
        Session s = session(run, 0L);
        DwellerEntity walled = spawn(s, "builder");
        // Worked example: position (0.5, 64.0, -4.5) rounds down to column (0, 64, -5), so the
        // dweller stands at feet.
        class_2338 feet = new class_2338(0, 64, -5);
        walled.method_5808(0.5, 64.0, -4.5, 0.0F, 0.0F);
        // The four horizontal neighbours of feet, each filled two blocks high, enclose the dweller
        // on every side.
        for (class_2338 side : List.of(feet.method_10095(), feet.method_10072(), feet.method_10078(), feet.method_10067())) {
            s.world().method_8501(side, class_2246.field_10445.method_9564());
            s.world().method_8501(side.method_10084(), class_2246.field_10445.method_9564());
        }
        // 600 ticks collect every line shown, so the dweller's bubble line can be searched for
        // below.
        List<String> shown = s.run("tick 600");
        // The stage is kept per player for the whole process, so the dweller's own stage-1 line tells it is this one.
        assertTrue(PlayerBoundarySystem.trapStageFor(s.console.player()) >= 1);
        // Bubble lines take the form "[name] text", so the dweller's name ties the trap-stage line
        // to this dweller.
        assertTrue(shown.contains("[" + walled.method_5477().getString() + "] 門在哪?"), shown.toString());
    }

    // ConversationChainSystem

    @Test
    void aChainLineWhoseTextTakesWordsShowsNoPlaceholder(@TempDir Path run) throws Exception {
        // Day 100, with a chat key whose text has two placeholders.
        Session s = session(run, 100 * 24000L);
        // "%s要不要帶點%s在身上？" takes PLAYER and ITEM; its "不要" makes it an important line for chat.
        String key = "synavyr.dialogue.npc_chat.001";
        // CONVERSATIONS is private and static. It is read by reflection as a map keyed by the
        // world's dimension id string, with a list of conversations for each key.
        Field field = ConversationChainSystem.class.getDeclaredField("CONVERSATIONS");
        field.setAccessible(true);
        // computeIfAbsent makes sure this world's list exists, so conversations added to it are
        // the ones the ticking world sees.
        @SuppressWarnings("unchecked")
        List<Object> conversations = ((Map<String, List<Object>>) field.get(null))
                .computeIfAbsent(s.world().method_27983().method_29177().toString(), ignored -> new ArrayList<>());
        // The private nested Conversation constructor takes the participants, the line keys, a
        // position and a start tick.
        Constructor<?> conversation = Class.forName(ConversationChainSystem.class.getName() + "$Conversation")
                .getDeclaredConstructor(List.class, String[].class, class_2338.class, long.class);
        conversation.setAccessible(true);
        List<String> shown = new ArrayList<>();
        // The bubble shows on every pass, chat only at a roll: a new dweller says the line on each
        // pass until it reaches chat.
        DwellerEntity partner = spawn(s, "miner");
        // At most 12 passes. The loop ends early once a shown line starts with "<", which marks a
        // chat line as opposed to a "[" bubble.
        for (int pass = 0; pass < 12 && shown.stream().noneMatch(line -> line.startsWith("<")); pass++) {
            DwellerEntity speaker = spawn(s, "builder");
            // Each pass pairs a fresh speaker with the previous one, starting at the current tick
            // from the speaker's position.
            conversations.add(conversation.newInstance(List.of(speaker.method_5667(), partner.method_5667()), new String[] {key},
                    speaker.method_24515(), s.world().method_8510()));
            // Only lines ending with the key's closing words are kept, so unrelated dialogue is
            // ignored.
            s.run("tick 200").stream().filter(line -> line.endsWith("在身上？")).forEach(shown::add);
            // The new speaker becomes the partner for the next pass, so each conversation pairs
            // the two newest dwellers.
            partner = speaker;
        }
        assertTrue(shown.stream().anyMatch(line -> line.startsWith("[")), "no bubble: " + shown);
        // Each kept line must be a name in [ ] or < > followed by the text with no '%' left on
        // either side of the fixed middle, proving both placeholders were filled.
        assertTrue(shown.stream().allMatch(line -> line.matches("[\\[<][^\\]>]+[\\]>] [^%]+要不要帶點[^%]+在身上？")), shown.toString());
        assertTrue(shown.stream().anyMatch(line -> line.startsWith("<")), "no chat: " + shown);
    }

    // DwellerChatSystem

    @Test
    void aLaterWorldAtAnEarlierTimeStillGetsDwellerChat(@TempDir Path run) throws IOException {
        Session first = session(run.resolve("first"), 200 * 24000L);
        DwellerEntity early = spawn(first, "builder");
        // The first world, at day 200, sends a line before the second, earlier-timed world is
        // made. The second world must still get chat after that.
        DwellerChatSystem.replyToPlayer(first.world(), early.method_24515(), early, DialogueLine.legacy("嗯。"));
        // A separate subfolder gives the second session its own world, starting at tick 1000.
        Session second = session(run.resolve("second"), 1000L);
        List<String> chat = new ArrayList<>();
        // An important line reaches chat at a roll: a new dweller says it until it does.
        for (int tries = 0; tries < 10 && chat.isEmpty(); tries++) {
            DwellerEntity dweller = spawn(second, "builder");
            DwellerChatSystem.sendLocalChat(second.world(), dweller.method_24515(), dweller, "別過橋。");
            second.run("tick 1").stream().filter(line -> line.startsWith("<")).forEach(chat::add);
        }
        assertFalse(chat.isEmpty(), "no chat in the second world");
    }

    // CommunityDepthSystem

    @Test
    void aFullMoonEveningWithTooFewDwellersLeavesNoCampfire(@TempDir Path run) throws IOException {
        // Day 0 is a full moon; 13400 opens the gathering's window.
        Session s = session(run, 13400L);
        spawn(s, "builder");
        // One pass runs before the common storage position is read. Any campfires already counted
        // around it form the baseline, so only the twenty later passes are judged.
        CommunityDepthSystem.tick(s.world(), s.data());
        class_2338 center = s.data().getCommonStoragePos();
        int before = campfiresAround(s, center);
        // Each pass rolls 46% to try: twenty passes try almost surely.
        for (int pass = 0; pass < 20; pass++) {
            CommunityDepthSystem.tick(s.world(), s.data());
        }
        assertEquals(before, campfiresAround(s, center));
    }

    private static int campfiresAround(Session s, class_2338 center) {
        int count = 0;
        // The box runs 37 by 17 by 37 around the centre, 23273 positions, and every campfire in it
        // is counted.
        for (class_2338 pos : class_2338.method_10097(center.method_10069(-18, -8, -18), center.method_10069(18, 8, 18))) {
            if (s.world().method_8320(pos).method_27852(class_2246.field_17350)) count++;
        }
        return count;
    }

    // DwellerLongTermProjectSystem

    @Test
    void aWatchTowerStacksItsLogsOnOneBase(@TempDir Path run) throws Exception {
        Session s = session(run, 2000L);
        DwellerEntity owner = spawn(s, "builder");
        // Sixteen logs in slot 0 are more than the three stages checked here need.
        owner.setPersonalProject("WATCH_TOWER");
        owner.getStoredInventory().set(0, new class_1799(class_1802.field_8583, 16));
        // advanceProject is private and static, so it is called by reflection with a null
        // receiver.
        Method advance = DwellerLongTermProjectSystem.class.getDeclaredMethod("advanceProject", class_3218.class, BeldeLorWorldData.class, DwellerEntity.class);
        advance.setAccessible(true);
        // A dweller on the ground reaches 2.5 blocks: the first three logs.
        for (int stage = 0; stage < 3; stage++) {
            // Up to ten calls per stage. When a call leaves the stage unchanged, 20 ticks pass
            // before the next try.
            for (int tries = 0; tries < 10 && owner.getProjectStage() == stage; tries++) {
                advance.invoke(null, s.world(), s.data(), owner);
                if (owner.getProjectStage() == stage) s.run("tick 20");
            }
            // The log for stage n is expected n blocks above the project base, so stages 0 to 2
            // stack in one column.
            class_2338 log = owner.getProjectBasePos().method_10086(stage);
            // Waits up to 600 ticks, in 30 steps of 20, for the log to be placed.
            for (int ticks = 0; ticks < 600 && !s.world().method_8320(log).method_27852(class_2246.field_10431); ticks += 20) {
                s.run("tick 20");
            }
            assertTrue(s.world().method_8320(log).method_27852(class_2246.field_10431), "no log at stage " + stage + " " + log);
        }
    }

    // ViolenceFactionSystem

    @Test
    void avengersFormTheirAmbushOnTheNightAfterAKill(@TempDir Path run) throws IOException {
        // Day 3 at 12700: the first pass in the night window (12800) is not a multiple of 600.
        Session s = session(run, 3 * 24000L + 12700L);
        // The three spawns run in one console call.
        s.run("/synavyr spawn builder", "/synavyr spawn zen", "/synavyr spawn miner");
        s.data().addDwellerKill(s.me());
        // Every dweller, the village's own included, is made an avenger.
        s.all(DwellerEntity.class).forEach(dweller -> dweller.setSocialFaction(SocialFaction.AVENGER, 3L));
        // Worked numbers: from 84700 the run reaches 85900. It crosses the multiples of 600 at
        // 85200 and 85800, which are day times 13200 and 13800, both inside the night window.
        s.run("tick 1200");
        assertTrue(s.data().recentEvents().contains("復仇者們在夜裡形成伏擊編隊。"), s.data().recentEvents().toString());
    }

    // Home storage: DwellerSettlementIntentSystem, DwellerLifeGoalSystem, DwellerSurvivalSystem

    @Test
    void homeStorageIsTheChestNotAFurnaceBeforeIt(@TempDir Path run) throws IOException {
        // Each path speaks at the chest at its time of day: surplus put away at home at night,
        // emergency stock in the morning, a helper's gift in the afternoon; by day the organizers'
        // supply chain is started too, and deposits its surplus with the same words as at night.
        Map<Long, List<String>> awaited = Map.of(
                12800L, List.of("放回箱子。"),
                24000L + 400L, List.of("備用的放一下。", "放回箱子。"),
                24000L + 5000L, List.of("我放一點備用的。", "放回箱子。"));
        // Each time gets its own subfolder and session, so the three runs share no world. Map.of
        // has no set order, but no entry depends on another.
        for (Map.Entry<Long, List<String>> each : awaited.entrySet()) {
            Session s = session(run.resolve(each.getKey().toString()), each.getKey());
            s.run("tick 200"); // the village first, then a cleared yard for one shared home
            class_2338 home = new class_2338(0, 64, -20);
            // Fills the 15 by 4 by 15 box around home, 900 positions, to clear the yard.
            for (class_2338 pos : class_2338.method_10097(home.method_10069(-7, 0, -7), home.method_10069(7, 3, 7))) {
                s.world().method_8501(pos, class_2246.field_10124.method_9564());
            }
            // A low wall round the yard leaves the morning's repairs nothing to mend.
            for (int i = -4; i <= 4; i++) {
                // A ring four blocks out on each side, nine blocks long. The corners are placed
                // twice, which does no harm.
                for (class_2338 pos : List.of(home.method_10069(i, 0, -4), home.method_10069(i, 0, 4), home.method_10069(-4, 0, i), home.method_10069(4, 0, i))) {
                    s.world().method_8501(pos, class_2246.field_10445.method_9564());
                }
            }
            // The scan runs along x, then y, then z, so the furnace (lower z) comes before the chest.
            class_2338 furnace = home.method_10069(-3, 0, -3);
            class_2338 chest = home.method_10069(3, 0, 3);
            s.world().method_8501(furnace, class_2246.field_10181.method_9564());
            s.world().method_8501(chest, class_2246.field_10034.method_9564());
            List<DwellerEntity> dwellers = new ArrayList<>();
            // Six dwellers in this order: the organizers sit at indices 3 to 5 and the builder at
            // index 0, which the bond step below relies on.
            for (String kind : List.of("builder", "zen", "miner", "organizer", "organizer", "organizer")) {
                DwellerEntity dweller = spawn(s, kind);
                dweller.setHomePos(home);
                // Worked example: position (0.5, 64.0, -19.5) is the centre of column (0, 64,
                // -20), the shared home.
                dweller.method_5808(0.5, 64.0, -19.5, 0.0F, 0.0F);
                // Bread to spare, and the wood, stone, torches and tool the supply chain asks for first.
                List<class_1799> supplies = List.of(new class_1799(class_1802.field_8229, 16), new class_1799(class_1802.field_8583, 4),
                        new class_1799(class_1802.field_20412, 10), new class_1799(class_1802.field_8810, 5), new class_1799(class_1802.field_8062));
                // The five stacks fill slots 0 to 4, so every dweller starts with the same
                // supplies.
                for (int slot = 0; slot < supplies.size(); slot++) {
                    dweller.getStoredInventory().set(slot, supplies.get(slot));
                }
                dwellers.add(dweller);
            }
            // The organizers are close to the builder, so they help at its home.
            dwellers.subList(3, 6).forEach(organizer -> organizer.adjustBond(dwellers.get(0), 20));
            // Only the morning and afternoon entries, whose keys exceed 24000, start the supply
            // chain. The intent lasts 2000 ticks, and one life-goal pass begins it.
            if (each.getKey() > 24000L) {
                dwellers.subList(3, 6).forEach(organizer -> organizer.setCurrentIntent("STOCK_SUPPLIES", s.world().method_8510() + 2000L, ""));
                DwellerLifeGoalSystem.tick(s.world(), s.data());
            }
            Set<String> said = new HashSet<>();
            // Up to 30 passes of 200 ticks, 6000 in all, stopping once every expected text has
            // been heard.
            for (int pass = 0; pass < 30 && !said.containsAll(each.getValue()); pass++) {
                // A line counts only if it is a bubble and contains "] " followed by the text, so
                // chat lines and other speech do not match.
                s.run("tick 200").forEach(line -> each.getValue().stream().filter(text -> line.startsWith("[") && line.contains("] " + text)).forEach(said::add));
            }
            assertEquals(Set.copyOf(each.getValue()), said, "from " + each.getKey());
            // The furnace, found first in the scan, must hold no bread.
            assertEquals(0, count(s, furnace, class_1802.field_8229), "bread in the furnace from " + each.getKey());
            class_1263 slots = (class_1263) s.world().method_8321(furnace);
            // Slots 0 and 2 are checked for coal. Slot 1 is left out because coal is allowed there
            // as fuel.
            assertFalse(slots.method_5438(0).method_31574(class_1802.field_8713) || slots.method_5438(2).method_31574(class_1802.field_8713),
                    "coal in the furnace besides its fuel from " + each.getKey());
            assertTrue(count(s, chest, class_1802.field_8229) > 0, "no bread was stored from " + each.getKey());
        }
    }

    // DwellerAgricultureSystem

    @Test
    void aDwellerWithSeedsAndNoFarmMakesItsFirstFarmland(@TempDir Path run) throws IOException {
        Session s = session(run, 1000L);
        DwellerEntity dweller = spawn(s, "zen");
        // Empties every slot before giving only seeds, so nothing else in the inventory can help.
        dweller.getStoredInventory().replaceAll(stack -> class_1799.field_8037);
        dweller.getStoredInventory().set(0, new class_1799(class_1802.field_8317, 8));
        class_2338 home = dweller.getHomePos();
        boolean farmland = false;
        for (int step = 0; step < 60 && !farmland; step++) {
            // The request is repeated on each step, 60 steps of 20 ticks apiece.
            DwellerAgricultureSystem.ensureCropResource(s.world(), dweller, new class_1799(class_1802.field_8861, 3), home);
            s.run("tick 20");
            // Searches a 25 by 7 by 25 box around home. The |= keeps the flag true once farmland
            // is found.
            for (class_2338 pos : class_2338.method_10097(home.method_10069(-12, -3, -12), home.method_10069(12, 3, 12))) {
                farmland |= s.world().method_8320(pos).method_27852(class_2246.field_10362);
            }
        }
        assertTrue(farmland, "no farmland after 60 work steps");
    }

    // DwellerFurnaceWorkSystem

    @Test
    void aBatchOfTwoWithALogAsFuelCompletes(@TempDir Path run) throws IOException {
        Session s = session(run, 13000L);
        DwellerEntity dweller = spawn(s, "zen");
        class_2338 home = dweller.getHomePos();
        // The furnace is placed one block along x from home.
        s.world().method_8501(home.method_10069(1, 0, 0), class_2246.field_10181.method_9564());
        dweller.getStoredInventory().replaceAll(stack -> class_1799.field_8037);
        // Two of the input item and a single log make up the whole inventory.
        dweller.getStoredInventory().set(0, new class_1799(class_1802.field_33400, 2));
        dweller.getStoredInventory().set(1, new class_1799(class_1802.field_8583, 1));
        boolean done = false;
        for (int pass = 0; pass < 40 && !done; pass++) {
            // The dweller is moved back to home before each call, so distance to the furnace is
            // never the reason for a failure.
            dweller.method_5808(home.method_10263() + 0.5, home.method_10264(), home.method_10260() + 0.5, 0.0F, 0.0F);
            done = DwellerFurnaceWorkSystem.ensureSmelted(s.world(), dweller, new class_1799(class_1802.field_8620, 2), home);
            // A fresh log once the first is used, as a second fuel.
            if (DwellerInventoryHelper.count(dweller, class_1802.field_8583) == 0) {
                dweller.getStoredInventory().set(1, new class_1799(class_1802.field_8583, 1));
            }
            s.run("tick 100");
        }
        assertTrue(done, "two iron were never made");
    }

    // DwellerLifeGoalSystem and DwellerResourceSystem: the supply chain's needs

    @Test
    void aSupplyChainWithFourTorchesTopsThemUp(@TempDir Path run) throws IOException {
        Session s = session(run, 1000L);
        DwellerEntity dweller = spawn(s, "organizer");
        // A chest beside home for the supply chain to use.
        s.world().method_8501(dweller.getHomePos().method_10069(1, 0, 1), class_2246.field_10034.method_9564());
        dweller.getStoredInventory().replaceAll(stack -> class_1799.field_8037);
        List<class_1799> supplies = List.of(new class_1799(class_1802.field_8229, 16), new class_1799(class_1802.field_8583, 4),
                new class_1799(class_1802.field_20412, 10), new class_1799(class_1802.field_8810, 4),
                new class_1799(class_1802.field_8713, 2), new class_1799(class_1802.field_8600, 2));
        for (int slot = 0; slot < supplies.size(); slot++) {
            dweller.getStoredInventory().set(slot, supplies.get(slot));
        }
        dweller.setCurrentIntent("STOCK_SUPPLIES", s.world().method_8510() + 2000L, "");
        DwellerLifeGoalSystem.tick(s.world(), s.data());
        // A single life-goal pass must raise the four torches to at least five.
        assertTrue(DwellerInventoryHelper.count(dweller, class_1802.field_8810) >= 5, "phase " + DwellerLifeGoalSystem.phaseOf(dweller));
    }

    @Test
    void theSeventeenthDwellerGetsItsTurnWhenTheNearestAreWaiting(@TempDir Path run) throws IOException {
        Session s = session(run, 1000L);
        // 17 dwellers, one more than the 16 handled in a pass.
        for (int i = 0; i < 17; i++) {
            spawn(s, "zen");
        }
        List<DwellerEntity> all = s.all(DwellerEntity.class);
        // Gives every dweller the same intent, lasting 2000 ticks.
        all.forEach(dweller -> dweller.setCurrentIntent("OBSERVE_PLAYER", s.world().method_8510() + 2000L, ""));
        // The nearest 16 act and wait; the next pass is the 17th's turn.
        DwellerLifeGoalSystem.tick(s.world(), s.data());
        DwellerLifeGoalSystem.tick(s.world(), s.data());
        // After two passes no dweller may be left with an empty phase, so the 17th must have been
        // reached.
        assertTrue(all.stream().noneMatch(dweller -> DwellerLifeGoalSystem.phaseOf(dweller).isEmpty()),
                all.stream().map(DwellerLifeGoalSystem::phaseOf).toList().toString());
    }

    @Test
    void aTorchRequestWithoutSticksKeepsTheCoal(@TempDir Path run) throws IOException {
        Session s = session(run, 1000L);
        DwellerEntity dweller = spawn(s, "builder");
        dweller.getStoredInventory().replaceAll(stack -> class_1799.field_8037);
        // Three coal and nothing else.
        dweller.getStoredInventory().set(0, new class_1799(class_1802.field_8713, 3));
        DwellerResourceSystem.ensureAvailable(s.world(), dweller, new class_1799(class_1802.field_8810), dweller.getHomePos());
        // Each coal used (a log gathered nearby may give sticks) makes four torches.
        int coal = DwellerInventoryHelper.count(dweller, class_1802.field_8713);
        // Worked numbers: each coal used must yield at least four torches. If one coal is used,
        // four torches are needed; if none is used, the bound is zero.
        assertTrue(4 * (3 - coal) <= DwellerInventoryHelper.count(dweller, class_1802.field_8810), "coal " + coal);
    }

    private static int count(Session s, class_2338 pos, class_1792 item) {
        // The block entity at pos is cast to class_1263. If there is none, the call on the next
        // line throws a NullPointerException.
        class_1263 container = (class_1263) s.world().method_8321(pos);
        // Sums the counts of every stack matching the item across all slots.
        return IntStream.range(0, container.method_5439()).mapToObj(container::method_5438)
                .filter(stack -> stack.method_31574(item)).mapToInt(class_1799::method_7947).sum();
    }
}
