// Stand-in for the game's projectile: only what Synavyr calls.
package net.minecraft;

public abstract class class_1676 extends class_1297 {
    private class_1297 owner;

    protected class_1676(class_1299<? extends class_1676> type, class_1937 world) {
        super(type, world);
    }

    void setOwner(class_1297 owner) {
        this.owner = owner;
    }

    class_1297 owner() {
        return owner;
    }

    // Sets the flight: direction (a0, a1, a2) scaled to a3 blocks a tick, spread by a4.
    public void method_7485(double a0, double a1, double a2, float a3, float a4) {
        double length = Math.sqrt(a0 * a0 + a1 * a1 + a2 * a2);
        // A zero-length direction leaves the velocity unchanged here, while the game still sets a
        // velocity from the spread alone.
        if (length < 1.0E-7) return;
        double spread = 0.0172275 * a4;
        double vx = (a0 / length + spread * (field_5974.method_43058() - field_5974.method_43058())) * a3;
        double vy = (a1 / length + spread * (field_5974.method_43058() - field_5974.method_43058())) * a3;
        double vz = (a2 / length + spread * (field_5974.method_43058() - field_5974.method_43058())) * a3;
        method_18799(new class_243(vx, vy, vz));
        faceVelocity();
    }

    void faceVelocity() {
        class_243 v = method_18798();
        double horizontal = Math.sqrt(v.field_1352 * v.field_1352 + v.field_1350 * v.field_1350);
        method_36456((float) Math.toDegrees(Math.atan2(v.field_1352, v.field_1350)));
        method_36457((float) Math.toDegrees(Math.atan2(v.field_1351, horizontal)));
    }
}
