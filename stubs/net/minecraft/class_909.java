// Stand-in for the game's living entity renderer: only what Synavyr calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;

public abstract class class_909<T extends class_1309, M extends class_572<T>> extends class_897<T> {
    public class_909(class_5617.class_5618 a0, M a1, float a2) {}
    public M field_4737;
    protected void method_4058(T a0, class_4587 a1, float a2, float a3, float a4) {}
    protected float method_4044(T a0, float a1) { return 0.0F; }
}
