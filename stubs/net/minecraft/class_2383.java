// Stand-in for the game's horizontal-facing block: only what Synavyr calls.
package net.minecraft;

public abstract class class_2383 extends class_2248 {
    public static class_2769<class_2350> field_11177 = class_2769.ofEnum("facing",
        class_2350.field_11043, class_2350.field_11035, class_2350.field_11039, class_2350.field_11034);

    class_2383(float hardness, class_2498 sounds, Shape shape, class_2769<?>... properties) {
        super(hardness, sounds, shape, properties);
    }
}
