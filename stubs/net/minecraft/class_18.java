// Stand-in for the game's persistent world state: only what Synavyr calls.
package net.minecraft;

public abstract class class_18 {
    private boolean dirty;

    public class_18() {}

    public abstract class_2487 method_75(class_2487 a0);

    public void method_80() { dirty = true; }

    public boolean isDirty() { return dirty; }

    void clearDirty() { dirty = false; }
}
