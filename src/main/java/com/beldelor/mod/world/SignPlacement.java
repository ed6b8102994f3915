/*
 * Computes a 16-step rotation from 0 to 15 that turns a sign at a block position toward a point,
 * entity or block position, and writes it into a block state. The entity and block-position
 * overloads turn the viewer into a class_243 and delegate to the point version, which does the
 * math. The withFacing overloads set class_2508.field_11559 only on states that have it. Null
 * inputs give rotation 0 or return the state as passed.
 */
package com.beldelor.mod.world;

import net.minecraft.class_1297;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2508;
import net.minecraft.class_2680;
import net.minecraft.class_3532;

/**
 * Utilities for turning standing signs so their rotation faces a viewer.
 */
public final class SignPlacement {
    private SignPlacement() {
    }

    /**
     * Takes the offset from the sign's block center to the viewer and turns the method_15349(dz,
     * dx) angle from radians to degrees with 57.2957... (180 over pi). It subtracts 90, then maps
     * the wrapped angle onto 16 steps of 22.5 degrees, adding 0.5 before method_15357 to round.
     */
    public static int rotationFacing(class_2338 signPos, class_243 viewer) {
        if (signPos == null || viewer == null) {
            return 0;
        }
        double dx = viewer.field_1352 - (signPos.method_10263() + 0.5);
        double dz = viewer.field_1350 - (signPos.method_10260() + 0.5);
        float yaw = (float) (class_3532.method_15349(dz, dx) * 57.29577951308232) - 90.0F;
        // The & 15 keeps the step in 0 to 15: a yaw of -90 scales to -4, plus 0.5 gives -3.5, and
        // if that floors to -4 the mask yields 12; a raw 16 becomes 0.
        return class_3532.method_15357(class_3532.method_15393(yaw) * 16.0F / 360.0F + 0.5) & 15;
    }

    public static int rotationFacing(class_2338 signPos, class_1297 viewer) {
        if (viewer == null) {
            return 0;
        }
        return rotationFacing(signPos, viewer.method_19538());
    }

    public static int rotationFacing(class_2338 signPos, class_2338 viewerPos) {
        if (viewerPos == null) {
            return 0;
        }
        return rotationFacing(signPos, class_243.method_24953(viewerPos));
    }

    /**
     * Uses the same step mapping as rotationFacing, but from a given yaw with no 90 degree shift;
     * a yaw of 45 scales to 2, plus 0.5 before rounding, so step 2.
     */
    public static int rotationFromYaw(float yaw) {
        return class_3532.method_15357(class_3532.method_15393(yaw) * 16.0F / 360.0F + 0.5) & 15;
    }

    public static class_2680 withFacing(class_2680 state, class_2338 signPos, class_1297 viewer) {
        // A null state, or one without the rotation property, comes back unchanged.
        if (state == null || !state.method_28498(class_2508.field_11559)) {
            return state;
        }
        return state.method_11657(class_2508.field_11559, rotationFacing(signPos, viewer));
    }

    /**
     * The viewer block position is turned into a point by class_243.method_24953 inside
     * rotationFacing.
     */
    public static class_2680 withFacing(class_2680 state, class_2338 signPos, class_2338 viewerPos) {
        if (state == null || !state.method_28498(class_2508.field_11559)) {
            return state;
        }
        return state.method_11657(class_2508.field_11559, rotationFacing(signPos, viewerPos));
    }

    public static class_2680 withFacing(class_2680 state, class_2338 signPos, class_243 viewer) {
        if (state == null || !state.method_28498(class_2508.field_11559)) {
            return state;
        }
        return state.method_11657(class_2508.field_11559, rotationFacing(signPos, viewer));
    }
}
