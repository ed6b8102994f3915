// Stand-in for the game's living entity: only what Synavyr calls.
package net.minecraft;

import java.util.EnumMap;
import java.util.Map;
import net.fabricmc.fabric.api.entity.event.v1.ServerEntityCombatEvents;
import net.fabricmc.fabric.api.object.builder.v1.entity.FabricDefaultAttributeRegistry;

public abstract class class_1309 extends class_1297 {
    /**
     * Fixed swing length; the game shortens it for haste and lengthens it for mining fatigue.
     */
    private static final int SWING_DURATION = 6;

    public float field_6283; // body yaw
    public float field_6220; // body yaw last tick
    public float field_6251; // hand swing progress, 0..1
    public int field_6235; // hurt time, counts down from 10

    private final class_5132 attributes;
    private final Map<class_1304, class_1799> equipment = new EnumMap<>(class_1304.class);
    private float health;
    private float headYaw;
    private boolean dead;
    private class_1282 lastDamageSource;
    private long lastDamageTime;
    private int invulnerableTicks;
    private float lastDamageTaken;
    private boolean handSwinging;
    private int handSwingTicks;
    private class_1799 activeItem = class_1799.field_8037;
    private class_1268 activeHand = class_1268.field_5808;
    private int itemUseTimeLeft;
    private int air = 300;
    private float stepDistance;
    private float nextStepDistance = 1.0F;

    protected class_1309(class_1299<? extends class_1309> type, class_1937 world) {
        super(type, world);
        class_5132 registered = type == null ? null : FabricDefaultAttributeRegistry.get(type);
        this.attributes = registered != null ? registered : fallbackAttributes();
        this.health = method_6063();
    }

    protected class_1309() {
        this(null, null);
    }

    // Base values for a living entity whose type has none registered.
    class_5132 fallbackAttributes() {
        return new class_5132.class_5133()
                .method_26868(class_5134.field_23716, 20.0)
                .method_26868(class_5134.field_23719, 0.7)
                .build();
    }

    // Hooks for mobs (goals, navigation, item pickup) and players (item pickup, death).
    void tickAi() {}

    void tickPickups() {}

    void afterDeath(class_1282 source) {}

    @Override
    public void method_5773() {
        super.method_5773();
        class_1937 world = method_37908();
        if (world == null || isRemoved()) {
            return;
        }
        field_6220 = field_6283;
        if (field_6235 > 0) {
            field_6235--;
        }
        if (invulnerableTicks > 0) {
            invulnerableTicks--;
        }
        if (eyesInWater() && !method_6094()) {
            if (--air <= -20) {
                air = 0;
                method_5643(world.method_48963().drown(), 2.0F);
            }
        } else if (air < 300) {
            air = Math.min(300, air + 4);
        }
        method_32317(Math.max(0, frozenTicks() - 2));
        tickHandSwing();
        tickActiveItem();
        if (method_29504()) {
            return;
        }
        double startX = method_23317();
        double startZ = method_23321();
        field_5976 = false;
        tickAi();
        class_243 v = method_18798();
        move(v.field_1352, v.field_1351, v.field_1350);
        v = method_18798();
        // Fixed ground drag, the game's figure for ordinary blocks; ice and slime blocks slide no
        // further here.
        double drag = method_24828() ? 0.546 : 0.91;
        double vy = hasNoGravity() ? v.field_1351 * 0.98 : (v.field_1351 - 0.08) * 0.98;
        method_18800(v.field_1352 * drag, vy, v.field_1350 * drag);
        tickSteps(Math.hypot(method_23317() - startX, method_23321() - startZ));
        tickPickups();
        if (method_5810()) {
            for (class_1297 other : world.method_8333(this, method_5829(), class_1297::method_5810)) {
                pushApart(other);
            }
        }
        float headOffset = ((headYaw - field_6283) % 360.0F + 540.0F) % 360.0F - 180.0F;
        if (Math.abs(headOffset) > 75.0F) {
            field_6283 = headYaw - Math.signum(headOffset) * 75.0F;
        }
    }

    // The game plays a step sound each time the distance walked on the ground passes a block.
    private void tickSteps(double moved) {
        if (!method_24828() || moved < 1.0E-3 || moved > 4.0) {
            return;
        }
        stepDistance += (float) moved * 0.6F;
        if (stepDistance > nextStepDistance) {
            nextStepDistance = stepDistance + 1.0F;
            class_2338 below = class_2338.method_49637(method_23317(), method_23318() - 0.2, method_23321());
            class_2680 state = method_37908().method_8320(below);
            if (!state.method_26215()) {
                method_5712(below, state);
            }
        }
    }

    private void pushApart(class_1297 other) {
        if (field_5960 || other.field_5960) {
            return;
        }
        double dx = other.method_23317() - method_23317();
        double dz = other.method_23321() - method_23321();
        double d = Math.max(Math.abs(dx), Math.abs(dz));
        if (d < 0.01) {
            return;
        }
        d = Math.sqrt(d);
        double scale = Math.min(1.0, 1.0 / d) * 0.05 / d;
        method_5762(-dx * scale, 0.0, -dz * scale);
        other.method_5762(dx * scale, 0.0, dz * scale);
    }

    private void tickHandSwing() {
        if (handSwinging) {
            if (++handSwingTicks >= SWING_DURATION) {
                handSwingTicks = 0;
                handSwinging = false;
            }
        } else {
            handSwingTicks = 0;
        }
        field_6251 = handSwingTicks / (float) SWING_DURATION;
    }

    private void tickActiveItem() {
        if (!method_6115()) {
            return;
        }
        if (method_5998(activeHand) != activeItem || --itemUseTimeLeft <= 0) {
            method_6075();
        }
    }

    private void onDeath(class_1282 source) {
        if (dead) {
            return;
        }
        dead = true;
        class_1297 attacker = source.method_5529();
        if (attacker != null && method_37908() instanceof class_3218 world) {
            ServerEntityCombatEvents.AFTER_KILLED_OTHER_ENTITY.invoker().afterKilledOtherEntity(world, attacker, this);
        }
        afterDeath(source);
    }

    public class_5819 method_6051() { return field_5974; }

    public float method_6032() { return health; }

    public float method_6063() {
        return attributes.has(class_5134.field_23716) ? (float) attributes.get(class_5134.field_23716) : 20.0F;
    }

    public void method_6025(float a0) {
        if (health > 0.0F) {
            method_6033(health + a0);
        }
    }

    public class_1799 method_6047() { return method_6118(class_1304.field_6173); }

    public class_1799 method_6079() { return method_6118(class_1304.field_6171); }

    public class_1799 method_6030() { return activeItem; }

    public class_1799 method_6118(class_1304 a0) { return equipment.getOrDefault(a0, class_1799.field_8037); }

    @Override
    public void method_5673(class_1304 a0, class_1799 a1) {
        equipment.put(a0, a1 == null ? class_1799.field_8037 : a1);
    }

    public class_1799 method_5998(class_1268 a0) { return a0 == class_1268.field_5808 ? method_6047() : method_6079(); }

    // Line of sight from eye to eye, blocked by any block with a collision shape, up to 128 blocks.
    public boolean method_6057(class_1297 a0) {
        class_1937 world = method_37908();
        if (a0.method_37908() != world || world == null) {
            return false;
        }
        double dx = a0.method_23317() - method_23317();
        double dy = a0.method_23320() - method_23320();
        double dz = a0.method_23321() - method_23321();
        double distance = Math.sqrt(dx * dx + dy * dy + dz * dz);
        if (distance > 128.0) {
            return false;
        }
        // Checks points a quarter block apart, not the game's ray cast against collision shapes,
        // so a corner between points can be missed.
        int steps = (int) Math.ceil(distance * 4.0);
        for (int i = 1; i < steps; i++) {
            double t = (double) i / steps;
            class_2338 pos = class_2338.method_49637(method_23317() + dx * t, method_23320() + dy * t, method_23321() + dz * t);
            if (world.solidAt(pos)) {
                return false;
            }
        }
        return true;
    }

    public boolean method_6115() { return !activeItem.method_7960(); }

    public void method_6075() {
        activeItem = class_1799.field_8037;
        itemUseTimeLeft = 0;
    }

    public class_1282 method_6081() {
        class_1937 world = method_37908();
        if (world != null && world.method_8510() - lastDamageTime > 40L) {
            lastDamageSource = null;
        }
        return lastDamageSource;
    }

    /**
     * Ignores the hand and notifies no clients; the game records the hand and broadcasts the swing
     * on a server.
     */
    public void method_6104(class_1268 a0) {
        if (!handSwinging || handSwingTicks >= SWING_DURATION / 2 || handSwingTicks < 0) {
            handSwingTicks = -1;
            handSwinging = true;
        }
    }

    public void method_6019(class_1268 a0) {
        class_1799 stack = method_5998(a0);
        if (!stack.method_7960() && !method_6115()) {
            activeItem = stack;
            activeHand = a0;
            // Always 72000 ticks, the game's figure for a shield or bow, where the game uses the
            // stack's own maximum use time.
            itemUseTimeLeft = 72000;
        }
    }

    public double method_26825(class_1320 a0) { return attributes.get(a0); }

    /**
     * Gives the same value as method_26825, where the game returns the base value without
     * modifiers.
     */
    public double method_26826(class_1320 a0) { return attributes.get(a0); }

    public static class_1304 method_32326(class_1799 a0) {
        if (a0.method_7909() instanceof class_1738 armor) {
            return armor.method_7685();
        }
        // Elytra, carved pumpkins and mob heads fall to the main hand here, where the game gives
        // them their wearable slot.
        return a0.method_31574(class_1802.field_8255) ? class_1304.field_6171 : class_1304.field_6173;
    }

    public boolean method_6094() { return false; }

    protected class_3414 method_6011(class_1282 a0) { return null; }

    protected class_3414 method_6002() { return null; }

    public void method_6033(float a0) { health = Math.max(0.0F, Math.min(method_6063(), a0)); }

    // Pushes away from (a1, a2), the direction the blow came from.
    public void method_6005(double a0, double a1, double a2) {
        // Knockback resistance is not applied, unlike the game, which scales the strength by it
        // first.
        if (a0 <= 0.0 || a1 * a1 + a2 * a2 < 1.0E-10) {
            return;
        }
        class_243 v = method_18798();
        double length = Math.sqrt(a1 * a1 + a2 * a2);
        double px = a1 / length * a0;
        double pz = a2 / length * a0;
        method_18800(v.field_1352 / 2.0 - px, method_24828() ? Math.min(0.4, v.field_1351 / 2.0 + a0) : v.field_1351, v.field_1350 / 2.0 - pz);
        field_6007 = true;
    }

    public boolean method_29504() { return health <= 0.0F; }

    @Override
    public boolean method_5805() { return super.method_5805() && health > 0.0F; }

    @Override
    public void method_5847(float a0) { headYaw = a0; }

    @Override
    public boolean method_5810() { return method_5805(); }

    // The game's living damage: fire immunity, shield blocking, a short invulnerability after a
    // hit (only a bigger blow gets through, for the difference), knockback, then hurt sound or death.
    @Override
    public boolean method_5643(class_1282 a0, float a1) {
        class_1937 world = method_37908();
        if (world == null || isRemoved() || method_29504() || (a0.isFire() && method_5753())) {
            return false;
        }
        boolean blocked = a1 > 0.0F && blockedByShield(a0);
        if (blocked) {
            a1 = 0.0F;
        }
        boolean fresh = true;
        if (invulnerableTicks > 10) {
            if (a1 <= lastDamageTaken) {
                return false;
            }
            // Damage is taken in full: the game's reductions for armor, enchantments and
            // resistance are not applied here.
            method_6033(health - (a1 - lastDamageTaken));
            lastDamageTaken = a1;
            fresh = false;
        } else {
            lastDamageTaken = a1;
            invulnerableTicks = 20;
            method_6033(health - a1);
            field_6235 = 10;
        }
        class_1297 attacker = a0.method_5529();
        if (fresh && !blocked && attacker != null) {
            double dx = attacker.method_23317() - method_23317();
            double dz = attacker.method_23321() - method_23321();
            while (dx * dx + dz * dz < 1.0E-4) {
                dx = (field_5974.method_43058() - field_5974.method_43058()) * 0.01;
                dz = (field_5974.method_43058() - field_5974.method_43058()) * 0.01;
            }
            method_6005(0.4, dx, dz);
        }
        lastDamageSource = a0;
        lastDamageTime = world.method_8510();
        if (method_29504()) {
            method_5783(method_6002(), 1.0F, 1.0F);
            onDeath(a0);
        } else if (fresh && !blocked) {
            method_5783(method_6011(a0), 1.0F, 1.0F);
        }
        return !blocked;
    }

    // A raised shield (held up for 5 ticks) stops blows that come from in front.
    private boolean blockedByShield(class_1282 source) {
        class_1297 from = source.method_5526();
        // Blocks every positioned source, where the game lets shield-bypassing damage and piercing
        // arrows through.
        if (from == null || !method_6115() || !activeItem.method_31574(class_1802.field_8255) || 72000 - itemUseTimeLeft < 5) {
            return false;
        }
        double dx = method_23317() - from.method_23317();
        double dz = method_23321() - from.method_23321();
        class_243 facing = method_5828(1.0F);
        return dx * facing.field_1352 + dz * facing.field_1350 < 0.0;
    }

    @Override
    public boolean method_5747(float a0, float a1, class_1282 a2) {
        // Ignores the jump boost effect, which the game subtracts from the fall distance.
        int damage = (int) Math.ceil((a0 - 3.0F) * a1);
        if (damage <= 0) {
            return false;
        }
        method_5643(a2, damage);
        return true;
    }

    @Override
    public void method_5652(class_2487 a0) {
        super.method_5652(a0);
        a0.method_10548("Health", health);
        a0.method_10569("HurtTime", field_6235);
        a0.method_10569("Air", air);
    }

    @Override
    public void method_5749(class_2487 a0) {
        super.method_5749(a0);
        if (a0.method_10573("Health", 99)) {
            method_6033(a0.method_10583("Health"));
        }
        field_6235 = a0.method_10550("HurtTime");
        air = a0.method_10573("Air", 99) ? a0.method_10550("Air") : 300;
    }
}
