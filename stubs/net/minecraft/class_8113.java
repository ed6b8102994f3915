// Stand-in for the game's display entity: only what Synavyr calls.
package net.minecraft;

public abstract class class_8113 extends class_1297 {
    private String billboard = "fixed";
    private float viewRange = 1.0F;
    private float width;
    private float height;
    private int interpolationDuration;

    // Display entities float where they are put: no gravity, no collision.
    protected class_8113(class_1299<?> type, class_1937 world) {
        super(type, world);
        field_5960 = true;
        method_5875(true);
    }

    /**
     * Saves only these five fields, unlike the game's display entity, which also saves its
     * transformation, brightness, shadow and glow settings.
     */
    @Override
    public void method_5652(class_2487 a0) {
        a0.method_10582("billboard", billboard);
        a0.method_10548("view_range", viewRange);
        a0.method_10548("width", width);
        a0.method_10548("height", height);
        a0.method_10569("interpolation_duration", interpolationDuration);
    }

    @Override
    public void method_5749(class_2487 a0) {
        if (a0.method_10573("billboard", 8)) billboard = a0.method_10558("billboard");
        if (a0.method_10573("view_range", 99)) viewRange = a0.method_10583("view_range");
        if (a0.method_10573("width", 99)) width = a0.method_10583("width");
        if (a0.method_10573("height", 99)) height = a0.method_10583("height");
        if (a0.method_10573("interpolation_duration", 99)) interpolationDuration = a0.method_10550("interpolation_duration");
    }

    public static class class_8123 extends class_8113 {
        private class_2561 text = class_2561.method_43473();
        private int lineWidth = 200;
        private int background = 0x40000000;
        private byte textOpacity = -1;
        private String alignment = "center";

        public class_8123(class_1299<?> a0, class_1937 a1) {
            super(a0, a1);
        }

        // The text shown, for the console host.
        public class_2561 text() {
            return text;
        }

        /**
         * The game's text display also saves its shadow, see-through and default-background flags,
         * which this stub leaves out.
         */
        @Override
        public void method_5652(class_2487 a0) {
            super.method_5652(a0);
            a0.method_10582("text", class_2561.class_2562.method_10867(text));
            a0.method_10569("line_width", lineWidth);
            a0.method_10569("background", background);
            a0.method_10567("text_opacity", textOpacity);
            a0.method_10582("alignment", alignment);
        }

        @Override
        public void method_5749(class_2487 a0) {
            super.method_5749(a0);
            if (a0.method_10573("text", 8)) text = textFromJson(a0.method_10558("text"));
            if (a0.method_10573("line_width", 99)) lineWidth = a0.method_10550("line_width");
            if (a0.method_10573("background", 99)) background = a0.method_10550("background");
            if (a0.method_10573("text_opacity", 99)) textOpacity = a0.method_10571("text_opacity");
            if (a0.method_10573("alignment", 8)) alignment = a0.method_10558("alignment");
        }
    }
}
