// Stand-in for the game's axis-aligned box: only what Synavyr calls.
package net.minecraft;

public class class_238 {
    public final double field_1323; // min x
    public final double field_1322; // min y
    public final double field_1321; // min z
    public final double field_1320; // max x
    public final double field_1325; // max y
    public final double field_1324; // max z

    public class_238(class_2338 a0) {
        this(a0.method_10263(), a0.method_10264(), a0.method_10260(),
                a0.method_10263() + 1, a0.method_10264() + 1, a0.method_10260() + 1);
    }

    public class_238(double a0, double a1, double a2, double a3, double a4, double a5) {
        this.field_1323 = Math.min(a0, a3);
        this.field_1322 = Math.min(a1, a4);
        this.field_1321 = Math.min(a2, a5);
        this.field_1320 = Math.max(a0, a3);
        this.field_1325 = Math.max(a1, a4);
        this.field_1324 = Math.max(a2, a5);
    }

    public class_238 method_1014(double a0) { return method_1009(a0, a0, a0); }

    public class_238 method_991(class_238 a0) {
        return new class_238(Math.min(field_1323, a0.field_1323), Math.min(field_1322, a0.field_1322),
                Math.min(field_1321, a0.field_1321), Math.max(field_1320, a0.field_1320),
                Math.max(field_1325, a0.field_1325), Math.max(field_1324, a0.field_1324));
    }

    public class_238 method_1009(double a0, double a1, double a2) {
        return new class_238(field_1323 - a0, field_1322 - a1, field_1321 - a2,
                field_1320 + a0, field_1325 + a1, field_1324 + a2);
    }

    public boolean method_994(class_238 a0) {
        return field_1323 < a0.field_1320 && field_1320 > a0.field_1323
                && field_1322 < a0.field_1325 && field_1325 > a0.field_1322
                && field_1321 < a0.field_1324 && field_1324 > a0.field_1321;
    }

    @Override
    public boolean equals(Object o) {
        // Bounds are compared with ==, so 0.0 equals -0.0 and a NaN bound never matches itself,
        // unlike the game's box, which compares each bound with Double.compare.
        return o instanceof class_238 b && b.field_1323 == field_1323 && b.field_1322 == field_1322
                && b.field_1321 == field_1321 && b.field_1320 == field_1320
                && b.field_1325 == field_1325 && b.field_1324 == field_1324;
    }

    @Override
    public int hashCode() {
        int h = Double.hashCode(field_1323);
        h = 31 * h + Double.hashCode(field_1322);
        h = 31 * h + Double.hashCode(field_1321);
        h = 31 * h + Double.hashCode(field_1320);
        h = 31 * h + Double.hashCode(field_1325);
        return 31 * h + Double.hashCode(field_1324);
    }

    @Override
    public String toString() {
        return "AABB[" + field_1323 + ", " + field_1322 + ", " + field_1321 + "] -> ["
                + field_1320 + ", " + field_1325 + ", " + field_1324 + "]";
    }
}
