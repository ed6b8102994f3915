/*
 * Drives the mod end to end through ConsoleServer. Each test opens a Session on a temporary run
 * folder, feeds it console lines such as slash commands, chat and host verbs like tick, use,
 * attack, interact, hold and walk, then checks the printed lines, the world's entities and the
 * world's BeldeLorWorldData. Some tests first write config/synavyr.json or world/level.dat to fix
 * the config or the starting time. A few reach private state, such as CommunityCultureSystem's
 * competitions, by reflection. Several systems keep state for the whole process, and one test runs
 * the console as a separate process to read its debug log.
 */
package host;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.beldelor.mod.config.BeldeLorConfig;
import com.beldelor.mod.entity.AbstractDwellerEntity;
import com.beldelor.mod.entity.ClericEntity;
import com.beldelor.mod.entity.DwellerEntity;
import com.beldelor.mod.entity.GuestEntity;
import com.beldelor.mod.entity.RemainsEntity;
import com.beldelor.mod.personality.DwellerPersonality;
import com.beldelor.mod.world.BeldeLorWorldData;
import com.beldelor.mod.world.CommunityCultureSystem;
import com.beldelor.mod.world.DwellerInventoryHelper;
import com.beldelor.mod.world.VisibleNpcActionSystem;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.minecraft.class_1263;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1429;
import net.minecraft.class_1542;
import net.minecraft.class_1613;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2302;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2625;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_7923;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** One test a job of the mod, each driven through the console host as a user would. */
class ConsoleJobsTest {
    /**
     * Matches one line of the entities listing: an index, the type id in group 1, and the name in
     * group 2, which may hold spaces because it runs up to the " @ " before the position; "0
     * synavyr:guest Two Words @ 1 64 2" gives "synavyr:guest" and "Two Words".
     */
    private static final Pattern LISTED = Pattern.compile("^\\d+ (\\S+) (.+) @ .*");

    /** One console run in a run folder: lines in, printed lines out. */
    static final class Session {
        /**
         * Everything the console has printed since the session began; read marks how much of it
         * run has already returned.
         */
        final ByteArrayOutputStream printed = new ByteArrayOutputStream();
        final ConsoleServer console;
        private int read;

        Session(Path run) {
            // The print stream flushes on each line, so output is already in the buffer when run
            // reads it.
            console = new ConsoleServer(run, new PrintStream(printed, true, UTF_8));
            // The console is started in the constructor, so a session is ready for its first run
            // call.
            console.start();
        }

        /** Handles the lines and returns what they printed. */
        List<String> run(String... lines) {
            for (String line : lines) {
                console.handle(line);
            }
            // Only what was printed since the last call is returned: with 40 characters returned
            // before and 65 now, characters 40 to 64 are split on any line break, and no new
            // output gives an empty list rather than one empty line.
            String all = printed.toString(UTF_8);
            String fresh = all.substring(read);
            read = all.length();
            return fresh.isEmpty() ? List.of() : List.of(fresh.split("\\R"));
        }

        class_3218 world() { return console.world(); }

        BeldeLorWorldData data() { return BeldeLorWorldData.get(world()); }

        UUID me() { return console.player().method_5667(); }

        <T> List<T> all(Class<T> type) {
            // Entities in the world's own order, the same order index uses to give the numbers
            // that attack, interact and look take.
            return world().entities().stream().filter(type::isInstance).map(type::cast).toList();
        }

        int index(class_1297 entity) { return world().entities().indexOf(entity); }
    }

    @Test
    void startUpRunsTheEntrypointsFromTheModFile(@TempDir Path run) throws Exception {
        Session s = new Session(run);
        // Start-up must have written the default config, and both sides are compared as JSON
        // trees, so spacing and key order in the file do not matter.
        assertEquals(new Gson().toJsonTree(new BeldeLorConfig()),
                JsonParser.parseString(Files.readString(run.resolve("config/synavyr.json"))));
        // Each id must resolve under the synavyr namespace in field_41177, with the id as the
        // failure message.
        for (String id : List.of("dweller", "builder_dweller", "organizer_dweller", "brat_dweller", "explorer_dweller",
                "zen_dweller", "miner_dweller", "redstoner_dweller", "guest", "veteran", "cleric", "remains")) {
            assertNotNull(class_7923.field_41177.method_10223(class_2960.method_12829("synavyr:" + id)), id);
        }
        // remains must also resolve in field_41178, the registry the trade test reads item ids
        // from.
        assertNotNull(class_7923.field_41178.method_10223(class_2960.method_12829("synavyr:remains")));
        // Both command roots, synavyr and beldelor, must print the QA header as their first line.
        String header = class_2561.method_43471("synavyr.qa.header").getString();
        assertEquals(header, s.run("/synavyr qa").get(0));
        assertEquals(header, s.run("/beldelor qa").get(0));
    }

    @Test
    void spawnCommandCreatesEachKindWithItsTypeAndName(@TempDir Path run) {
        Session s = new Session(run);
        s.run("/synavyr spawn builder", "/synavyr spawn guest", "/synavyr spawn veteran", "/synavyr spawn cleric");
        // Keeps the first name for each type id; without the merge function, a second entity of
        // the same type would make toMap throw.
        Map<String, String> names = s.run("entities").stream().map(LISTED::matcher).filter(Matcher::matches)
                .collect(Collectors.toMap(m -> m.group(1), m -> m.group(2), (a, b) -> a));
        for (String type : List.of("builder_dweller", "guest", "veteran", "cleric")) {
            String name = names.get("synavyr:" + type);
            assertNotNull(name, type + " not listed: " + names);
            // A blank name, or one that still starts with "entity.", counts as no name.
            assertFalse(name.isBlank() || name.startsWith("entity."), type + " has no name: " + name);
        }
        assertEquals(DwellerPersonality.BUILDER, s.all(DwellerEntity.class).get(0).getPersonality());
    }

    @Test
    void spawnCommandIsRefusedWhenDebugCommandsAreOff(@TempDir Path run) throws Exception {
        Files.createDirectories(run.resolve("config"));
        // With debug commands turned off before start, spawn is an unknown command: only the
        // parser's error line is printed and no guest appears.
        Files.writeString(run.resolve("config/synavyr.json"), "{\"enableDebugCommands\": false}");
        Session s = new Session(run);
        assertEquals(List.of("Unknown or incomplete command, see below for error"), s.run("/synavyr spawn guest"));
        assertTrue(s.all(GuestEntity.class).isEmpty());
    }

    @Test
    void qaReportCountsWhatWasSpawned(@TempDir Path run) {
        Session s = new Session(run);
        s.run("/synavyr spawn builder", "/synavyr spawn zen", "/synavyr spawn guest", "/synavyr spawn veteran",
                "/synavyr spawn cleric");
        List<String> report = s.run("/synavyr qa");
        // The expected balance line is built from the same lang key and arguments, with the
        // dweller target read from the world data, so the check follows the translation's wording
        // rather than fixed text.
        String balance = class_2561.method_43469("synavyr.qa.balance",
                2, s.data().getLivingDwellerTarget(), 2, 1, 1, 1, 0).getString();
        assertTrue(report.contains(balance), String.join("\n", report));
    }

    @Test
    void chatKeywordGetsAReplyAndATradeRequestGetsTheItem(@TempDir Path run) {
        // Both lines go through the keyword router, whose cooldown is kept per player for the
        // whole process, so they share one session, 80 ticks apart.
        Session s = new Session(run);
        s.run("/synavyr spawn builder");
        String name = s.all(DwellerEntity.class).get(0).method_5477().getString();
        List<String> reply = s.run("你好");
        assertEquals(3, reply.size(), reply.toString());
        // The reply must start "<name> "; the bubble check below skips name.length() + 3
        // characters, so for a 3-letter name the text begins at index 6.
        assertTrue(reply.get(1).startsWith("<" + name + "> "), reply.toString());
        // The reply also shows as the speaker's bubble, in words.
        assertEquals("[" + name + "] " + reply.get(1).substring(name.length() + 3), reply.get(2));
        // A bubble still holding a synavyr. key would mean its text was never translated.
        assertFalse(reply.get(2).contains("synavyr."), reply.get(2));

        s.run("tick 80", "/synavyr spawn builder");
        s.run("給我麵包");
        // The request must leave a dropped item entity holding field_8229 in the world.
        assertTrue(s.all(class_1542.class).stream().anyMatch(item -> item.method_6983().method_31574(class_1802.field_8229)));
    }

    @Test
    void exposureQuestionLowersThePlayersStanding(@TempDir Path run) {
        Session s = new Session(run);
        s.run("/synavyr spawn builder");
        int before = s.data().social(s.me());
        s.run("你是假的");
        // The exposure line costs the player exactly 25 standing, whatever the standing was
        // before.
        assertEquals(before - 25, s.data().social(s.me()));
    }

    @Test
    void joinAndBlockEventsReachTheHooks(@TempDir Path run) {
        Session s = new Session(run);
        // Start-up alone must already have logged the player's return.
        assertTrue(s.data().recentEvents().contains("Player回來了。"), s.data().recentEvents().toString());
        s.run("/synavyr spawn builder");
        DwellerEntity owner = s.all(DwellerEntity.class).get(0);
        // The spot two blocks off the owner's home, which this test uses as the owner's chest.
        class_2338 chest = owner.getHomePos().method_10088(2);
        int before = s.data().social(s.me());
        s.run("use " + chest.method_10263() + " " + chest.method_10264() + " " + chest.method_10260());
        // Using it makes the owner speak its claim line and costs 12 standing.
        assertEquals("那是我的。", owner.getSpeechText());
        assertEquals(before - 12, s.data().social(s.me()));
        // Breaking one block raises the player's dig culture from 0 to 1.
        s.run("break 3 63 3");
        assertEquals(1, s.data().playerDigCulture(s.me()));
    }

    @Test
    void rejoiningBesideADwellerGetsARejoinRemark(@TempDir Path run) throws Exception {
        // The mod keeps each player's last join for the server's life, and a join at time 0 reads
        // as none, so the first rejoin here may still count as a first join.
        Session s = quiet(run);
        s.run("/synavyr spawn builder");
        DwellerEntity dweller = s.all(DwellerEntity.class).get(0);
        Set<String> remarks = new HashSet<>();
        // Collects the translated texts of rejoin remarks 001 to 030, the keys that %03d builds.
        for (int i = 1; i <= 30; i++) {
            remarks.add(class_2561.method_43471(String.format("synavyr.dialogue.time_rejoin.%03d", i)).getString());
        }
        // A remark counts only on a bubble line, which starts with "[".
        Predicate<String> remark = line -> line.startsWith("[") && remarks.stream().anyMatch(line::contains);
        // The dweller is put right beside the player before each rejoin, since the remark belongs
        // to a rejoin next to a dweller.
        put(dweller, 1.5, 0.5);
        List<String> said = new ArrayList<>(s.run("tick 20", "rejoin"));
        // Two return events: one from start-up and one from this rejoin.
        assertEquals(2, s.data().recentEvents().stream().filter("Player回來了。"::equals).count());
        // Further rejoins are tried until a remark shows, up to eight rejoins in all.
        for (int i = 1; i < 8 && said.stream().noneMatch(remark); i++) {
            put(dweller, 1.5, 0.5);
            said.addAll(s.run("tick 20", "rejoin"));
        }
        assertTrue(said.stream().anyMatch(remark), said.toString());
    }

    @Test
    void killingADwellerLeavesRemainsThatCanBeLooted(@TempDir Path run) {
        Session s = new Session(run);
        s.run("/synavyr spawn miner");
        DwellerEntity victim = s.all(DwellerEntity.class).get(0);
        String name = victim.method_5477().getString();
        s.run("attack " + s.index(victim));
        assertEquals(1, s.data().dwellerKills(s.me()));
        assertEquals(1, s.data().totalDwellerMurders());
        // An index with no entity behind it only prints an error.
        assertEquals(List.of("No entity 99 (see: entities)"), s.run("attack 99"));
        RemainsEntity remains = s.all(RemainsEntity.class).get(0);
        assertEquals(name, remains.victimName());
        List<String> said = s.run("interact " + s.index(remains));
        // Looting prints the line with the victim's name, empties the victim's stored items and
        // leaves something in the player's field_7547.
        assertEquals(List.of(class_2561.method_43469("text.synavyr.remains.loot", name).getString()), said);
        assertTrue(remains.victimInventory().stream().allMatch(class_1799::method_7960));
        assertTrue(s.console.player().method_31548().field_7547.stream().anyMatch(stack -> !stack.method_7960()));
    }

    @Test
    void remainsPickedUpWhileSneakingCanBeHandedToACleric(@TempDir Path run) {
        Session s = new Session(run);
        // Bread is held first, and the picked-up remains are then expected in slot 1.
        s.run("/synavyr spawn miner", "hold bread");
        DwellerEntity victim = s.all(DwellerEntity.class).get(0);
        String name = victim.method_5477().getString();
        s.run("attack " + s.index(victim));
        RemainsEntity remains = s.all(RemainsEntity.class).get(0);
        // sneak is switched on before the interaction and off after it; while sneaking,
        // interacting takes the remains as an item instead of looting them.
        List<String> slots = s.run("sneak", "interact " + s.index(remains), "sneak", "inventory");
        assertTrue(slots.stream().anyMatch(line -> line.startsWith("1 synavyr:remains x1 \"") && line.contains(name)), slots.toString());

        // select 1 makes the remains the held item before the cleric is used.
        s.run("/synavyr spawn cleric", "select 1");
        s.run("interact " + s.index(s.all(ClericEntity.class).get(0)));
        assertTrue(s.data().recentEvents().contains("Player 把 " + name + " 交給了牧師。"), s.data().recentEvents().toString());
    }

    @Test
    void aSummonedSkeletonIsFoughtByDwellers(@TempDir Path run) {
        Session s = new Session(run);
        s.run("/synavyr spawn builder", "/synavyr spawn miner", "/synavyr spawn zen");
        assertEquals(List.of("Summoned new skeleton"), s.run("summon skeleton"));
        class_1309 skeleton = s.all(class_1613.class).get(0);
        boolean combat = false;
        // Up to 20 rounds of 10 ticks, stopping as soon as the skeleton has lost any health.
        for (int i = 0; i < 20 && skeleton.method_6032() == skeleton.method_6063(); i++) {
            s.run("tick 10");
            // Checked with OR on each round, since a dweller may drop the COMBAT intent before the
            // loop ends.
            combat |= s.all(DwellerEntity.class).stream().anyMatch(d -> "COMBAT".equals(d.getCurrentIntent()));
        }
        assertTrue(combat, "no dweller took the COMBAT intent");
        assertTrue(skeleton.method_6032() < skeleton.method_6063(), "the skeleton was not hurt");
    }

    @Test
    void aPlacedSignWithExposingWordsUsedThreeTimesGetsAReaction(@TempDir Path run) {
        Session s = new Session(run);
        // Using the held sign on the block at y 63 must place it at y 64 and use the sign up.
        s.run("/synavyr spawn builder", "hold oak_sign", "use 2 63 2");
        assertEquals(class_2246.field_10121, s.world().method_8320(new class_2338(2, 64, 2)).method_26204());
        assertTrue(s.console.player().method_6047().method_7960(), "the sign was not used up");
        // write sets the sign's lines, split at each |.
        s.run("write 2 64 2 你是假的|NPC");
        String reaction = "有人把不該寫的話留在告示牌上。";
        // Two uses are not enough; the reaction is logged only on the third.
        s.run("use 2 64 2", "use 2 64 2");
        assertFalse(s.data().recentEvents().contains(reaction));
        s.run("use 2 64 2");
        assertTrue(s.data().recentEvents().contains(reaction), s.data().recentEvents().toString());
        // An English word on a line of its own still counts.
        long seen = s.data().recentEvents().stream().filter(reaction::equals).count();
        // After the rewrite, a single further use must add one more reaction event.
        s.run("write 2 64 2 ARE YOU|AI?", "use 2 64 2");
        assertEquals(seen + 1, s.data().recentEvents().stream().filter(reaction::equals).count());
    }

    @Test
    void aMerchantScreenShowsOffersAndTradeTakesThePrice(@TempDir Path run) {
        Session s = new Session(run);
        s.run("/synavyr spawn builder");
        DwellerEntity dweller = s.all(DwellerEntity.class).get(0);
        List<String> offers = s.run("interact " + s.index(dweller));
        // Offer 0 is read as "0: priceCount priceId -> resultCount resultId (0/max)", with groups
        // 1 to 4 in that order and no uses yet.
        Matcher first = Pattern.compile("0: (\\d+) (\\S+) -> (\\d+) (\\S+) \\(0/\\d+\\)").matcher(offers.get(0));
        assertTrue(first.matches(), offers.toString());
        class_1792 price = class_7923.field_41178.method_10223(class_2960.method_12829(first.group(2)));
        class_1792 result = class_7923.field_41178.method_10223(class_2960.method_12829(first.group(4)));
        // How many of the price item the dweller holds before any trade.
        int stored = DwellerInventoryHelper.count(dweller, price);

        // With nothing in hand the trade is refused, and the dweller's stock is unchanged.
        assertEquals(List.of("You lack the price of offer 0"), s.run("trade 0"));
        assertEquals(stored, DwellerInventoryHelper.count(dweller, price));
        // Holding exactly the price count, the trade must move all of it to the dweller, give the
        // player the result count and leave no price item behind.
        s.run("hold " + first.group(2) + " " + first.group(1), "trade 0");
        assertEquals(stored + Integer.parseInt(first.group(1)), DwellerInventoryHelper.count(dweller, price));
        assertEquals(Integer.parseInt(first.group(3)), s.console.player().method_31548().field_7547.stream()
                .filter(stack -> stack.method_31574(result)).mapToInt(class_1799::method_7947).sum());
        assertFalse(s.console.player().method_31548().field_7547.stream().anyMatch(stack -> stack.method_31574(price)));
    }

    @Test
    void aMinersTradeScreenShowsItsOwnOffers(@TempDir Path run) {
        Session s = new Session(run);
        s.run("/synavyr spawn miner");
        DwellerEntity miner = s.all(DwellerEntity.class).get(0);
        List<String> offers = s.run("interact " + s.index(miner));
        // At least one miner offer must yield minecraft:coal.
        assertTrue(offers.stream().anyMatch(line -> line.matches("\\d+: .* -> \\d+ minecraft:coal \\(.*")), offers.toString());
    }

    @Test
    void aFewHundredTicksRunTheSchedulerAndChangeTheWorld(@TempDir Path run) {
        Session s = new Session(run);
        s.run("/synavyr spawn builder", "/synavyr spawn miner");
        int executed = 0;
        boolean spoke = false;
        // 600 single ticks rather than one run, so executedLastTick can be summed over every tick.
        for (int i = 0; i < 600; i++) {
            s.run("tick 1");
            executed += VisibleNpcActionSystem.diagnostics(s.world()).executedLastTick();
            // Checked with OR on each tick, since speech text may be cleared again later.
            spoke |= s.all(AbstractDwellerEntity.class).stream().anyMatch(AbstractDwellerEntity::hasSpeechText);
        }
        // The world starts at tick 0 here, so after 600 ticks the scheduler's last tick must read
        // 600.
        assertEquals(600, s.data().getLastSchedulerTick());
        assertTrue(s.all(DwellerEntity.class).size() > 2, "the spawner added no dwellers");
        assertTrue(spoke, "nobody spoke");
        assertTrue(executed > 0, "no queued action was carried out");
        // The common storage position set during these ticks must hold the field_10034 block.
        assertEquals(class_2246.field_10034, s.world().method_8320(s.data().getCommonStoragePos()).method_26204());
    }

    @Test
    void stopAndSecondStartKeepWorldDataAndDwellers(@TempDir Path run) {
        Session first = new Session(run);
        first.run("/synavyr spawn builder", "/synavyr spawn zen", "tick 200");
        // One identity line per dweller, compared as a set after the restart.
        Set<String> dwellers = dwellers(first);
        List<String> events = new ArrayList<>(first.data().recentEvents());
        class_2338 board = first.data().getMessageBoardPos();
        class_2338 boardSign = board.method_10074().method_10077(3); // the board house's sign, as MessageBoardSystem builds it
        String signText = signText(first, boardSign);
        assertTrue(signText.startsWith("留言屋|"), signText);
        // stop ends the first console; the second session reads the same run folder.
        first.run("stop");

        Session second = new Session(run);
        assertEquals(dwellers, dwellers(second));
        // The saved events must open the list after the restart, and events logged by the second
        // start may follow them.
        assertEquals(events, new ArrayList<>(second.data().recentEvents()).subList(0, events.size()));
        assertEquals(board, second.data().getMessageBoardPos());
        // The world time of 200 ticks must have been saved and restored.
        assertEquals(200, second.world().method_8510());
        assertEquals(signText, signText(second, boardSign));
        int count = second.all(DwellerEntity.class).size();
        second.run("/synavyr spawn builder", "/synavyr spawn builder", "/synavyr spawn builder");
        // All three builders spawned after the restart must be added.
        assertEquals(count + 3, second.all(DwellerEntity.class).size(), "a dweller spawned after the second start was refused");
    }

    private static String signText(Session s, class_2338 pos) {
        // Lines are joined with |, the same separator write uses, and a missing block entity gives
        // a text that names the position in the failure message.
        return s.world().method_8321(pos) instanceof class_2625 sign
                ? Arrays.stream(sign.method_49843(true).method_49877(false)).map(class_2561::getString).collect(Collectors.joining("|"))
                : "no sign at " + pos;
    }

    private static Set<String> dwellers(Session s) {
        // UUID, name, personality and home per dweller; as a set, the world order does not matter.
        return s.all(DwellerEntity.class).stream()
                .map(d -> d.method_5667() + " " + d.method_5477().getString() + " " + d.getPersonality() + " " + d.getHomePos())
                .collect(Collectors.toSet());
    }

    @Test
    void competitionIsScoredAndEndsAfterItsEndTick(@TempDir Path run) throws Exception {
        // A saved world on day 4 at 05:00, the first day a friendly competition may start; few
        // extra dwellers and no guests (a guest near a dweller keeps it out of the contest).
        Files.createDirectories(run.resolve("config"));
        // One settled dweller plus the three spawned below reaches the cap of 4.
        Files.writeString(run.resolve("config/synavyr.json"),
                "{\"initialDwellerMin\": 1, \"initialDwellerMax\": 1, \"dwellerCapPerWorld\": 4, \"guestEnabled\": false}");
        Files.createDirectories(run.resolve("world"));
        class_2487 level = new class_2487();
        // 4 * 24000 + 5000 = 101000 ticks, set for both the total time and the time of day.
        level.method_10544("Time", 4 * 24000L + 5000L);
        level.method_10544("DayTime", 4 * 24000L + 5000L);
        try (DataOutputStream out = new DataOutputStream(Files.newOutputStream(run.resolve("world/level.dat")))) {
            // The level tag is written to level.dat before the console starts, so the console
            // loads it.
            level.write(out);
        }
        Session s = new Session(run);
        s.run("/synavyr spawn miner", "/synavyr spawn explorer", "/synavyr spawn builder");
        Object contest = null;
        // Up to 31 passes of 200 ticks, 6200 ticks in all, waiting for the contest to start.
        for (int pass = 0; pass < 31 && contest == null; pass++) {
            s.run("tick 200");
            contest = competition(s.world());
        }
        assertNotNull(contest, "no competition started on day 4");
        // endTick, scores and type are read from the contest through their accessors, by
        // reflection.
        long endTick = (Long) part(contest, "endTick");
        @SuppressWarnings("unchecked")
        Map<UUID, Integer> scores = (Map<UUID, Integer>) part(contest, "scores");
        // The same scores map is summed again after the end, so points awarded while the contest
        // runs must show in it.
        int seeded = scores.values().stream().mapToInt(Integer::intValue).sum();
        String ended = "小型" + part(contest, "type") + "競賽結束，有人記下分數。";

        // Advances exactly to endTick, where the contest must not yet have ended; 200 more ticks
        // must end it and clear it from the map.
        s.run("tick " + (endTick - s.world().method_8510()));
        assertFalse(s.data().recentEvents().contains(ended), "ended before its end tick");
        s.run("tick 200");
        assertTrue(s.data().recentEvents().contains(ended), s.data().recentEvents().toString());
        assertNull(competition(s.world()));
        assertTrue(scores.values().stream().mapToInt(Integer::intValue).sum() > seeded, "no points were awarded");
    }

    private static Object competition(class_3218 world) throws ReflectiveOperationException {
        Field field = CommunityCultureSystem.class.getDeclaredField("COMPETITIONS");
        field.setAccessible(true);
        // COMPETITIONS is private and keyed by the world's registry id as a string; the lookup
        // gives null while no contest runs.
        return ((Map<?, ?>) field.get(null)).get(world.method_27983().method_29177().toString());
    }

    private static Object part(Object record, String name) throws ReflectiveOperationException {
        // Calls the no-argument method of that name, as a record accessor is, and setAccessible
        // reaches it even when the record type is private.
        Method accessor = record.getClass().getDeclaredMethod(name);
        accessor.setAccessible(true);
        return accessor.invoke(record);
    }

    /** A console run with one dweller settled on the first pass besides those spawned by hand, and no guests. */
    private static Session quiet(Path run) throws Exception {
        Files.createDirectories(run.resolve("config"));
        // One dweller settled at start, a cap of 3 and guests off, written before the session
        // starts so the console loads it.
        Files.writeString(run.resolve("config/synavyr.json"),
                "{\"initialDwellerMin\": 1, \"initialDwellerMax\": 1, \"dwellerCapPerWorld\": 3, \"guestEnabled\": false}");
        return new Session(run);
    }

    @Test
    void twentyDwellersSentOnErrandsAtOnceAllSetOff(@TempDir Path run) {
        Session s = new Session(run);
        // The action queue is kept per world id for the whole process: actions left by earlier
        // tests find no actor here and leave in these ticks.
        s.run("tick 20");
        // Twenty drops far off keep twenty actions queued while the dwellers walk, and resting
        // dwellers start no work of their own.
        List<DwellerEntity> walkers = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            // Each newly spawned builder is the last DwellerEntity in world order.
            s.run("/synavyr spawn builder");
            List<DwellerEntity> all = s.all(DwellerEntity.class);
            DwellerEntity dweller = all.get(all.size() - 1);
            // Twenty dwellers in a row 3 blocks apart along x, all at z -60.5.
            put(dweller, 150.5 + 3 * i, -60.5);
            // Eight of field_8279 in stored slot 0, for the drop to carry.
            dweller.getStoredInventory().set(0, new class_1799(class_1802.field_8279, 8));
            // Resting until 2000 ticks from now lasts well past the 170 ticks run below.
            dweller.setCurrentIntent("REST_OR_IDLE", s.world().method_8510() + 2000L, "");
            // Each drop target is at z 35, about 95 blocks from its dweller, and queueDrop must
            // accept all twenty.
            assertTrue(VisibleNpcActionSystem.queueDrop(s.world(), dweller, new class_2338(150 + 3 * i, 64, 35),
                    new class_1799(class_1802.field_8279), "", ""));
            walkers.add(dweller);
        }
        s.run("tick 170");
        // Any dweller still below z -55, less than 5.5 blocks on its way, counts as never having
        // set off.
        assertEquals(0, walkers.stream().filter(dweller -> dweller.method_23321() < -55.0).count(), "dwellers that never set off");
    }

    @Test
    void aDwellerSpawnedBesideThePlayersChestLeavesItsContentsAlone(@TempDir Path run) {
        Session s = new Session(run);
        // Two blocks west of the block the player stands on: the starter chest spot of a dweller spawned there.
        s.run("hold chest", "use -2 63 0");
        class_2338 chest = new class_2338(-2, 64, 0);
        ((class_1263) s.world().method_8321(chest)).method_5447(0, new class_1799(class_1802.field_8477, 5));
        s.run("/synavyr spawn builder");
        class_1799 kept = ((class_1263) s.world().method_8321(chest)).method_5438(0);
        // The slot must still hold the same item, all five of it.
        assertTrue(kept.method_31574(class_1802.field_8477) && kept.method_7947() == 5, kept.method_7909() + " x" + kept.method_7947());
    }

    @Test
    void aGiftToAGuestIsTakenFromTheHand(@TempDir Path run) {
        Session s = new Session(run);
        s.run("/synavyr spawn guest", "hold bread 3");
        int before = s.data().social(s.me());
        s.run("interact " + s.index(s.all(GuestEntity.class).get(0)));
        // Of the 3 bread held, the gift takes exactly one and adds 6 standing.
        assertEquals(2, s.console.player().method_6047().method_7947());
        assertEquals(before + 6, s.data().social(s.me()));
    }

    @Test
    void comingBackFromTheEndIsNotADeath(@TempDir Path run) {
        Session s = new Session(run);
        s.run("/synavyr spawn builder");
        int mood = s.data().getCommunityMood();
        // Alive: the End's exit portal, the one respawn the console's "respawn" does not make.
        ServerPlayerEvents.AFTER_RESPAWN.invoker().afterRespawn(s.console.player(), s.console.player(), true);
        assertFalse(s.data().recentEvents().contains("有人又回家了。"), s.data().recentEvents().toString());
        assertEquals(mood, s.data().getCommunityMood());
    }

    private static void put(class_1297 entity, double x, double z) {
        // Moves the entity with y fixed at 64 and both float arguments at 0.
        entity.method_5808(x, 64.0, z, 0.0F, 0.0F);
    }

    @Test
    void walkingIntoADwellerOnTwoPassesGetsThePushReaction(@TempDir Path run) throws Exception {
        // The push rule is read on scheduler passes (ticks 200 and 400): before each the player
        // walks east into the dweller, which is 4 blocks further east the second time.
        Session s = quiet(run);
        s.run("/synavyr spawn builder", "tick 195");
        DwellerEntity dweller = s.all(DwellerEntity.class).get(0);
        String name = dweller.method_5477().getString();
        // The player starts at x 3.5, 2 blocks west of the dweller held at 5.5.
        put(s.console.player(), 3.5, -9.5);
        walkInto(s, dweller, 5.5);
        // After walking east, the x field of method_5720 must be above 0.99.
        assertTrue(s.console.player().method_5720().field_1352 > 0.99, "not facing the way he walks");
        s.run("tick 195");
        // After 195 more ticks the player has arrived, and method_18798 must read 0.
        assertEquals(0.0, s.console.player().method_18798().method_37268(), "still moving after arriving");
        // 195 + 5 + 195 + 5 ticks puts this walk's last tick on the pass at 400, with the player
        // at 7.5 and the dweller at 9.5.
        put(s.console.player(), 7.5, -9.5);
        int fear = dweller.getFearOfPlayer();
        walkInto(s, dweller, 9.5);
        // Its "幹嘛?" bubble may give way to another line later in the same pass, so the event
        // and the fear it adds are what is checked.
        assertEquals(fear + 8, dweller.getFearOfPlayer());
        assertTrue(s.data().recentEvents().contains("Player 推了 " + name + "。"), s.data().recentEvents().toString());
    }

    // The player walks east for 5 ticks while the dweller is held at x, 2 blocks ahead of him.
    private static void walkInto(Session s, DwellerEntity dweller, double x) {
        s.run("walk 12 -10");
        for (int i = 0; i < 5; i++) {
            // The dweller is put back each tick, so it stays 2 blocks ahead however it moves and
            // the player walks into it.
            put(dweller, x, -9.5);
            s.run("tick 1");
        }
    }

    @Test
    void lookingAtADwellerHeldStillFor100TicksGetsTheStareRemark(@TempDir Path run) {
        Session s = new Session(run);
        s.run("/synavyr spawn builder");
        DwellerEntity dweller = s.all(DwellerEntity.class).get(0);
        String bubble = "[" + dweller.method_5477().getString() + "] ";
        // The dweller is put at a fixed spot before the player looks at it.
        put(dweller, 3.5, -6.5);
        s.run("look " + s.index(dweller));
        List<String> said = new ArrayList<>();
        for (int i = 0; i < 100; i++) {
            // Checked before each tick, so a bubble on any of the first 99 ticks fails and the
            // remark must come on tick 100.
            assertFalse(said.stream().anyMatch(line -> line.startsWith(bubble)), "spoke after " + i + " ticks: " + said);
            // Put back every tick, so the dweller stays where the player is looking.
            put(dweller, 3.5, -6.5);
            said.addAll(s.run("tick 1"));
        }
        assertTrue(said.stream().anyMatch(line -> line.startsWith(bubble)), said.toString());
    }

    @Test
    void aFieldThePlayerPlantedRipensAndAFarmingDwellerHarvestsIt(@TempDir Path run) throws Exception {
        // Planted at dusk, so the field ripens near the next day's work hours.
        Files.createDirectories(run.resolve("world"));
        class_2487 level = new class_2487();
        level.method_10544("Time", 12000L);
        level.method_10544("DayTime", 12000L);
        try (DataOutputStream out = new DataOutputStream(Files.newOutputStream(run.resolve("world/level.dat")))) {
            level.write(out);
        }
        Session s = quiet(run);
        // Breaks 4 63 -5, then uses the water bucket on the block beneath it, in the middle of the
        // field.
        s.run("/synavyr spawn zen", "break 4 63 -5", "hold water_bucket", "use 4 62 -5");
        DwellerEntity farmer = s.all(DwellerEntity.class).get(0);
        List<class_2338> field = new ArrayList<>();
        for (int x = 3; x <= 5; x++) {
            for (int z = -6; z <= -4; z++) {
                // Every spot of the 3 by 3 except the middle, eight in all, is hoed and sown.
                if (x != 4 || z != -5) {
                    s.run("hold wooden_hoe", "use " + x + " 63 " + z, "hold wheat_seeds", "use " + x + " 63 " + z);
                    field.add(new class_2338(x, 64, z));
                }
            }
        }
        // Each of the eight spots one block up must now hold field_10293.
        assertTrue(field.stream().allMatch(pos -> s.world().method_8320(pos).method_27852(class_2246.field_10293)), "not planted");
        Set<class_2338> ripe = new HashSet<>();
        boolean harvested = false;
        // Up to 200 passes of 200 ticks, stopping once a harvest is seen.
        for (int pass = 0; pass < 200 && !harvested; pass++) {
            // The farmer is kept hungry, so it farms on each of its work rounds.
            farmer.getStoredInventory().replaceAll(stack -> DwellerInventoryHelper.isFood(stack.method_7909()) ? class_1799.field_8037 : stack);
            s.run("tick 200");
            for (class_2338 pos : field) {
                class_2680 state = s.world().method_8320(pos);
                // A spot counts as mature when its block is a class_2302 and method_9825 holds for
                // its state.
                boolean mature = state.method_26204() instanceof class_2302 crop && crop.method_9825(state);
                // A harvest is a spot seen mature on an earlier pass that no longer is.
                harvested |= ripe.contains(pos) && !mature;
                if (mature) {
                    ripe.add(pos);
                }
            }
        }
        assertFalse(ripe.isEmpty(), "nothing ripened");
        assertTrue(harvested, "the ripe wheat was not harvested");
    }

    @Test
    void animalsSummonedInAClosedPenStayInIt(@TempDir Path run) throws Exception {
        // Dwellers tend animals they find near them, so a pen must hold: a 5 by 5 yard inside a
        // wall two blocks high, the three animals summoned together in its middle.
        Session s = quiet(run);
        // A ring of blocks two high, at y 64 and 65, along x and z 29 and 35, leaving a yard from
        // 30 to 34 inside.
        for (int x = 29; x <= 35; x++) {
            for (int z = 29; z <= 35; z++) {
                if (x == 29 || x == 35 || z == 29 || z == 35) {
                    s.world().method_8501(new class_2338(x, 64, z), class_2246.field_10445.method_9564());
                    s.world().method_8501(new class_2338(x, 65, z), class_2246.field_10445.method_9564());
                }
            }
        }
        // The three animals are summoned at 32 64 32, the middle of the yard, and then 2000 ticks
        // pass.
        s.run("summon sheep 32 64 32", "summon cow 32 64 32", "summon pig 32 64 32", "tick 2000");
        List<class_1429> animals = s.all(class_1429.class);
        assertEquals(3, animals.size());
        for (class_1429 animal : animals) {
            // Each animal must be strictly between 30 and 35 on both axes, inside the wall.
            assertTrue(animal.method_23317() > 30.0 && animal.method_23317() < 35.0 && animal.method_23321() > 30.0 && animal.method_23321() < 35.0,
                    animal.method_5477().getString() + " left the pen: " + animal.method_19538());
        }
    }

    @Test
    void guestSpeechPlaysNoSpeechSound(@TempDir Path dir) throws Exception {
        // Played sounds only reach the host's debug log, so the console runs as its own program
        // with that log on: the guest speaks first (its stare after a question), then a dweller.
        Process console = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-Dorg.slf4j.simpleLogger.log.host=debug", "-Dfile.encoding=UTF-8", "-Dsun.stderr.encoding=UTF-8",
                "-Dstderr.encoding=UTF-8", "-cp", classPath(), "host.ConsoleServer")
                .directory(dir.toFile()).redirectErrorStream(true).start();
        // All input is written and the stream closed at once, and the last line, stop, ends the
        // console.
        try (OutputStream in = console.getOutputStream()) {
            in.write(String.join("\n", "/synavyr spawn guest", "你是假的", "entities", "/synavyr spawn builder", "你好",
                    "stop", "").getBytes(UTF_8));
        }
        // Output is read to its end before waitFor, so the child never blocks on a full pipe.
        List<String> out = new String(console.getInputStream().readAllBytes(), UTF_8).lines().toList();
        assertTrue(console.waitFor(60, TimeUnit.SECONDS));
        String all = String.join("\n", out);

        String guest = out.stream().map(LISTED::matcher).filter(m -> m.matches() && m.group(1).equals("synavyr:guest"))
                .map(m -> m.group(2)).findFirst().orElseThrow(() -> new AssertionError(all));
        // A text_display in the listing shows that the guest's bubble appeared.
        assertTrue(out.stream().anyMatch(line -> line.matches("\\d+ minecraft:text_display .*")), "the guest did not speak\n" + all);
        // Searching from the player's greeting, the first match is the player's own line and the
        // second is the dweller's reply, whose group 1 is the speaker's name.
        Matcher reply = Pattern.compile("(?m)^<([^>]+)> ").matcher(all.substring(all.indexOf("<Player> 你好")));
        assertTrue(reply.find() && reply.find(), all);
        // The log must show a sound from the replying dweller and none from the guest.
        assertTrue(all.contains(" sound ") && all.contains(" from " + reply.group(1) + " at "), "no dweller speech sound\n" + all);
        assertFalse(all.contains(" from " + guest + " at "), "the guest played a sound\n" + all);
    }

    private static String classPath() throws Exception {
        // Starts with java.class.path and adds every URL of each URLClassLoader up the loader
        // chain, so the child also sees classes the runner loaded from elsewhere.
        List<String> parts = new ArrayList<>(List.of(System.getProperty("java.class.path").split(File.pathSeparator)));
        for (ClassLoader loader = ConsoleJobsTest.class.getClassLoader(); loader != null; loader = loader.getParent()) {
            if (loader instanceof URLClassLoader urls) {
                for (URL url : urls.getURLs()) {
                    parts.add(Path.of(url.toURI()).toString());
                }
            }
        }
        return String.join(File.pathSeparator, parts);
    }
}
