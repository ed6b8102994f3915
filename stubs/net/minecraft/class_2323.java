// Stand-in for the game's door block: only what Synavyr calls.
package net.minecraft;

public class class_2323 extends class_2248 {
    public static class_2769<Boolean> field_10945 = class_2769.ofBoolean("open");

    class_2323() {
        super(3.0F, class_2498.WOOD, Shape.PARTIAL, class_2383.field_11177, field_10945);
    }
}
