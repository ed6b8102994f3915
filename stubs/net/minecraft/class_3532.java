// Stand-in for the game's math helper: only what Synavyr calls.
package net.minecraft;

public class class_3532 {
    public static float method_15374(float a0) { return (float) Math.sin(a0); }

    public static double method_15349(double a0, double a1) { return Math.atan2(a0, a1); }

    public static float method_15393(float a0) {
        float f = a0 % 360.0F;
        if (f >= 180.0F) f -= 360.0F;
        if (f < -180.0F) f += 360.0F;
        return f;
    }

    public static int method_15357(double a0) {
        int i = (int) a0;
        return a0 < i ? i - 1 : i;
    }

    // Interpolates between two angles (degrees) the short way round.
    public static float method_17821(float a0, float a1, float a2) {
        return a1 + a0 * method_15393(a2 - a1);
    }
}
