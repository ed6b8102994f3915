// Stand-in for the game's arrow: only what Synavyr calls.
package net.minecraft;

public class class_1667 extends class_1665 {
    /**
     * Registered when this class first loads, unlike the game, which registers the arrow type
     * along with its other entity types.
     */
    private static final class_1299<class_1667> TYPE = class_2378.method_10230(class_7923.field_41177,
            new class_2960("minecraft", "arrow"),
            new class_1299<class_1667>(class_1667::new, class_1311.field_17715, class_4048.method_18385(0.5F, 0.5F)));

    private class_1667(class_1299<? extends class_1667> type, class_1937 world) {
        super(type, world);
    }

    public class_1667(class_1937 a0, class_1309 a1) {
        super(TYPE, a0, a1);
    }
}
