// Stand-in for the game's creeper: only what Synavyr calls.
package net.minecraft;

public class class_1548 extends class_1588 {
    private static final int FUSE = 30;
    private static final double POWER = 3.0;
    private int fuse;

    public class_1548(class_1299<? extends class_1548> type, class_1937 world) {
        super(type, world);
    }

    // A creeper does not hit: it explodes once it has stayed next to its target for the fuse.
    @Override
    void hit(class_1309 target) {
    }

    @Override
    public void method_5773() {
        super.method_5773();
        class_1309 target = method_5968();
        fuse = target != null && method_5805() && prey(target) && inReach(target) ? fuse + 1 : 0;
        if (fuse >= FUSE) {
            explode();
        }
    }

    // Hurts the living within its power, more the nearer they are, and is gone; no block is broken.
    private void explode() {
        class_1282 source = method_37908().method_48963().explosion(this);
        for (class_1309 living : method_37908().method_8390(class_1309.class, method_5829().method_1014(POWER), e -> e != this)) {
            double distance = Math.sqrt(method_5858(living));
            if (distance <= POWER) {
                double impact = 1.0 - distance / (POWER * 2.0);
                living.method_5643(source, (float) ((impact * impact + impact) / 2.0 * 7.0 * POWER * 2.0 + 1.0));
            }
        }
        method_31472();
    }
}
