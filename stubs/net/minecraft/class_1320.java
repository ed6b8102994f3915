// Stand-in for the game's entity attribute: only what Synavyr calls.
package net.minecraft;

/**
 * Clamps as the game's clamped subclass does; the game's base attribute returns values unclamped.
 */
public class class_1320 {
    private final String translationKey;
    private final double fallback;
    private final double min;
    private final double max;

    class_1320(String translationKey, double fallback, double min, double max) {
        this.translationKey = translationKey;
        this.fallback = fallback;
        this.min = min;
        this.max = max;
    }

    public double method_6194() {
        return fallback;
    }

    public double method_6165(double value) {
        return Double.isNaN(value) ? min : Math.max(min, Math.min(max, value));
    }

    public String method_26830() {
        return translationKey;
    }

    @Override
    public String toString() {
        return translationKey;
    }
}
