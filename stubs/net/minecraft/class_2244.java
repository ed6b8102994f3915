// Stand-in for the game's bed block: only what Synavyr calls.
package net.minecraft;

public class class_2244 extends class_2383 {
    public static class_2769<class_2742> field_9967 =
        class_2769.ofEnum("part", class_2742.field_12557, class_2742.field_12560);

    class_2244() {
        super(0.2F, class_2498.WOOD, Shape.PARTIAL, class_2383.field_11177, field_9967);
        withBlockEntity(class_2586.Plain::new);
    }
}
