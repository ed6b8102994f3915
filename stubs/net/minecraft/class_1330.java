// Stand-in for the game's look control: only what Synavyr calls.
package net.minecraft;

public class class_1330 {
    private final class_1308 mob;

    public class_1330(class_1308 mob) {
        this.mob = mob;
    }

    public void method_20248(double a0, double a1, double a2) {
        double dx = a0 - mob.method_23317();
        double dy = a1 - mob.method_23320();
        double dz = a2 - mob.method_23321();
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        if (horizontal > 1.0E-5) {
            // The head turns; the body follows through the living entity's 75-degree clamp.
            mob.method_5847((float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0));
        }
        if (horizontal > 1.0E-5 || Math.abs(dy) > 1.0E-5) {
            mob.method_36457((float) -Math.toDegrees(Math.atan2(dy, horizontal)));
        }
    }

    // The game turns at most a0/a1 degrees a tick; the stand-in faces the target at once.
    public void method_6226(class_1297 a0, float a1, float a2) {
        method_20248(a0.method_23317(), a0.method_23320(), a0.method_23321());
    }
}
