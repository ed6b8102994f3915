// Stand-in for the game's server and client host: only what Synavyr calls.
package host;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.io.*;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.fabric.api.message.v1.ServerMessageEvents;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.*;
import net.minecraft.server.MinecraftServer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Plays the host: loads the mod's entrypoints, runs one world with one player, and reads console lines. */
public class ConsoleServer {
    /**
     * Stands in for a Fabric-hosted game by reading every fabric.mod.json on the classpath,
     * building the named entrypoints with no-argument constructors, and running main ones before
     * client ones in one process, where a dedicated server runs only main ones. It then fires
     * command registration, loads or creates the world, and fires a single player's join. Unlike
     * the game, time passes only on a tick console line, and other console words play that
     * player's actions, firing Fabric events such as block use, block break, entity use, chat and
     * respawn.
     */
    private static final Logger LOG = LoggerFactory.getLogger("host");
    private static final String NAME = "Player";

    private final Path runDir;
    private final PrintStream out;
    private final MinecraftServer server = new MinecraftServer();
    private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();
    private final GameProfile profile = new GameProfile(
            UUID.nameUUIDFromBytes(("OfflinePlayer:" + NAME).getBytes(StandardCharsets.UTF_8)), NAME);
    private class_3218 world;
    private class_3222 player;
    private boolean stopped;
    private final Set<UUID> bubblesSeen = new HashSet<>();
    private class_1703 screenShown;

    public ConsoleServer(Path runDir, PrintStream out) {
        this.runDir = runDir;
        this.out = out;
    }

    public void start() {
        System.setProperty("host.runDir", runDir.toString());
        Event.clearAll();
        for (String name : entrypoints("main")) {
            ((ModInitializer) instantiate(name)).onInitialize();
        }
        for (String name : entrypoints("client")) {
            ((ClientModInitializer) instantiate(name)).onInitializeClient();
        }
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, new class_7157() { }, class_2170.class_5364.field_25421);
        Path worldDir = runDir.resolve("world");
        boolean saved = Files.isDirectory(worldDir);
        world = new class_3218(server, Long.getLong("host.seed", 0L), worldDir);
        if (saved) {
            try {
                world.load();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        join();
        showNews();
    }

    // The player joins at the start point; bubbles already up are not news to him.
    private void join() {
        player = spawnPlayer();
        world.entities().forEach(entity -> bubblesSeen.add(entity.method_5667()));
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(new class_3244(player), new PacketSender() { }, server);
    }

    public class_3218 world() { return world; }

    public class_3222 player() { return player; }

    public void stop() {
        if (stopped) {
            return;
        }
        stopped = true;
        try {
            world.save();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void handle(String line) {
        String text = line.strip();
        if (text.isEmpty()) {
            return;
        }
        if (text.startsWith("/")) {
            command(text.substring(1));
            showNews();
            return;
        }
        String[] words = text.split("\\s+");
        try {
            switch (words[0]) {
                case "tick" -> {
                    int count = words.length > 1 ? number(words, 1) : 1;
                    for (int i = 0; i < count; i++) {
                        // World time advances only here, one tick per count, whereas the game's
                        // server ticks on its own twenty times a second.
                        world.tick();
                        showNews();
                    }
                }
                case "walk" -> player.walkTarget = new class_243(number(words, 1) + 0.5, player.method_23318(), number(words, 2) + 0.5);
                case "look" -> look(entity(words));
                case "wear" -> wear(word(words, 1));
                case "break" -> breakBlock(pos(words));
                case "use" -> useBlock(pos(words));
                case "write" -> writeSign(pos(words), words.length > 4 ? text.split("\\s+", 5)[4] : "");
                case "hold" -> hold(word(words, 1), words.length > 2 ? number(words, 2) : 1);
                case "inventory" -> listInventory();
                case "select" -> select(number(words, 1));
                case "sneak" -> {
                    player.method_5660(!player.method_5715());
                    out.println(player.method_5715() ? "Sneaking" : "Standing");
                }
                case "interact" -> interact(entity(words));
                case "attack" -> attack(entity(words));
                case "trade" -> trade(number(words, 1));
                case "summon" -> summon(word(words, 1), words.length > 2 ? pos(Arrays.copyOfRange(words, 1, words.length)) : null);
                case "entities" -> listEntities();
                case "respawn" -> respawn();
                case "rejoin" -> {
                    player.method_31472();
                    join();
                }
                case "stop" -> stop();
                default -> chat(text);
            }
        } catch (Usage e) {
            out.println("Usage: tick N | walk X Z | look I | break X Y Z | use X Y Z | write X Y Z LINE|LINE… | hold ITEM [N]"
                    + " | wear ITEM | inventory | select 0-8 | sneak | interact I | attack I | trade N | summon ID [X Y Z] | entities"
                    + " | respawn | rejoin | stop");
        }
        showNews();
    }

    // What the game would show on screen: new speech bubbles near the player, and a merchant screen's offers.
    private void showNews() {
        for (class_1297 entity : world.entities()) {
            if (entity instanceof class_8113.class_8123 display && bubblesSeen.add(display.method_5667())
                    && !display.isRemoved() && display.method_5858(player) <= 48 * 48) {
                out.println("[" + speaker(display) + "] " + display.text().getString());
            }
        }
        if (player.screen != screenShown) {
            screenShown = player.screen;
            if (screenShown instanceof class_1728 merchant) {
                List<class_1914> offers = merchant.offersShown;
                for (int i = 0; i < offers.size(); i++) {
                    class_1914 offer = offers.get(i);
                    String second = offer.method_8247().method_7960() ? "" : " + " + stack(offer.method_8247());
                    out.println(i + ": " + stack(offer.method_19272()) + second + " -> " + stack(offer.method_8250())
                            + " (" + offer.method_8249() + "/" + offer.method_8248() + ")");
                }
            }
        }
    }

    // The name of the living entity whose head is nearest under the bubble.
    private String speaker(class_1297 display) {
        return world.entities().stream().filter(entity -> entity instanceof class_1309 && !(entity instanceof class_1657) && !entity.isRemoved()
                        && Math.abs(entity.method_23317() - display.method_23317()) < 1.0 && Math.abs(entity.method_23321() - display.method_23321()) < 1.0)
                .min(Comparator.comparingDouble(entity -> Math.abs(entity.method_23318() + entity.method_17682() - display.method_23318())))
                .map(entity -> entity.method_5477().getString()).orElse("?");
    }

    private static String stack(class_1799 stack) {
        return stack.method_7947() + " " + class_7923.field_41178.method_10221(stack.method_7909());
    }

    private void command(String line) {
        try {
            dispatcher.execute(line, new class_2168(player, player.permissionLevel));
        } catch (CommandSyntaxException e) {
            out.println(e.getMessage());
        } catch (RuntimeException e) {
            LOG.error("Command exception: /{}", line, e);
            out.println("An unexpected error occurred trying to execute that command");
        }
    }

    private void breakBlock(class_2338 pos) {
        class_2680 state = world.method_8320(pos);
        if (state.method_26215()) {
            out.println("Nothing to break at " + pos);
            return;
        }
        class_2586 blockEntity = world.method_8321(pos);
        world.method_22352(pos, true);
        // Mining wears a damageable tool in hand by one; at its last use it breaks.
        class_1799 held = player.method_6047();
        // Any damageable held item loses one point per block, whereas in the game tools skip
        // blocks that break instantly, swords lose two, and Unbreaking can spare a point.
        if (held.method_7963()) {
            held.method_7974(held.method_7919() + 1);
            if (held.method_7919() >= held.method_7936()) {
                held.method_7934(1);
            }
        }
        PlayerBlockBreakEvents.AFTER.invoker().afterBlockBreak(world, player, pos, state, blockEntity);
    }

    // The player turns to face the entity's eyes, as the game computes yaw and pitch.
    private void look(class_1297 entity) {
        if (entity == null) {
            return;
        }
        class_243 to = entity.method_33571().method_1020(player.method_33571());
        float yaw = (float) Math.toDegrees(Math.atan2(to.field_1350, to.field_1352)) - 90.0F;
        player.method_36456(yaw);
        player.method_5847(yaw);
        player.method_36457((float) -Math.toDegrees(Math.atan2(to.field_1351, Math.hypot(to.field_1352, to.field_1350))));
    }

    // An armour item goes into its own slot (head, chest, legs or feet).
    private void wear(String id) {
        class_1792 item = class_7923.field_41178.method_10223(class_2960.method_12829(id));
        if (!(item instanceof class_1738 armor)) {
            out.println(item == null ? "Unknown item: " + id : id + " is not armour");
            return;
        }
        player.method_5673(armor.method_7685(), new class_1799(item));
    }

    // When the mod passes, the game's own follow-up: a container shows its slots, else the item in hand acts.
    private void useBlock(class_2338 pos) {
        class_3965 hit = new class_3965(pos.method_46558(), class_2350.field_11036, pos, false);
        if (UseBlockCallback.EVENT.invoker().interact(player, world, class_1268.field_5808, hit) != class_1269.field_5811) {
            return;
        }
        // A container's slots are printed instead of opening its screen as the game does.
        if (world.method_8321(pos) instanceof class_1263 container) {
            for (int i = 0; i < container.method_5439(); i++) {
                slot(i, container.method_5438(i), "");
            }
            return;
        }
        // Beyond containers, only three follow-ups are imitated: placing the held block on top,
        // tilling grass or dirt with a hoe, and emptying a water bucket. The game places on the
        // clicked face and handles many more items.
        class_1799 held = player.method_6118(class_1304.field_6173);
        class_2338 above = pos.method_10084();
        boolean open = world.method_8320(above).method_26215();
        class_2248 block = held.method_7960() ? null : held.method_7909().placedBlock();
        class_2248 clicked = world.method_8320(pos).method_26204();
        if (block != null && open) {
            world.method_8501(above, block.method_9564());
            held.method_7934(1);
        } else if (open && !held.method_7960() && class_7923.field_41178.method_10221(held.method_7909()).method_12832().endsWith("_hoe")
                && (clicked == class_2246.field_10219 || clicked == class_2246.field_10566)) {
            world.method_8501(pos, class_2246.field_10362.method_9564());
        } else if (open && held.method_31574(class_1802.field_8705)) {
            world.method_8501(above, class_2246.field_10382.method_9564());
            player.method_5673(class_1304.field_6173, new class_1799(class_1802.field_8550));
        }
    }

    // The sign edit screen: up to four lines, split by |.
    private void writeSign(class_2338 pos, String text) {
        if (!(world.method_8321(pos) instanceof class_2625 sign)) {
            out.println("No sign at " + pos.method_10263() + " " + pos.method_10264() + " " + pos.method_10260());
            return;
        }
        String[] lines = text.split("\\|", -1);
        class_8242 front = new class_8242();
        for (int i = 0; i < Math.min(4, lines.length); i++) {
            front = front.method_49857(i, class_2561.method_43470(lines[i].strip()));
        }
        sign.method_49840(front, true);
    }

    private void hold(String id, int count) {
        class_1792 item = class_7923.field_41178.method_10223(class_2960.method_12829(id));
        if (item == null) {
            out.println("Unknown item: " + id);
            return;
        }
        player.method_5673(class_1304.field_6173, new class_1799(item, count));
    }

    private void listInventory() {
        class_1661 inventory = player.method_31548();
        for (int i = 0; i < inventory.method_5439(); i++) {
            slot(i, inventory.method_5438(i), i == inventory.selectedSlot ? "*" : "");
        }
    }

    // One non-empty slot: number, item id, count and custom name if any.
    private void slot(int index, class_1799 stack, String mark) {
        if (stack.method_7960()) {
            return;
        }
        boolean named = stack.method_7985() && stack.method_7969().method_10562("display").method_10573("Name", 8);
        out.println(mark + index + " " + class_7923.field_41178.method_10221(stack.method_7909()) + " x" + stack.method_7947()
                + (named ? " \"" + stack.method_7964().getString() + "\"" : ""));
    }

    private void select(int slot) {
        if (slot < 0 || slot > 8) {
            throw new Usage();
        }
        player.method_31548().selectedSlot = slot;
    }

    // The trade slot: the price leaves the player's inventory, the result enters it, and the merchant is told.
    private void trade(int index) {
        if (!(player.screen instanceof class_1728 screen)) {
            out.println("No merchant screen is open");
            return;
        }
        List<class_1914> offers = screen.method_17438();
        if (index < 0 || index >= offers.size()) {
            out.println("No offer " + index);
            return;
        }
        class_1914 offer = offers.get(index);
        class_1799 price = offer.method_19272();
        class_1799 second = offer.method_8247();
        if (offer.method_8255()) {
            out.println("Offer " + index + " is used up");
            return;
        }
        if (!pay(price, true) || !pay(second, true)) {
            out.println("You lack the price of offer " + index);
            return;
        }
        pay(price, false);
        pay(second, false);
        // The price is taken only from the main inventory and the result goes straight into it,
        // skipping the merchant screen's payment and result slots that the game uses.
        player.method_31548().method_7398(offer.method_8250().method_7972());
        screen.merchant().method_8262(offer);
        out.println("Traded " + stack(price) + (second.method_7960() ? "" : " + " + stack(second)) + " for " + stack(offer.method_8250()));
    }

    // Whether the main inventory holds the stack's item and count; unless only checking, takes them.
    private boolean pay(class_1799 price, boolean check) {
        int left = price.method_7947();
        for (class_1799 stack : player.method_31548().field_7547) {
            if (left > 0 && !price.method_7960() && stack.method_31574(price.method_7909())) {
                int taken = Math.min(left, stack.method_7947());
                left -= taken;
                if (!check) {
                    stack.method_7934(taken);
                }
            }
        }
        return left <= 0 || price.method_7960();
    }

    private void summon(String id, class_2338 at) {
        class_1299<?> type = class_7923.field_41177.method_10223(class_2960.method_12829(id));
        class_1297 entity = type == null ? null : type.method_5883(world);
        if (entity == null) {
            out.println("Unknown entity: " + id);
            return;
        }
        if (at == null) {
            entity.method_5808(player.method_23317() + 1.0, player.method_23318(), player.method_23321(), 0.0F, 0.0F);
        } else {
            entity.method_5808(at.method_10263() + 0.5, at.method_10264(), at.method_10260() + 0.5, 0.0F, 0.0F);
        }
        if (entity instanceof class_1308 mob) {
            mob.method_5943(world, new class_1266(), class_3730.field_16462, null, null);
        }
        world.method_8649(entity);
        out.println("Summoned new " + entity.method_5477().getString());
    }

    private void interact(class_1297 entity) {
        if (entity == null) {
            return;
        }
        class_1269 result = UseEntityCallback.EVENT.invoker().interact(player, world, class_1268.field_5808, entity, null);
        if (result == class_1269.field_5811) {
            entity.method_5688(player, class_1268.field_5808);
        }
    }

    private void attack(class_1297 entity) {
        if (entity == null) {
            return;
        }
        if (!(entity instanceof class_1309 living)) {
            out.println("Only living entities can be attacked");
            return;
        }
        // The damage is the larger of current and maximum health, not derived from the player's
        // attack strength and weapon as in the game.
        living.method_5643(world.method_48963().playerAttack(player), Math.max(living.method_6032(), living.method_6063()));
    }

    private void listEntities() {
        List<class_1297> entities = world.entities();
        for (int i = 0; i < entities.size(); i++) {
            class_1297 entity = entities.get(i);
            String line = String.format(Locale.ROOT, "%d %s %s @ %.2f %.2f %.2f", i,
                    class_7923.field_41177.method_10221(entity.method_5864()), entity.method_5477().getString(),
                    entity.method_23317(), entity.method_23318(), entity.method_23321());
            if (entity instanceof class_1309 living) {
                line += String.format(Locale.ROOT, " health %.1f/%.1f", living.method_6032(), living.method_6063());
            }
            out.println(line);
        }
    }

    private void respawn() {
        class_3222 old = player;
        old.method_31472();
        player = spawnPlayer();
        ServerPlayerEvents.AFTER_RESPAWN.invoker().afterRespawn(old, player, false);
    }

    private void chat(String text) {
        out.println("<" + profile.getName() + "> " + text);
        ServerMessageEvents.CHAT_MESSAGE.invoker().onChatMessage(new class_7471(class_2561.method_43470(text)), player, new class_2556.class_7602());
    }

    private class_3222 spawnPlayer() {
        class_3222 created = new class_3222(server, world, profile);
        created.messageSink = message -> out.println(message.getString());
        // Every player, including after respawn, appears at this fixed point, not at the world's
        // spawn point or a bed as in the game.
        created.method_5808(0.5, 64.0, 0.5, 0.0F, 0.0F);
        world.method_8649(created);
        return created;
    }

    private static final class Usage extends RuntimeException {
    }

    private static String word(String[] words, int index) {
        if (index >= words.length) {
            throw new Usage();
        }
        return words[index];
    }

    private static int number(String[] words, int index) {
        try {
            return Integer.parseInt(word(words, index));
        } catch (NumberFormatException e) {
            throw new Usage();
        }
    }

    private static class_2338 pos(String[] words) {
        return new class_2338(number(words, 1), number(words, 2), number(words, 3));
    }

    private class_1297 entity(String[] words) {
        int index = number(words, 1);
        List<class_1297> entities = world.entities();
        if (index < 0 || index >= entities.size()) {
            out.println("No entity " + index + " (see: entities)");
            return null;
        }
        return entities.get(index);
    }

    private static List<String> entrypoints(String side) {
        List<String> names = new ArrayList<>();
        try {
            for (URL url : Collections.list(ConsoleServer.class.getClassLoader().getResources("fabric.mod.json"))) {
                try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    JsonObject mod = JsonParser.parseReader(reader).getAsJsonObject();
                    JsonObject points = mod.has("entrypoints") ? mod.getAsJsonObject("entrypoints") : new JsonObject();
                    if (points.has(side)) {
                        for (JsonElement entry : points.getAsJsonArray(side)) {
                            // Only a plain class name is used, taken either from a value string or
                            // from an object's value field. Fabric Loader also honours an adapter
                            // field and Class::member references, which Class.forName cannot load.
                            names.add(entry.isJsonObject() ? entry.getAsJsonObject().get("value").getAsString() : entry.getAsString());
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return names;
    }

    private static Object instantiate(String className) {
        try {
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create entrypoint " + className, e);
        }
    }

    public static void main(String[] args) throws IOException {
        PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
        ConsoleServer console = new ConsoleServer(Path.of("run"), out);
        console.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while (!console.stopped && (line = in.readLine()) != null) {
            console.handle(line);
        }
        console.stop();
    }
}
