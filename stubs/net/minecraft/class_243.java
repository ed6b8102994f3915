// Stand-in for the game's 3D double vector: only what Synavyr calls.
package net.minecraft;

public class class_243 {
    public static final class_243 field_1353 = new class_243(0.0, 0.0, 0.0);
    public final double field_1352;
    public final double field_1351;
    public final double field_1350;

    public class_243(double a0, double a1, double a2) {
        this.field_1352 = a0;
        this.field_1351 = a1;
        this.field_1350 = a2;
    }

    public class_243 method_1020(class_243 a0) { return method_1031(-a0.field_1352, -a0.field_1351, -a0.field_1350); }

    public class_243 method_1019(class_243 a0) { return method_1031(a0.field_1352, a0.field_1351, a0.field_1350); }

    public class_243 method_1021(double a0) { return new class_243(field_1352 * a0, field_1351 * a0, field_1350 * a0); }

    public class_243 method_1031(double a0, double a1, double a2) {
        return new class_243(field_1352 + a0, field_1351 + a1, field_1350 + a2);
    }

    public double method_1027() { return field_1352 * field_1352 + field_1351 * field_1351 + field_1350 * field_1350; }

    public class_243 method_1029() {
        double length = Math.sqrt(method_1027());
        return length < 1.0E-4 ? field_1353 : new class_243(field_1352 / length, field_1351 / length, field_1350 / length);
    }

    public double method_1026(class_243 a0) {
        return field_1352 * a0.field_1352 + field_1351 * a0.field_1351 + field_1350 * a0.field_1350;
    }

    public double method_37268() { return field_1352 * field_1352 + field_1350 * field_1350; }

    public static class_243 method_24953(class_2338 a0) {
        return new class_243(a0.method_10263() + 0.5, a0.method_10264() + 0.5, a0.method_10260() + 0.5);
    }

    // Unit vector for a pitch and yaw in degrees (yaw 0 looks south, +z).
    public static class_243 method_1030(float a0, float a1) {
        // Works in double with exact Math.sin and Math.cos, while the game uses float math and its
        // table-based sine and cosine, so results can differ in the last digits.
        double yaw = -a1 * Math.PI / 180.0 - Math.PI;
        double pitch = -a0 * Math.PI / 180.0;
        double horizontal = -Math.cos(pitch);
        return new class_243(Math.sin(yaw) * horizontal, Math.sin(pitch), Math.cos(yaw) * horizontal);
    }

    public double method_37267() { return Math.sqrt(method_37268()); }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_243 v && Double.compare(v.field_1352, field_1352) == 0
                && Double.compare(v.field_1351, field_1351) == 0 && Double.compare(v.field_1350, field_1350) == 0;
    }

    @Override
    public int hashCode() {
        int h = Double.hashCode(field_1352);
        h = 31 * h + Double.hashCode(field_1351);
        return 31 * h + Double.hashCode(field_1350);
    }

    @Override
    public String toString() { return "(" + field_1352 + ", " + field_1351 + ", " + field_1350 + ")"; }
}
