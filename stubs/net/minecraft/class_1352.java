// Stand-in for the game's AI goal: only what Synavyr calls.
package net.minecraft;

import java.util.EnumSet;

public abstract class class_1352 {
    private final EnumSet<class_1352.class_4134> controls = EnumSet.noneOf(class_1352.class_4134.class);

    public class_1352() {}

    public void method_6265(EnumSet<class_1352.class_4134> a0) {
        controls.clear();
        controls.addAll(a0);
    }

    public boolean method_6264() { return false; }
    public void method_6269() {}
    public boolean method_6266() { return method_6264(); }
    public void method_6268() {}

    // The game's stop(): the selector calls it when the goal ends or is pushed out.
    protected void method_6270() {}

    EnumSet<class_1352.class_4134> controls() { return controls; }

    public static enum class_4134 {
        field_18405, field_18406;
    }
}
