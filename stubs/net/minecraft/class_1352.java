// Stand-in for the game's AI goal: only what Synavyr calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;

public abstract class class_1352 {
    public class_1352() {}
    public void method_6265(EnumSet<class_1352.class_4134> a0) {}
    public boolean method_6264() { return false; }
    public void method_6269() {}
    public boolean method_6266() { return false; }
    public void method_6268() {}
    public static enum class_4134 {
        field_18405, field_18406;
    }
}
