// Stand-in for the game's chest block entity: only what Synavyr calls.
package net.minecraft;

public class class_2595 extends class_2586.Container {
    public class_2595(class_2338 pos) {
        super(pos, 27);
    }
}
