// Stand-in for the game's swim goal: only what Synavyr calls.
package net.minecraft;

public class class_1347 extends class_1352 {
    private final class_1308 mob;

    public class_1347(class_1308 a0) {
        this.mob = a0;
    }

    @Override
    public boolean method_6264() {
        class_1937 world = mob.method_37908();
        if (world == null) return false;
        class_3610 fluid = world.method_8316(class_2338.method_49637(mob.method_23317(), mob.method_23320(), mob.method_23321()));
        return fluid != null && !fluid.method_15769();
    }

    // Keeps the head above the surface: swims up while the eyes are in a fluid.
    @Override
    public void method_6268() {
        if (mob.method_6051().method_43057() < 0.8F) {
            class_243 v = mob.method_18798();
            mob.method_18800(v.field_1352, Math.max(v.field_1351, 0.1), v.field_1350);
        }
    }
}
