// Stand-in for the game's standing sign block: only what Synavyr calls.
package net.minecraft;

public class class_2508 extends class_2248 {
    public static class_2769<Integer> field_11559 = class_2769.ofInt("rotation", 0, 15);

    class_2508() {
        super(1.0F, class_2498.WOOD, Shape.NONE, field_11559);
        withBlockEntity(class_2625::new);
    }
}
