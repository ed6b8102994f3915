// Stand-in for the game's sheep: only what Synavyr calls.
package net.minecraft;

public class class_1472 extends class_1429 {
    private class_1767 color = class_1767.method_7791(0);

    public class_1472(class_1299<? extends class_1472> type, class_1937 world) {
        super(type, world);
    }

    public void method_6631(class_1767 a0) {
        color = a0;
    }

    @Override
    public void method_5652(class_2487 a0) {
        super.method_5652(a0);
        // Only the color is written; the game's sheep also saves a Sheared flag.
        if (color != null) a0.method_10567("Color", (byte) color.ordinal());
    }

    @Override
    public void method_5749(class_2487 a0) {
        super.method_5749(a0);
        class_1767[] colors = class_1767.values();
        int index = a0.method_10571("Color");
        if (index >= 0 && index < colors.length) color = colors[index];
    }
}
