// Stand-in for the game's dye item: only what Synavyr calls.
package net.minecraft;

import java.util.EnumMap;
import java.util.Map;

public class class_1769 extends class_1792 {
    private static final Map<class_1767, class_1769> DYES = new EnumMap<>(class_1767.class);

    class_1769(class_1767 color) {
        super(new class_1792.class_1793());
        DYES.put(color, this);
    }

    public static class_1769 method_7803(class_1767 a0) {
        class_1802.bootstrap();
        return DYES.get(a0);
    }
}
