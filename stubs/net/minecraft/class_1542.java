// Stand-in for the game's item entity: only what Synavyr calls.
package net.minecraft;

public class class_1542 extends class_1297 {
    private class_1799 stack = class_1799.field_8037;
    private int pickupDelay;
    private int itemAge;
    private float health = 5.0F;

    class_1542(class_1299<? extends class_1542> type, class_1937 world) {
        super(type, world);
    }

    public class_1542(class_1937 a0, double a1, double a2, double a3, class_1799 a4) {
        this(class_1299.ITEM, a0);
        setPos(a1, a2, a3);
        this.stack = a4;
        method_36456(field_5974.method_43057() * 360.0F);
        method_18800(field_5974.method_43058() * 0.2 - 0.1, 0.2, field_5974.method_43058() * 0.2 - 0.1);
    }

    boolean cannotPickup() {
        return pickupDelay > 0;
    }

    public void method_6982(int a0) { pickupDelay = a0; }

    public class_1799 method_6983() { return stack; }

    // Falls, slides to a stop, and vanishes after five minutes, as dropped items do.
    @Override
    public void method_5773() {
        if (stack.method_7960()) {
            method_31472();
            return;
        }
        super.method_5773();
        if (isRemoved()) {
            return;
        }
        if (pickupDelay > 0 && pickupDelay != 32767) {
            pickupDelay--;
        }
        class_243 v = method_18798();
        if (!hasNoGravity()) {
            v = v.method_1031(0.0, -0.04, 0.0);
        }
        method_18799(v);
        move(v.field_1352, v.field_1351, v.field_1350);
        v = method_18798();
        // Ground friction here is always 0.6 times 0.98, whereas the game uses the slipperiness of
        // the block below, so items slide farther on ice.
        double friction = method_24828() ? 0.588 : 0.98;
        method_18800(v.field_1352 * friction, v.field_1351 * 0.98, v.field_1350 * friction);
        // The game stops ageing items whose age is set to -32768; here every item vanishes at 6000
        // ticks.
        if (++itemAge >= 6000) {
            method_31472();
        }
    }

    @Override
    public boolean method_5643(class_1282 a0, float a1) {
        if (isRemoved() || stack.method_7960()) {
            return false;
        }
        health -= a1;
        if (health <= 0.0F) {
            method_31472();
        }
        return true;
    }

    @Override
    public class_2561 method_5477() {
        return method_16914() ? super.method_5477() : stack.method_7964();
    }

    @Override
    public void method_5652(class_2487 a0) {
        // The game writes Health, Age and PickupDelay as shorts; here they are a float and ints.
        a0.method_10548("Health", health);
        a0.method_10569("Age", itemAge);
        a0.method_10569("PickupDelay", pickupDelay);
        if (!stack.method_7960()) {
            class_2487 item = new class_2487();
            stack.method_7953(item);
            a0.method_10566("Item", item);
        }
    }

    @Override
    public void method_5749(class_2487 a0) {
        health = a0.method_10573("Health", 99) ? a0.method_10583("Health") : 5.0F;
        itemAge = a0.method_10550("Age");
        pickupDelay = a0.method_10550("PickupDelay");
        stack = a0.method_10573("Item", 10) ? class_1799.method_7915(a0.method_10562("Item")) : class_1799.field_8037;
        if (stack.method_7960()) {
            method_31472();
        }
    }
}
