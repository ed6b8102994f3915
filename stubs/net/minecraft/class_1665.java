// Stand-in for the game's persistent projectile: only what Synavyr calls.
package net.minecraft;

import java.util.List;

public abstract class class_1665 extends class_1676 {
    private static final double STEP = 0.25;
    public class_1665.class_1666 field_7572;
    private double damage = 2.0;
    private boolean critical;
    private boolean fromCrossbow;
    private boolean inGround;
    private int inGroundTime;

    protected class_1665(class_1299<? extends class_1665> type, class_1937 world) {
        super(type, world);
    }

    // Starts at the shooter's eyes, as the game places a fired arrow.
    protected class_1665(class_1299<? extends class_1665> type, class_1937 world, class_1309 shooter) {
        this(type, world);
        setOwner(shooter);
        method_5808(shooter.method_23317(), shooter.method_23320() - 0.1, shooter.method_23321(), shooter.method_36454(), shooter.method_36455());
    }

    public void method_7438(double a0) { damage = a0; }
    public void method_7442(boolean a0) { fromCrossbow = a0; }
    public void method_7439(boolean a0) { critical = a0; }

    @Override
    public boolean method_24828() {
        return inGround || super.method_24828();
    }

    // One tick of flight: hits the first living entity or solid block on the way, else moves on
    // with drag and gravity. An arrow stuck in a block goes away after a minute.
    @Override
    public void method_5773() {
        super.method_5773();
        if (isRemoved()) return;
        if (inGround) {
            if (++inGroundTime >= 1200) method_31472();
            return;
        }
        class_1937 world = method_37908();
        class_243 from = method_19538();
        class_243 velocity = method_18798();
        class_243 to = from.method_1019(velocity);
        class_238 sweep = new class_238(Math.min(from.field_1352, to.field_1352), Math.min(from.field_1351, to.field_1351),
                Math.min(from.field_1350, to.field_1350), Math.max(from.field_1352, to.field_1352),
                Math.max(from.field_1351, to.field_1351), Math.max(from.field_1350, to.field_1350)).method_1014(1.0);
        class_1297 owner = owner();
        List<class_1297> near = world.method_8333(this, sweep, e -> e instanceof class_1309 && e != owner && e.method_5805());
        double speed = Math.sqrt(velocity.method_1027());
        int steps = Math.max(1, (int) Math.ceil(speed / STEP));
        class_243 last = from;
        for (int i = 1; i <= steps; i++) {
            class_243 at = from.method_1019(velocity.method_1021((double) i / steps));
            class_238 probe = new class_238(at.field_1352 - 0.25, at.field_1351 - 0.25, at.field_1350 - 0.25,
                    at.field_1352 + 0.25, at.field_1351 + 0.25, at.field_1350 + 0.25);
            for (class_1297 e : near) {
                if (e.method_5829().method_994(probe)) {
                    hit((class_1309) e, speed);
                    return;
                }
            }
            class_2338 block = class_2338.method_49638(at);
            if (class_1408.solid(world, block.method_10263(), block.method_10264(), block.method_10260())) {
                inGround = true;
                critical = false;
                method_18799(class_243.field_1353);
                method_5808(last.field_1352, last.field_1351, last.field_1350, method_36454(), method_36455());
                return;
            }
            last = at;
        }
        method_5808(to.field_1352, to.field_1351, to.field_1350, method_36454(), method_36455());
        method_18799(velocity.method_1021(0.99).method_1031(0.0, -0.05, 0.0));
        faceVelocity();
    }

    private void hit(class_1309 target, double speed) {
        int amount = (int) Math.ceil(Math.max(0.0, speed * damage));
        if (critical) amount += field_5974.method_43048(amount / 2 + 2);
        class_8109 sources = method_37908().method_48963();
        class_1297 owner = owner();
        // The game blames an arrow hit on an arrow damage source naming the arrow and its shooter;
        // this stub uses the shooter's player or mob attack source instead, or a generic one
        // without a living owner.
        class_1282 source = owner instanceof class_1657 player ? sources.playerAttack(player)
                : owner instanceof class_1309 living ? sources.method_48812(living) : sources.generic();
        target.method_5643(source, amount);
        // Here the arrow is always removed, even when the damage call fails; in the game an arrow
        // that deals no damage bounces back.
        method_31472();
    }

    @Override
    public void method_5652(class_2487 a0) {
        super.method_5652(a0);
        a0.method_10549("damage", damage);
        a0.method_10556("crit", critical);
        a0.method_10556("ShotFromCrossbow", fromCrossbow);
        a0.method_10556("inGround", inGround);
        a0.method_10569("life", inGroundTime);
        if (field_7572 != null) a0.method_10567("pickup", (byte) field_7572.ordinal());
    }

    @Override
    public void method_5749(class_2487 a0) {
        super.method_5749(a0);
        damage = a0.method_10574("damage");
        critical = a0.method_10577("crit");
        fromCrossbow = a0.method_10577("ShotFromCrossbow");
        inGround = a0.method_10577("inGround");
        inGroundTime = a0.method_10550("life");
        class_1665.class_1666[] modes = class_1665.class_1666.values();
        int mode = a0.method_10571("pickup");
        field_7572 = a0.method_10545("pickup") && mode >= 0 && mode < modes.length ? modes[mode] : null;
    }

    /**
     * This stub's enum has one mode, so a saved pickup byte above 0 loads as null; the game's enum
     * has three modes.
     */
    public static enum class_1666 {
        field_7592;
    }
}
