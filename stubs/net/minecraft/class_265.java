// Stand-in for the game's voxel shape: only what Synavyr calls.
package net.minecraft;

public abstract class class_265 {
    private static final class_265 EMPTY = new Cuboid(null);
    private static final class_265 FULL_CUBE = new Cuboid(new class_238(0.0, 0.0, 0.0, 1.0, 1.0, 1.0));

    public boolean method_1110() { return bounds() == null; }

    // The shape's bounding box within its block (0..1), or null when it is empty.
    abstract class_238 bounds();

    // Plumbing for block states: the two shapes the stand-in's blocks use.
    public static class_265 empty() { return EMPTY; }

    public static class_265 fullCube() { return FULL_CUBE; }

    private static final class Cuboid extends class_265 {
        private final class_238 box;

        Cuboid(class_238 box) { this.box = box; }

        @Override
        class_238 bounds() { return box; }

        @Override
        public String toString() { return box == null ? "EMPTY" : "Cuboid" + box; }
    }
}
