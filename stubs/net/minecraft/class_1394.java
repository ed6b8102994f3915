// Stand-in for the game's wander-around-far goal: only what Synavyr calls.
package net.minecraft;

import java.util.EnumSet;

public class class_1394 extends class_1352 {
    private static final int CHANCE = 120;
    private final class_1314 mob;
    private final double speed;
    private double targetX, targetY, targetZ;

    public class_1394(class_1314 a0, double a1) {
        this.mob = a0;
        this.speed = a1;
        method_6265(EnumSet.of(class_1352.class_4134.field_18405));
    }

    // Now and then picks a spot up to 10 blocks away, on the ground there.
    @Override
    public boolean method_6264() {
        class_5819 random = mob.method_6051();
        class_1937 world = mob.method_37908();
        // The game also refuses to wander once the mob's despawn counter reaches 100, which this
        // stub never checks.
        if (world == null || random.method_43048(CHANCE) != 0) return false;
        int x = (int) Math.floor(mob.method_23317()) + random.method_39332(-10, 10);
        int z = (int) Math.floor(mob.method_23321()) + random.method_39332(-10, 10);
        int top = world.method_8624(class_2902.class_2903.field_13203, x, z);
        if (Math.abs(top - mob.method_23318()) > 7.0) return false;
        targetX = x + 0.5;
        targetY = top;
        targetZ = z + 0.5;
        return true;
    }

    @Override
    public boolean method_6266() {
        return !mob.method_5942().method_6357();
    }

    @Override
    public void method_6269() {
        mob.method_5942().method_6337(targetX, targetY, targetZ, speed);
    }

    @Override
    protected void method_6270() {
        mob.method_5942().method_6340();
    }
}
