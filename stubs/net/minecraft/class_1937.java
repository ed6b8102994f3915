// Stand-in for the game's world: only what Synavyr calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

// Blocks are a flat terrain (bedrock at -64, stone to 59, dirt 60-62, grass at 63, air above)
// with every change, and a few oak trees and short grass near spawn, kept in a map over it.
public abstract class class_1937 {
    static final Logger LOG = LoggerFactory.getLogger("host");
    static final int BOTTOM_Y = -64;
    static final int TOP_Y = 320;
    private static final int BORDER_CHUNKS = 1874999;
    private static final Map<String, Integer> LUMINANCE = Map.ofEntries(
            Map.entry("torch", 14), Map.entry("wall_torch", 14), Map.entry("soul_torch", 10), Map.entry("soul_wall_torch", 10),
            Map.entry("lantern", 15), Map.entry("soul_lantern", 10), Map.entry("glowstone", 15), Map.entry("sea_lantern", 15),
            Map.entry("jack_o_lantern", 15), Map.entry("campfire", 15), Map.entry("soul_campfire", 10), Map.entry("shroomlight", 15),
            Map.entry("lava", 15), Map.entry("fire", 15), Map.entry("end_rod", 14), Map.entry("redstone_torch", 7),
            Map.entry("redstone_wall_torch", 7), Map.entry("beacon", 15), Map.entry("redstone_lamp", 15));

    public static class_5321<class_1937> field_25179 = class_5321.of("minecraft:overworld");

    private final class_5321<class_1937> key;
    private final class_5819 random;
    private final class_8109 damageSources = new class_8109();
    private final class_1959 biome = new class_1959(0.8F);
    private final class_2680 air = class_2246.field_10124.method_9564();
    private final class_2680 bedrock = class_2246.field_9987.method_9564();
    private final class_2680 stone = class_2246.field_10340.method_9564();
    private final class_2680 dirt = class_2246.field_10566.method_9564();
    private final class_2680 grass = class_2246.field_10219.method_9564();
    private final Map<class_2338, class_2680> blocks = new HashMap<>();
    private final Map<class_2338, class_2586> blockEntities = new HashMap<>();
    private final Map<Long, Integer> columnTops = new HashMap<>();
    private final Set<class_2338> crops = new HashSet<>();
    final List<class_1297> entities = new ArrayList<>();
    final Map<UUID, class_1297> byUuid = new HashMap<>();
    long time;
    long timeOfDay;
    boolean raining;
    int weatherTime;

    protected class_1937(class_5321<class_1937> key, long seed) {
        this.key = key;
        this.random = class_5819.create(seed);
        Random seeds = new Random(seed);
        plantTrees(seeds);
        sowGrass(seeds);
    }

    // Six oak trees 5 to 24 blocks from spawn, at least 6 blocks apart, picked from the seed.
    private void plantTrees(Random seeds) {
        List<int[]> trunks = new ArrayList<>();
        for (int attempt = 0; trunks.size() < 6 && attempt < 60; attempt++) {
            int x = seeds.nextInt(49) - 24;
            int z = seeds.nextInt(49) - 24;
            boolean clear = Math.abs(x) >= 5 || Math.abs(z) >= 5;
            for (int[] other : trunks) {
                clear &= Math.abs(other[0] - x) >= 6 || Math.abs(other[1] - z) >= 6;
            }
            if (clear) {
                trunks.add(new int[] {x, z});
                growTree(x, z, 4 + seeds.nextInt(3), seeds);
            }
        }
    }

    // Short grass (the dwellers' source of seeds): up to 24 tufts on the grass 3 to 16 blocks from spawn, picked from the
    // seed after the trees, never on a tree.
    private void sowGrass(Random seeds) {
        class_2680 tuft = class_2246.field_10479.method_9564();
        for (int attempt = 0; attempt < 24; attempt++) {
            class_2338 pos = new class_2338(seeds.nextInt(33) - 16, 64, seeds.nextInt(33) - 16);
            boolean clear = Math.abs(pos.method_10263()) >= 3 || Math.abs(pos.method_10260()) >= 3;
            if (clear && method_8320(pos.method_10074()).equals(grass) && method_8320(pos).method_26215()) {
                place(pos, tuft);
            }
        }
    }

    private void growTree(int x, int z, int height, Random seeds) {
        class_2680 log = class_2246.field_10431.method_9564();
        class_2680 leaves = class_2246.field_10503.method_9564();
        int top = 63 + height;
        place(new class_2338(x, 63, z), dirt);
        for (int y = top - 3; y <= top + 1; y++) {
            int radius = y < top - 1 ? 2 : 1;
            for (int dx = -radius; dx <= radius; dx++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    boolean corner = Math.abs(dx) == radius && Math.abs(dz) == radius;
                    if (corner && (y == top + 1 || seeds.nextBoolean())) {
                        continue;
                    }
                    place(new class_2338(x + dx, y, z + dz), leaves);
                }
            }
        }
        for (int y = 64; y <= top; y++) {
            place(new class_2338(x, y, z), log);
        }
    }

    private void place(class_2338 pos, class_2680 state) {
        blocks.put(pos, state);
        if (state.method_26204() instanceof class_2302) {
            crops.add(pos);
        } else {
            crops.remove(pos);
        }
        if (!state.method_26215()) {
            columnTops.merge(column(pos.method_10263(), pos.method_10260()), pos.method_10264(), Math::max);
        }
    }

    private static long column(int x, int z) {
        return ((long) x << 32) ^ (z & 0xFFFFFFFFL);
    }

    private class_2680 terrain(int y) {
        if (y == BOTTOM_Y) return bedrock;
        if (y < BOTTOM_Y || y > 63) return air;
        if (y <= 59) return stone;
        return y <= 62 ? dirt : grass;
    }

    // ---- plumbing for entities ----

    String blockPath(class_2680 state) {
        class_2960 id = class_7923.field_41175.method_10221(state.method_26204());
        return id == null ? "" : id.method_12832();
    }

    // A block entities bump into: anything with a collision shape.
    boolean solidAt(class_2338 pos) {
        class_2680 state = method_8320(pos);
        if (state.method_26215()) {
            return false;
        }
        class_265 shape = state.method_26220(this, pos);
        return shape != null ? !shape.method_1110() : state.method_26212(this, pos);
    }

    void entityRemoved(class_1297 entity) {
        entities.remove(entity);
        byUuid.remove(entity.method_5667(), entity);
    }

    void uuidChanged(class_1297 entity, UUID old) {
        if (byUuid.remove(old, entity)) {
            byUuid.put(entity.method_5667(), entity);
        }
    }

    // Random growth: a crop in a chunk within 8 chunks of a player ages by one with a chance of
    // 1 in 3400 a tick, so wheat (ages 0..7) ripens in about a game day.
    void growCrops(List<? extends class_1297> players) {
        for (class_2338 pos : new ArrayList<>(crops)) {
            class_2680 state = method_8320(pos);
            boolean near = players.stream().anyMatch(player -> Math.abs((pos.method_10263() >> 4) - (player.method_24515().method_10263() >> 4)) <= 8
                    && Math.abs((pos.method_10260() >> 4) - (player.method_24515().method_10260() >> 4)) <= 8);
            if (near && state.method_26204() instanceof class_2302 crop && !crop.method_9825(state) && random.method_43048(3400) == 0) {
                method_8501(pos, crop.method_9828(crop.method_9829(state) + 1));
            }
        }
    }

    void tickBlockEntities() {
        for (class_2586 blockEntity : new ArrayList<>(blockEntities.values())) {
            blockEntity.tick(this);
        }
    }

    // Every changed block (id, properties, an inventory's contents and a sign's text) for the world's save.
    class_2499 saveBlocks() {
        class_2499 list = new class_2499();
        for (Map.Entry<class_2338, class_2680> entry : blocks.entrySet()) {
            class_2487 nbt = class_2512.method_10692(entry.getKey());
            class_2680 state = entry.getValue();
            nbt.method_10582("Name", String.valueOf(class_7923.field_41175.method_10221(state.method_26204())));
            class_2487 properties = new class_2487();
            state.values().forEach((property, value) -> properties.method_10582(property.name(), value.toString()));
            nbt.method_10566("Properties", properties);
            if (blockEntities.get(entry.getKey()) instanceof class_1263 inventory) {
                class_2499 items = new class_2499();
                for (int slot = 0; slot < inventory.method_5439(); slot++) {
                    if (!inventory.method_5438(slot).method_7960()) {
                        class_2487 item = new class_2487();
                        item.method_10567("Slot", (byte) slot);
                        inventory.method_5438(slot).method_7953(item);
                        items.add(item);
                    }
                }
                nbt.method_10566("Items", items);
            }
            if (blockEntities.get(entry.getKey()) instanceof class_2625 sign) {
                nbt.method_10566("front_text", saveSignText(sign.method_49843(true)));
                nbt.method_10566("back_text", saveSignText(sign.method_49843(false)));
            }
            list.add(nbt);
        }
        return list;
    }

    void loadBlocks(class_2499 list) {
        for (int i = 0; i < list.size(); i++) {
            class_2487 nbt = list.method_10602(i);
            class_2960 id = class_2960.method_12829(nbt.method_10558("Name"));
            class_2248 block = id == null ? null : class_7923.field_41175.method_10223(id);
            if (block == null) {
                continue;
            }
            class_2680 state = block.method_9564();
            class_2487 properties = nbt.method_10562("Properties");
            for (class_2769<?> property : block.method_9564().values().keySet()) {
                state = withValue(state, property, properties.method_10558(property.name()));
            }
            class_2338 pos = class_2512.method_10691(nbt);
            method_8652(pos, state, 3);
            if (method_8321(pos) instanceof class_1263 inventory) {
                class_2499 items = nbt.method_10554("Items", 10);
                for (int j = 0; j < items.size(); j++) {
                    class_2487 item = items.method_10602(j);
                    inventory.method_5447(item.method_10571("Slot") & 255, class_1799.method_7915(item));
                }
            }
            if (method_8321(pos) instanceof class_2625 sign) {
                sign.method_49840(loadSignText(nbt.method_10562("front_text")), true);
                sign.method_49840(loadSignText(nbt.method_10562("back_text")), false);
            }
        }
    }

    // A sign side as the game saves it: its four lines as JSON text under "messages".
    private static class_2487 saveSignText(class_8242 text) {
        class_2499 messages = new class_2499();
        for (class_2561 line : text.method_49877(false)) {
            messages.add(class_2519.method_23256(class_2561.class_2562.method_10867(line)));
        }
        class_2487 nbt = new class_2487();
        nbt.method_10566("messages", messages);
        return nbt;
    }

    private static class_8242 loadSignText(class_2487 nbt) {
        class_8242 text = new class_8242();
        class_2499 messages = nbt.method_10554("messages", 8);
        for (int i = 0; i < Math.min(4, messages.size()); i++) {
            text = text.method_49857(i, class_1297.textFromJson(messages.method_10608(i)));
        }
        return text;
    }

    private static <T extends Comparable<T>> class_2680 withValue(class_2680 state, class_2769<T> property, String value) {
        for (T allowed : property.values()) {
            if (allowed.toString().equals(value)) {
                return state.method_11657(property, allowed);
            }
        }
        return state;
    }

    private boolean blocksMotion(class_2338 pos) {
        class_2680 state = method_8320(pos);
        String path = blockPath(state);
        return solidAt(pos) || path.equals("water") || path.equals("lava");
    }

    // The game's sky darkening: 0 by day, 11 at midnight, deeper in rain.
    private int ambientDarkness() {
        double d = (timeOfDay / 24000.0 - 0.25) - Math.floor(timeOfDay / 24000.0 - 0.25);
        double angle = (d * 2.0 + (0.5 - Math.cos(d * Math.PI) / 2.0)) / 3.0;
        double light = 0.5 + 2.0 * Math.max(-0.25, Math.min(0.25, Math.cos(angle * Math.PI * 2.0)));
        double rain = raining ? 1.0 - 5.0 / 16.0 : 1.0;
        return (int) ((1.0 - light * rain) * 11.0);
    }

    /**
     * Block light here falls off by taxicab distance from the nearest light-giving block and
     * passes straight through solid blocks. For example, a light of 14 behind two blocks of stone,
     * 3 away, still gives 11. In the game, opaque blocks stop block light.
     */
    private int blockLight(class_2338 pos) {
        int best = 0;
        for (Map.Entry<class_2338, class_2680> entry : blocks.entrySet()) {
            Integer luminance = LUMINANCE.get(blockPath(entry.getValue()));
            if (luminance == null) {
                continue;
            }
            class_2338 at = entry.getKey();
            int distance = Math.abs(at.method_10263() - pos.method_10263()) + Math.abs(at.method_10264() - pos.method_10264())
                    + Math.abs(at.method_10260() - pos.method_10260());
            best = Math.max(best, luminance - distance);
        }
        return best;
    }

    private void log(String what, class_3414 sound, double x, double y, double z, float volume, float pitch) {
        LOG.debug("{} {} at {} {} {} (volume {}, pitch {})", what, sound == null ? null : sound.id(), x, y, z, volume, pitch);
    }

    // ---- the game's world members ----

    public class_2680 method_8320(class_2338 a0) {
        class_2680 state = blocks.get(a0);
        return state != null ? state : terrain(a0.method_10264());
    }

    // Flags are not modelled; a block entity follows its block: a new block gets a fresh one, a
    // changed state of the same block keeps it.
    public boolean method_8652(class_2338 a0, class_2680 a1, int a2) {
        if (a1 == null || a0.method_10264() < BOTTOM_Y || a0.method_10264() >= TOP_Y) {
            return false;
        }
        class_2338 pos = a0.method_10062();
        class_2680 old = method_8320(pos);
        if (old.equals(a1)) {
            return false;
        }
        place(pos, a1);
        if (old.method_26204() != a1.method_26204()) {
            blockEntities.remove(pos);
            class_2586 blockEntity = a1.method_26204().createBlockEntity(pos);
            if (blockEntity != null) {
                blockEntities.put(pos, blockEntity);
            }
        }
        return true;
    }

    public class_2586 method_8321(class_2338 a0) { return blockEntities.get(a0); }

    public class_3610 method_8316(class_2338 a0) { return method_8320(a0).method_26227(); }

    public <T extends class_1297> List<T> method_8390(Class<T> a0, class_238 a1, Predicate<? super T> a2) {
        List<T> found = new ArrayList<>();
        for (class_1297 entity : entities) {
            if (!entity.isRemoved() && a0.isInstance(entity) && entity.method_5829().method_994(a1)) {
                T typed = a0.cast(entity);
                if (a2 == null || a2.test(typed)) {
                    found.add(typed);
                }
            }
        }
        return found;
    }

    public List<class_1297> method_8333(class_1297 a0, class_238 a1, Predicate<? super class_1297> a2) {
        return method_8390(class_1297.class, a1, entity -> entity != a0 && (a2 == null || a2.test(entity)));
    }

    public class_5819 method_8409() { return random; }

    public long method_8510() { return time; }

    public long method_8532() { return timeOfDay; }

    public class_5321<class_1937> method_27983() { return key; }

    public boolean method_8419() { return raining; }

    public int method_30273() { return (int) (timeOfDay / 24000L % 8L + 8L) % 8; }

    public int method_31600() { return TOP_Y; }

    public int method_31607() { return BOTTOM_Y; }

    public class_2338 method_8598(class_2902.class_2903 a0, class_2338 a1) {
        return new class_2338(a1.method_10263(), method_8624(a0, a1.method_10263(), a1.method_10260()), a1.method_10260());
    }

    public boolean method_22347(class_2338 a0) { return method_8320(a0).method_26215(); }

    // Sky light (full where the sky is visible, darkened by time of day and rain) or the light of
    // the nearest light-giving block, whichever is brighter.
    public int method_22339(class_2338 a0) {
        // Sky light is all or nothing: any position below the column's top gets 0, even right
        // beside an open pit. In the game, sky light also spreads sideways and fades by one level
        // per block.
        int sky = method_8311(a0) ? 15 - ambientDarkness() : 0;
        return Math.max(sky, blockLight(a0));
    }

    /**
     * Every chunk inside the world border counts as loaded in this stub, unlike the game, which
     * reports only chunks that are actually loaded.
     */
    public boolean method_8393(int a0, int a1) { return Math.abs(a0) <= BORDER_CHUNKS && Math.abs(a1) <= BORDER_CHUNKS; }

    public boolean method_22352(class_2338 a0, boolean a1) { return method_8651(a0, a1, null); }

    // Breaking drops the block's item and an inventory's contents when asked, then leaves air.
    public boolean method_8651(class_2338 a0, boolean a1, class_1297 a2) {
        class_2680 state = method_8320(a0);
        if (state.method_26215()) {
            return false;
        }
        class_2498 sounds = state.method_26231();
        log("break sound", sounds == null ? null : sounds.method_10595(), a0.method_10263() + 0.5, a0.method_10264() + 0.5, a0.method_10260() + 0.5, 1.0F, 1.0F);
        if (a1) {
            List<class_1799> drops = new ArrayList<>();
            // Breaking drops the block's own item rather than rolling a loot table. A block that
            // drops something else in the game, such as stone giving cobblestone, drops itself
            // here.
            class_1792 item = state.method_26204().method_8389();
            if (item != null && item != class_1802.field_8162) {
                drops.add(new class_1799(item));
            }
            if (method_8321(a0) instanceof class_1263 inventory) {
                for (int i = 0; i < inventory.method_5439(); i++) {
                    drops.add(inventory.method_5438(i));
                }
            }
            for (class_1799 stack : drops) {
                if (!stack.method_7960()) {
                    class_1542 drop = new class_1542(this, a0.method_10263() + 0.25 + random.method_43058() * 0.5,
                            a0.method_10264() + 0.25 + random.method_43058() * 0.5, a0.method_10260() + 0.25 + random.method_43058() * 0.5, stack);
                    drop.method_6982(10);
                    method_8649(drop);
                }
            }
        }
        return method_8652(a0, air, 3);
    }

    public boolean method_8649(class_1297 a0) {
        if (a0 == null || a0.isRemoved()) {
            return false;
        }
        class_1297 existing = byUuid.get(a0.method_5667());
        if (existing != null) {
            LOG.warn("UUID of added entity already exists: {}", a0);
            return false;
        }
        a0.setWorld(this);
        entities.add(a0);
        byUuid.put(a0.method_5667(), a0);
        return true;
    }

    public void method_8396(class_1657 a0, class_2338 a1, class_3414 a2, class_3419 a3, float a4, float a5) {
        // Sounds are only written to the debug log in this stub; nothing plays them or sends them
        // to players, as the game does.
        log("sound", a2, a1.method_10263() + 0.5, a1.method_10264() + 0.5, a1.method_10260() + 0.5, a4, a5);
    }

    public class_8109 method_48963() { return damageSources; }

    /**
     * Every position returns the one shared biome, unlike the game, where the biome depends on the
     * position.
     */
    public class_6880<class_1959> method_23753(class_2338 a0) { return () -> biome; }

    public int method_8615() { return 63; }

    // Every world here that is not a server world would be a client's.
    public boolean method_8608() { return !(this instanceof class_3218); }

    public void method_43128(class_1657 a0, double a1, double a2, double a3, class_3414 a4, class_3419 a5, float a6, float a7) {
        log("sound", a4, a1, a2, a3, a6, a7);
    }

    public boolean method_8311(class_2338 a0) {
        return a0.method_10264() >= method_8624(class_2902.class_2903.field_13203, a0.method_10263(), a0.method_10260());
    }

    // Tells clients to redraw; the stand-in has no clients.
    public void method_8413(class_2338 a0, class_2680 a1, class_2680 a2, int a3) {}

    public boolean method_8501(class_2338 a0, class_2680 a1) { return method_8652(a0, a1, 3); }

    // The first y above the highest block that stops movement or holds fluid.
    public int method_8624(class_2902.class_2903 a0, int a1, int a2) {
        // The heightmap type a0 is ignored, so every type gives the same motion-blocking height.
        // In the game, by contrast, one type skips leaves and another counts any non-air block.
        int start = Math.max(63, columnTops.getOrDefault(column(a1, a2), BOTTOM_Y));
        for (int y = start; y >= BOTTOM_Y; y--) {
            if (blocksMotion(new class_2338(a1, y, a2))) {
                return y + 1;
            }
        }
        return BOTTOM_Y;
    }
}
