// Stand-in for the game's chest block: only what Synavyr calls.
package net.minecraft;

public class class_2281 extends class_2248 {
    class_2281() {
        super(2.5F, class_2498.WOOD, Shape.PARTIAL, class_2383.field_11177);
        withBlockEntity(class_2595::new);
    }
}
