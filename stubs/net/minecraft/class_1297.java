// Stand-in for the game's entity base: only what Synavyr calls.
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class class_1297 {
    static final Logger LOG = LoggerFactory.getLogger("host");
    private static final AtomicInteger NEXT_ID = new AtomicInteger();
    private static final class_4048 DEFAULT_DIMENSIONS = class_4048.method_18385(0.6F, 1.8F);

    public class_5819 field_5974;
    public boolean field_6007; // velocity changed since the last sync
    public int field_6012; // age in ticks
    public boolean field_5960; // no clip: moves through blocks
    public boolean field_5976; // ran into a wall this tick
    public class_2945 field_6011;

    private final class_1299<?> type;
    private final int id = NEXT_ID.incrementAndGet();
    private class_1937 world;
    private UUID uuid;
    private double x;
    private double y;
    private double z;
    private class_243 velocity = class_243.field_1353;
    private float yaw;
    private float pitch;
    private class_238 box;
    private boolean onGround;
    private boolean removed;
    private boolean sneaking;
    private boolean sprinting;
    private boolean invisible;
    private boolean noGravity;
    private boolean customNameVisible;
    private class_2561 customName;
    private final Set<String> tags = new LinkedHashSet<>();
    private class_1297 vehicle;
    private final List<class_1297> passengers = new ArrayList<>();
    private int fireTicks;
    private int frozenTicks;
    float fallDistance;

    protected class_1297(class_1299<?> type, class_1937 world) {
        this.type = type;
        this.world = world;
        // The game gives each entity its own unseeded random, but this stub draws the seed from
        // the world random, or from System.nanoTime when there is no world.
        this.field_5974 = class_5819.create(world != null ? nextLong(world.method_8409()) : System.nanoTime());
        this.uuid = UUID.randomUUID(); // not from the world random, which every start seeds alike
        this.field_6011 = new class_2945();
        setPos(0.0, 0.0, 0.0);
        method_5693();
    }

    protected class_1297() {
        this(null, null);
    }

    static long nextLong(class_5819 random) {
        return ((long) random.method_43048(Integer.MAX_VALUE) << 33) ^ ((long) random.method_43048(Integer.MAX_VALUE) << 2)
                ^ random.method_43048(4);
    }

    // ---- plumbing for the world and the console host ----

    public boolean isRemoved() {
        return removed;
    }

    public void setWorld(class_1937 world) {
        this.world = world;
    }

    // The game's entity interaction: plain entities ignore it; mobs answer through method_5992.
    public class_1269 method_5688(class_1657 player, class_1268 hand) {
        return class_1269.field_5811;
    }

    // One world tick for this entity: age, its own tick, then riding along with its vehicle.
    void tickInWorld() {
        if (vehicle != null && (vehicle.removed || vehicle.world != world)) {
            method_5848();
        }
        field_6012++;
        method_5773();
        if (vehicle != null) {
            velocity = class_243.field_1353;
            setPos(vehicle.x, vehicle.y + vehicle.dimensions().field_18068 * 0.75, vehicle.z);
        }
    }

    class_4048 dimensions() {
        return type != null ? type.dimensions() : DEFAULT_DIMENSIONS;
    }

    float eyeHeight() {
        return dimensions().field_18068 * 0.85F;
    }

    void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        double half = dimensions().field_18067 / 2.0;
        this.box = new class_238(x - half, y, z - half, x + half, y + dimensions().field_18068, z + half);
    }

    void setUuid(UUID uuid) {
        UUID old = this.uuid;
        this.uuid = uuid;
        if (world != null && !old.equals(uuid)) {
            world.uuidChanged(this, old);
        }
    }

    boolean hasNoGravity() {
        return noGravity;
    }

    int frozenTicks() {
        return frozenTicks;
    }

    // Moves by the given amount, stopping at full blocks as the game's collision does, and tracks
    // landing (fall damage through method_5747) and walls (field_5976).
    void move(double dx, double dy, double dz) {
        if (field_5960 || world == null) {
            setPos(x + dx, y + dy, z + dz);
            return;
        }
        // This stub never steps up, whereas the game lets a grounded entity climb obstacles no
        // higher than its step height.
        double half = dimensions().field_18067 / 2.0;
        double height = dimensions().field_18068;
        double nx = x;
        double ny = y + dy;
        double nz = z;
        boolean landed = false;
        boolean hitCeiling = false;
        if (dy < 0.0) {
            for (int by = (int) Math.floor(y) - 1; by >= (int) Math.floor(ny); by--) {
                if (solidLayer(x, z, half, by)) {
                    ny = by + 1;
                    landed = true;
                    break;
                }
            }
        } else if (dy > 0.0) {
            for (int by = (int) Math.ceil(y + height - 1.0E-7); by <= (int) Math.floor(ny + height - 1.0E-7); by++) {
                if (solidLayer(x, z, half, by)) {
                    ny = by - height;
                    hitCeiling = true;
                    break;
                }
            }
        }
        boolean blockedX = false;
        boolean blockedZ = false;
        if (dx != 0.0) {
            nx = x + dx;
            int from = (int) Math.floor(x + Math.signum(dx) * (half - 1.0E-7));
            int to = (int) Math.floor(nx + Math.signum(dx) * (half - 1.0E-7));
            for (int bx = from; bx != to; ) {
                bx += dx > 0.0 ? 1 : -1;
                if (solidSlab(bx, true, nz, half, ny, height)) {
                    nx = dx > 0.0 ? bx - half : bx + 1 + half;
                    blockedX = true;
                    break;
                }
            }
        }
        if (dz != 0.0) {
            nz = z + dz;
            int from = (int) Math.floor(z + Math.signum(dz) * (half - 1.0E-7));
            int to = (int) Math.floor(nz + Math.signum(dz) * (half - 1.0E-7));
            for (int bz = from; bz != to; ) {
                bz += dz > 0.0 ? 1 : -1;
                if (solidSlab(bz, false, nx, half, ny, height)) {
                    nz = dz > 0.0 ? bz - half : bz + 1 + half;
                    blockedZ = true;
                    break;
                }
            }
        }
        double oldY = y;
        setPos(nx, ny, nz);
        if (blockedX || blockedZ || landed || hitCeiling) {
            velocity = new class_243(blockedX ? 0.0 : velocity.field_1352, landed || hitCeiling ? 0.0 : velocity.field_1351,
                    blockedZ ? 0.0 : velocity.field_1350);
        }
        field_5976 |= blockedX || blockedZ;
        if (dy != 0.0) {
            onGround = landed;
        }
        if (landed) {
            if (fallDistance > 0.0F) {
                method_5747(fallDistance, 1.0F, world.method_48963().fall());
            }
            fallDistance = 0.0F;
        } else if (ny < oldY) {
            fallDistance += (float) (oldY - ny);
        }
    }

    private boolean solidLayer(double cx, double cz, double half, int by) {
        for (int bx = (int) Math.floor(cx - half + 1.0E-7); bx <= (int) Math.floor(cx + half - 1.0E-7); bx++) {
            for (int bz = (int) Math.floor(cz - half + 1.0E-7); bz <= (int) Math.floor(cz + half - 1.0E-7); bz++) {
                if (world.solidAt(new class_2338(bx, by, bz))) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean solidSlab(int column, boolean alongX, double other, double half, double feet, double height) {
        for (int by = (int) Math.floor(feet + 1.0E-7); by <= (int) Math.floor(feet + height - 1.0E-7); by++) {
            for (int b = (int) Math.floor(other - half + 1.0E-7); b <= (int) Math.floor(other + half - 1.0E-7); b++) {
                if (world.solidAt(alongX ? new class_2338(column, by, b) : new class_2338(b, by, column))) {
                    return true;
                }
            }
        }
        return false;
    }

    private String blockAt(double bx, double by, double bz) {
        return world.blockPath(world.method_8320(class_2338.method_49637(bx, by, bz)));
    }

    boolean eyesInWater() {
        return world != null && "water".equals(blockAt(x, y + eyeHeight(), z));
    }

    // Parses the game's JSON text form (as class_2561.class_2562 writes it) back into text.
    static class_2561 textFromJson(String json) {
        try {
            return fromJson(JsonParser.parseString(json));
        } catch (RuntimeException e) {
            // Text that fails to parse becomes a literal of the raw string in this stub, whereas
            // the game logs a warning and sets no name.
            return class_2561.method_43470(json);
        }
    }

    /**
     * Only text, translate, with, fallback and extra are read, so style keys such as color or bold
     * and other content kinds such as score or selector are dropped, unlike the game's text
     * serializer.
     */
    private static class_5250 fromJson(JsonElement element) {
        if (element.isJsonPrimitive()) {
            return class_2561.method_43470(element.getAsString());
        }
        if (element.isJsonArray()) {
            class_5250 all = class_2561.method_43473();
            element.getAsJsonArray().forEach(part -> all.method_10852(fromJson(part)));
            return all;
        }
        JsonObject object = element.getAsJsonObject();
        class_5250 text;
        if (object.has("translate")) {
            List<Object> args = new ArrayList<>();
            if (object.has("with")) {
                object.getAsJsonArray("with").forEach(arg -> args.add(arg.isJsonPrimitive() ? arg.getAsString() : fromJson(arg)));
            }
            String key = object.get("translate").getAsString();
            text = object.has("fallback")
                    ? class_2561.method_48322(key, object.get("fallback").getAsString(), args.toArray())
                    : class_2561.method_43469(key, args.toArray());
        } else {
            text = class_2561.method_43470(object.has("text") ? object.get("text").getAsString() : "");
        }
        if (object.has("extra")) {
            object.getAsJsonArray("extra").forEach(part -> text.method_10852(fromJson(part)));
        }
        return text;
    }

    private static class_2499 numbers(byte type, double... values) {
        class_2499 list = new class_2499();
        for (double value : values) {
            list.add(new class_2487.Num(type, type == 5 ? (Number) (float) value : (Number) value));
        }
        return list;
    }

    private static double number(class_2499 list, int index) {
        return index < list.size() ? Double.parseDouble(list.get(index).method_10714()) : 0.0;
    }

    // ---- the game's entity members ----

    public UUID method_5667() { return uuid; }

    public class_2338 method_24515() { return class_2338.method_49637(x, y, z); }

    public double method_23317() { return x; }

    public double method_23318() { return y; }

    public double method_23321() { return z; }

    public double method_23320() { return y + eyeHeight(); }

    public double method_23323(double a0) { return y + dimensions().field_18068 * a0; }

    public int method_31478() { return (int) Math.floor(y); }

    public class_243 method_19538() { return new class_243(x, y, z); }

    public class_243 method_18798() { return velocity; }

    public void method_18799(class_243 a0) { velocity = a0; }

    public class_243 method_33571() { return new class_243(x, method_23320(), z); }

    public class_243 method_5720() { return method_5828(1.0F); }

    /**
     * The tick delta is ignored and the current pitch and yaw are used, where the game
     * interpolates from the previous tick's rotation.
     */
    public class_243 method_5828(float a0) { return class_243.method_1030(pitch, yaw); }

    public class_1937 method_37908() { return world; }

    public class_238 method_5829() { return box; }

    public double method_5858(class_1297 a0) { return method_5649(a0.x, a0.y, a0.z); }

    public double method_5649(double a0, double a1, double a2) {
        double dx = x - a0;
        double dy = y - a1;
        double dz = z - a2;
        return dx * dx + dy * dy + dz * dz;
    }

    public double method_5707(class_243 a0) { return method_5649(a0.field_1352, a0.field_1351, a0.field_1350); }

    public class_2561 method_5477() {
        return customName != null ? customName : class_2561.method_43471(type != null ? type.method_5882() : "entity.unregistered");
    }

    /**
     * In this stub the display name is the plain name, without the team decoration, hover text and
     * insertion the game adds.
     */
    public class_2561 method_5476() { return method_5477(); }

    public float method_36454() { return yaw; }

    public float method_36455() { return pitch; }

    public void method_36456(float a0) {
        if (Float.isFinite(a0)) {
            yaw = a0;
        }
    }

    public void method_36457(float a0) {
        if (Float.isFinite(a0)) {
            pitch = Math.max(-90.0F, Math.min(90.0F, a0));
        }
    }

    public float method_17682() { return dimensions().field_18068; }

    public void method_31472() {
        if (removed) {
            return;
        }
        removed = true;
        method_5848();
        for (class_1297 passenger : new ArrayList<>(passengers)) {
            passenger.method_5848();
        }
        if (world != null) {
            world.entityRemoved(this);
        }
    }

    public boolean method_5805() { return !removed; }

    public class_1299<?> method_5864() { return type; }

    public boolean method_24828() { return onGround; }

    public int method_5628() { return id; }

    public void method_5660(boolean a0) { sneaking = a0; }

    public boolean method_5715() { return sneaking; }

    public void method_5728(boolean a0) { sprinting = a0; }

    public class_2350 method_5735() { return class_2350.method_10150(yaw); }

    public boolean method_5809() { return fireTicks > 0 && !method_5753(); }

    // Plain entities keep no head yaw; living entities do.
    public void method_5847(float a0) {}

    public void method_5880(boolean a0) { customNameVisible = a0; }

    public void method_5665(class_2561 a0) { customName = a0; }

    public Set<String> method_5752() { return tags; }

    public boolean method_5780(String a0) { return tags.size() < 1024 && tags.add(a0); }

    /**
     * Fewer keys are written than by the game's entity NBT, with no Air, Silent, Invulnerable,
     * Glowing, TicksFrozen or Passengers entries, so those values do not survive a save and load
     * here.
     */
    public class_2487 method_5647(class_2487 a0) {
        a0.method_10566("Pos", numbers((byte) 6, x, y, z));
        a0.method_10566("Motion", numbers((byte) 6, velocity.field_1352, velocity.field_1351, velocity.field_1350));
        a0.method_10566("Rotation", numbers((byte) 5, yaw, pitch));
        a0.method_10548("FallDistance", fallDistance);
        a0.method_10569("Fire", fireTicks);
        a0.method_10556("OnGround", onGround);
        a0.method_25927("UUID", uuid);
        if (customName != null) {
            a0.method_10582("CustomName", class_2561.class_2562.method_10867(customName));
        }
        if (customNameVisible) {
            a0.method_10556("CustomNameVisible", true);
        }
        if (noGravity) {
            a0.method_10556("NoGravity", true);
        }
        if (invisible) {
            a0.method_10556("Invisible", true);
        }
        if (!tags.isEmpty()) {
            class_2499 list = new class_2499();
            for (String tag : tags) {
                list.add(class_2519.method_23256(tag));
            }
            a0.method_10566("Tags", list);
        }
        method_5652(a0);
        return a0;
    }

    public void method_5651(class_2487 a0) {
        // A Pos list that does not hold exactly three numbers leaves the position unchanged here,
        // whereas the game reads it anyway with missing entries as 0 and clamps the result.
        class_2499 pos = a0.method_10554("Pos", 6);
        if (pos.size() == 3) {
            setPos(number(pos, 0), number(pos, 1), number(pos, 2));
        }
        class_2499 motion = a0.method_10554("Motion", 6);
        // Motion is taken as stored, unlike the game, which zeroes any component whose size
        // exceeds 10.
        velocity = new class_243(number(motion, 0), number(motion, 1), number(motion, 2));
        class_2499 rotation = a0.method_10554("Rotation", 5);
        method_36456((float) number(rotation, 0));
        method_36457((float) number(rotation, 1));
        fallDistance = a0.method_10583("FallDistance");
        fireTicks = a0.method_10550("Fire");
        onGround = a0.method_10577("OnGround");
        if (a0.method_25928("UUID")) {
            setUuid(a0.method_25926("UUID"));
        }
        customName = a0.method_10573("CustomName", 8) ? textFromJson(a0.method_10558("CustomName")) : null;
        customNameVisible = a0.method_10577("CustomNameVisible");
        noGravity = a0.method_10577("NoGravity");
        invisible = a0.method_10577("Invisible");
        tags.clear();
        class_2499 list = a0.method_10554("Tags", 8);
        for (int i = 0; i < list.size() && i < 1024; i++) {
            tags.add(list.method_10608(i));
        }
        method_5749(a0);
    }

    public void method_5648(boolean a0) { invisible = a0; }

    public void method_5875(boolean a0) { noGravity = a0; }

    public void method_5808(double a0, double a1, double a2, float a3, float a4) {
        setPos(a0, a1, a2);
        method_36456(a3);
        method_36457(a4);
    }

    // The game's base tick: burning, lava and fire contact, water putting fires out.
    public void method_5773() {
        if (world == null) {
            return;
        }
        String feet = blockAt(x, y, z);
        boolean inWater = "water".equals(feet) || eyesInWater();
        if (inWater) {
            fireTicks = 0;
            fallDistance = 0.0F;
        }
        if ("lava".equals(feet)) {
            if (!method_5753()) {
                fireTicks = Math.max(fireTicks, 300);
                method_5643(world.method_48963().lava(), 4.0F);
            }
            fallDistance *= 0.5F;
        } else if ("fire".equals(feet) || "soul_fire".equals(feet)) {
            if (!method_5753()) {
                fireTicks = Math.max(fireTicks, 160);
                // Soul fire hurts for 1 here just as plain fire does, whereas in the game it deals
                // 2.
                method_5643(world.method_48963().inFire(), 1.0F);
            }
        } else if (fireTicks > 0) {
            if (method_5753()) {
                fireTicks = Math.max(0, fireTicks - 4);
            } else {
                if (fireTicks % 20 == 0) {
                    method_5643(world.method_48963().onFire(), 1.0F);
                }
                fireTicks--;
            }
        }
    }

    public boolean method_5643(class_1282 a0, float a1) { return false; }

    // Plain entities hold no equipment.
    public void method_5673(class_1304 a0, class_1799 a1) {}

    protected void method_5693() {}

    protected void method_5712(class_2338 a0, class_2680 a1) {
        class_2498 group = a1.method_26231();
        if (group != null) {
            // Volume and pitch are fixed at 0.15 and 1 here, whereas the game scales them by the
            // sound group's own volume and pitch.
            method_5783(group.method_10594(), 0.15F, 1.0F);
        }
    }

    public boolean method_5810() { return false; }

    public boolean method_5804(class_1297 a0) { return method_5873(a0, false); }

    /**
     * The force flag is ignored, and none of the game's checks on whether this entity may ride the
     * vehicle or the vehicle may take it are made.
     */
    public boolean method_5873(class_1297 a0, boolean a1) {
        if (a0 == null || a0 == vehicle || a0 == this) {
            return false;
        }
        for (class_1297 e = a0; e.vehicle != null; e = e.vehicle) {
            if (e.vehicle == this) {
                return false;
            }
        }
        if (vehicle != null) {
            method_5848();
        }
        vehicle = a0;
        a0.passengers.add(this);
        return true;
    }

    /**
     * This is always false in this stub whatever the type, whereas the game asks the entity type
     * whether it is fire immune.
     */
    public boolean method_5753() { return false; }

    /**
     * Passengers get no part of the fall here, whereas the game passes the fall on to each
     * passenger.
     */
    public boolean method_5747(float a0, float a1, class_1282 a2) { return false; }

    public void method_32317(int a0) { frozenTicks = a0; }

    public void method_5652(class_2487 a0) {}

    public void method_5749(class_2487 a0) {}

    public void method_5783(class_3414 a0, float a1, float a2) {
        // Sounds are only written to the debug log here, with no silent check and nothing played
        // in the world as the game does.
        if (a0 != null) {
            LOG.debug("sound {} from {} at {} {} {} (volume {}, pitch {})", a0.id(), method_5477().getString(), x, y, z, a1, a2);
        }
    }

    public class_1542 method_5775(class_1799 a0) {
        if (a0.method_7960() || world == null) {
            return null;
        }
        class_1542 item = new class_1542(world, x, y, z, a0);
        item.method_6982(10);
        world.method_8649(item);
        return item;
    }

    public boolean method_16914() { return customName != null; }

    public boolean method_5807() { return customNameVisible; }

    public boolean method_5765() { return vehicle != null; }

    public void method_5848() {
        if (vehicle != null) {
            vehicle.passengers.remove(this);
            vehicle = null;
        }
    }

    public void method_18800(double a0, double a1, double a2) { velocity = new class_243(a0, a1, a2); }

    /**
     * Unlike the game's addVelocity, this leaves field_6007 unset.
     */
    public void method_5762(double a0, double a1, double a2) { velocity = velocity.method_1031(a0, a1, a2); }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "['" + method_5477().getString() + "'/" + id + ", " + x + ", " + y + ", " + z + "]";
    }
}
