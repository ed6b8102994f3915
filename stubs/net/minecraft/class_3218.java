// Stand-in for the game's server world: only what Synavyr calls.
package net.minecraft;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.server.MinecraftServer;

public class class_3218 extends class_1937 implements class_5425 {
    private final long seed;
    private final Path saveDir;
    private final class_5629 persistentStates;
    private final class_2338 spawnPos;

    public class_3218(MinecraftServer server, long seed, Path saveDir) {
        super(class_1937.field_25179, seed);
        this.seed = seed;
        this.saveDir = saveDir;
        this.persistentStates = new class_5629(saveDir == null ? null : saveDir.resolve("data"));
        this.spawnPos = new class_2338(0, method_8624(class_2902.class_2903.field_13203, 0, 0), 0);
        if (server != null) {
            server.worlds.add(this);
        }
    }

    public List<class_1297> entities() {
        return entities;
    }

    // One game tick: the clocks and weather move on, every entity and block entity ticks, crops near
    // players grow, the dead (other than players, who wait for a respawn) and removed leave, then the
    // end-of-tick event fires.
    public void tick() {
        time++;
        timeOfDay++;
        // Clear spells last 12000 to 179999 ticks and rain lasts 12000 to 23999 ticks, but no
        // thunder state is kept here, unlike the game.
        if (weatherTime <= 0) {
            weatherTime = raining ? 12000 + method_8409().method_43048(12000) : 12000 + method_8409().method_43048(168000);
        } else if (--weatherTime <= 0) {
            raining = !raining;
        }
        for (class_1297 entity : new ArrayList<>(entities)) {
            if (!entity.isRemoved()) {
                entity.tickInWorld();
            }
        }
        tickBlockEntities();
        growCrops(method_18456());
        // Here dead mobs leave at the end of the tick they die in, while the game keeps them for
        // twenty ticks of death animation first.
        for (class_1297 entity : new ArrayList<>(entities)) {
            if (entity instanceof class_1309 living && !(entity instanceof class_1657) && living.method_29504()) {
                entity.method_31472();
            }
        }
        ServerTickEvents.END_WORLD_TICK.invoker().onEndTick(this);
    }

    // Writes the persistent states (data/), the clocks (level.dat), the changed blocks (blocks.dat)
    // and every entity but players (entities.dat, each with its type id).
    public void save() throws IOException {
        // The game keeps blocks and entities in region files, but this stub writes each kind into
        // one flat NBT file instead.
        if (saveDir == null) {
            return;
        }
        Files.createDirectories(saveDir);
        persistentStates.save();
        class_2487 level = new class_2487();
        level.method_10544("Time", time);
        level.method_10544("DayTime", timeOfDay);
        level.method_10556("Raining", raining);
        level.method_10569("RainTime", weatherTime);
        write(saveDir.resolve("level.dat"), level);
        class_2487 blocks = new class_2487();
        blocks.method_10566("Blocks", saveBlocks());
        write(saveDir.resolve("blocks.dat"), blocks);
        class_2499 list = new class_2499();
        for (class_1297 entity : entities) {
            class_2960 id = class_7923.field_41177.method_10221(entity.method_5864());
            if (entity.isRemoved() || entity instanceof class_1657 || id == null) {
                continue;
            }
            class_2487 nbt = new class_2487();
            nbt.method_10582("id", id.toString());
            list.add(entity.method_5647(nbt));
        }
        class_2487 root = new class_2487();
        root.method_10566("Entities", list);
        write(saveDir.resolve("entities.dat"), root);
    }

    public void load() throws IOException {
        if (saveDir == null) {
            return;
        }
        Path level = saveDir.resolve("level.dat");
        if (Files.exists(level)) {
            class_2487 nbt = read(level);
            time = nbt.method_10537("Time");
            timeOfDay = nbt.method_10537("DayTime");
            raining = nbt.method_10577("Raining");
            weatherTime = nbt.method_10550("RainTime");
        }
        Path blocks = saveDir.resolve("blocks.dat");
        if (Files.exists(blocks)) {
            loadBlocks(read(blocks).method_10554("Blocks", 10));
        }
        Path file = saveDir.resolve("entities.dat");
        if (!Files.exists(file)) {
            return;
        }
        class_2499 list = read(file).method_10554("Entities", 10);
        for (int i = 0; i < list.size(); i++) {
            class_2487 nbt = list.method_10602(i);
            class_2960 id = class_2960.method_12829(nbt.method_10558("id"));
            class_1299<?> type = id == null ? null : class_7923.field_41177.method_10223(id);
            class_1297 entity = type == null ? null : type.method_5883(this);
            if (entity == null) {
                LOG.warn("Skipping saved entity of unknown type {}", nbt.method_10558("id"));
                continue;
            }
            entity.method_5651(nbt);
            method_8649(entity);
        }
    }

    private static void write(Path path, class_2487 nbt) throws IOException {
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(Files.newOutputStream(path)))) {
            nbt.write(out);
        }
    }

    private static class_2487 read(Path path) throws IOException {
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(Files.newInputStream(path)))) {
            return class_2487.read(in);
        }
    }

    /**
     * This stub builds a new list on each call and leaves out removed players, while the game
     * returns its own live player list.
     */
    public List<class_3222> method_18456() {
        List<class_3222> players = new ArrayList<>();
        for (class_1297 entity : entities) {
            if (entity instanceof class_3222 player && !player.isRemoved()) {
                players.add(player);
            }
        }
        return players;
    }

    // Whether a player who is not a spectator stands within the range of the point.
    public boolean method_18458(double a0, double a1, double a2, double a3) {
        return method_18456().stream().anyMatch(player -> !player.method_7325() && player.method_5649(a0, a1, a2) < a3 * a3);
    }

    // The flat world is whole from the start, so loading a chunk has nothing to do.
    public void method_8497(int a0, int a1) {}

    public class_1297 method_14190(UUID a0) { return byUuid.get(a0); }

    public class_5629 method_17983() { return persistentStates; }

    /**
     * The spawn is fixed at x 0, z 0 on the surface here, while the game reads it from saved world
     * properties, where it can be changed.
     */
    public class_2338 method_43126() { return spawnPos; }

    public long method_8412() { return seed; }

    // Logged only; the answer is how many players are close enough (32 blocks) to see them.
    public <T extends class_2394> int method_14199(T a0, double a1, double a2, double a3, int a4, double a5, double a6, double a7, double a8) {
        LOG.debug("particles {} x{} at {} {} {}", a0, a4, a1, a2, a3);
        int seen = 0;
        for (class_3222 player : method_18456()) {
            if (player.method_5649(a1, a2, a3) < 32.0 * 32.0) {
                seen++;
            }
        }
        return seen;
    }
}
