// Stand-in for the game's block position: only what Synavyr calls.
package net.minecraft;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class class_2338 {
    private final int x;
    private final int y;
    private final int z;

    public class_2338(int a0, int a1, int a2) {
        this.x = a0;
        this.y = a1;
        this.z = a2;
    }

    public int method_10263() { return x; }

    public int method_10264() { return y; }

    public int method_10260() { return z; }

    public class_2338 method_10062() { return this; }

    public class_2338 method_10069(int a0, int a1, int a2) {
        return a0 == 0 && a1 == 0 && a2 == 0 ? this : new class_2338(x + a0, y + a1, z + a2);
    }

    public class_2338 method_10084() { return method_10086(1); }

    public class_2338 method_10074() { return method_10087(1); }

    public class_2338 method_10095() { return method_10076(1); }

    public class_2338 method_10072() { return method_10077(1); }

    public class_2338 method_10067() { return method_10088(1); }

    public class_2338 method_10078() { return method_10089(1); }

    public class_2338 method_10086(int a0) { return method_10079(class_2350.field_11036, a0); }

    public class_2338 method_10087(int a0) { return method_10079(class_2350.field_11033, a0); }

    public class_2338 method_10076(int a0) { return method_10079(class_2350.field_11043, a0); }

    public class_2338 method_10077(int a0) { return method_10079(class_2350.field_11035, a0); }

    public class_2338 method_10088(int a0) { return method_10079(class_2350.field_11039, a0); }

    public class_2338 method_10089(int a0) { return method_10079(class_2350.field_11034, a0); }

    public class_2338 method_10093(class_2350 a0) { return method_10079(a0, 1); }

    public class_2338 method_10079(class_2350 a0, int a1) {
        return method_10069(a0.method_10148() * a1, a0.method_10164() * a1, a0.method_10165() * a1);
    }

    public double method_10262(class_2338 a0) {
        double dx = x - a0.x;
        double dy = y - a0.y;
        double dz = z - a0.z;
        return dx * dx + dy * dy + dz * dz;
    }

    public class_243 method_46558() { return class_243.method_24953(this); }

    // Every position within the ranges, nearest first by Manhattan distance.
    public static Iterable<class_2338> method_25996(class_2338 a0, int a1, int a2, int a3) {
        // Each step builds a new immutable position, while the game reuses one mutable position
        // across steps, so game code must copy it with method_10062 before keeping it.
        return () -> new Iterator<>() {
            private final int maxDistance = a1 + a2 + a3;
            private int distance;
            private int dx;
            private int dy;
            private int limitX;
            private int limitY;
            private class_2338 mirrored;
            private class_2338 next = advance();

            private class_2338 advance() {
                if (mirrored != null) {
                    class_2338 result = mirrored;
                    mirrored = null;
                    return result;
                }
                while (true) {
                    if (dy > limitY) {
                        dx++;
                        if (dx > limitX) {
                            distance++;
                            if (distance > maxDistance) return null;
                            limitX = Math.min(a1, distance);
                            dx = -limitX;
                        }
                        limitY = Math.min(a2, distance - Math.abs(dx));
                        dy = -limitY;
                    }
                    int currentY = dy++;
                    int dz = distance - Math.abs(dx) - Math.abs(currentY);
                    if (dz <= a3) {
                        if (dz != 0) mirrored = a0.method_10069(dx, currentY, -dz);
                        return a0.method_10069(dx, currentY, dz);
                    }
                }
            }

            public boolean hasNext() { return next != null; }

            public class_2338 next() {
                if (next == null) throw new NoSuchElementException();
                class_2338 result = next;
                next = advance();
                return result;
            }
        };
    }

    public static class_2338 method_49637(double a0, double a1, double a2) {
        return new class_2338(class_3532.method_15357(a0), class_3532.method_15357(a1), class_3532.method_15357(a2));
    }

    // Every position of the cuboid spanned by the two corners (inclusive), x fastest, then y, then z.
    public static Iterable<class_2338> method_10097(class_2338 a0, class_2338 a1) {
        int minX = Math.min(a0.x, a1.x);
        int minY = Math.min(a0.y, a1.y);
        int minZ = Math.min(a0.z, a1.z);
        int sizeX = Math.max(a0.x, a1.x) - minX + 1;
        int sizeY = Math.max(a0.y, a1.y) - minY + 1;
        long total = (long) sizeX * sizeY * (Math.max(a0.z, a1.z) - minZ + 1);
        // As with method_25996, each position here is a new object, whereas the game hands back
        // one mutable position that it updates on every step.
        return () -> new Iterator<>() {
            private long index;

            public boolean hasNext() { return index < total; }

            public class_2338 next() {
                if (index >= total) throw new NoSuchElementException();
                long i = index++;
                return new class_2338(minX + (int) (i % sizeX), minY + (int) (i / sizeX % sizeY), minZ + (int) (i / sizeX / sizeY));
            }
        };
    }

    public static class_2338 method_49638(class_243 a0) { return method_49637(a0.field_1352, a0.field_1351, a0.field_1350); }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2338 p && p.x == x && p.y == y && p.z == z;
    }

    @Override
    public int hashCode() { return (y + z * 31) * 31 + x; }

    /**
     * Prints "x, y, z", while the game's position prints as "BlockPos{x=…, y=…, z=…}".
     */
    @Override
    public String toString() { return x + ", " + y + ", " + z; }
}
