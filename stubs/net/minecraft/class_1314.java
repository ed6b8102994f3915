// Stand-in for the game's pathfinding mob: only what Synavyr calls.
package net.minecraft;

public abstract class class_1314 extends class_1308 {
    protected class_1314() {}

    public class_1314(class_1299<? extends class_1314> a0, class_1937 a1) {
        super(a0, a1);
    }
}
