// Stand-in for the game's random source: only what Synavyr calls.
package net.minecraft;

import java.util.Random;

public interface class_5819 {
    int method_43048(int a0);
    boolean method_43056();
    float method_43057();
    double method_43058();
    int method_39332(int a0, int a1);

    /**
     * The game's seeded random throws when used from several threads at once; this wrapper around
     * java.util.Random does not check.
     */
    static class_5819 create(long seed) {
        Random random = new Random(seed);
        return new class_5819() {
            public int method_43048(int bound) {
                if (bound <= 0) throw new IllegalArgumentException("Bound must be positive");
                return random.nextInt(bound);
            }

            public boolean method_43056() { return random.nextBoolean(); }

            public float method_43057() { return random.nextFloat(); }

            public double method_43058() { return random.nextDouble(); }

            public int method_39332(int min, int max) { return method_43048(max - min + 1) + min; }
        };
    }
}
