// Stand-in for the game's player entity model: only what Synavyr calls.
package net.minecraft;

public class class_591<T extends class_1309> extends class_572<T> {
    private final boolean slim;

    public class_591(class_630 a0, boolean a1) {
        super(a0);
        this.slim = a1;
    }
}
