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
        player = spawnPlayer();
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
            return;
        }
        String[] words = text.split("\\s+");
        try {
            switch (words[0]) {
                case "tick" -> {
                    int count = words.length > 1 ? number(words, 1) : 1;
                    for (int i = 0; i < count; i++) {
                        world.tick();
                    }
                }
                case "break" -> breakBlock(pos(words));
                case "use" -> useBlock(pos(words));
                case "hold" -> hold(word(words, 1), words.length > 2 ? number(words, 2) : 1);
                case "interact" -> interact(entity(words));
                case "attack" -> attack(entity(words));
                case "entities" -> listEntities();
                case "respawn" -> respawn();
                case "stop" -> stop();
                default -> chat(text);
            }
        } catch (Usage e) {
            out.println("Usage: tick N | break X Y Z | use X Y Z | hold ITEM [N] | interact I | attack I | entities | respawn | stop");
        }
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
        PlayerBlockBreakEvents.AFTER.invoker().afterBlockBreak(world, player, pos, state, blockEntity);
    }

    private void useBlock(class_2338 pos) {
        class_3965 hit = new class_3965(pos.method_46558(), class_2350.field_11036, pos, false);
        UseBlockCallback.EVENT.invoker().interact(player, world, class_1268.field_5808, hit);
    }

    private void hold(String id, int count) {
        class_1792 item = class_7923.field_41178.method_10223(class_2960.method_12829(id));
        if (item == null) {
            out.println("Unknown item: " + id);
            return;
        }
        player.method_5673(class_1304.field_6173, new class_1799(item, count));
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
        if (!(entity instanceof class_1309 living)) {
            out.println("Only living entities can be attacked");
            return;
        }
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
