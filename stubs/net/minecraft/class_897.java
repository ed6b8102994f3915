// Stand-in for the game's entity renderer base: only what Synavyr calls.
package net.minecraft;

public abstract class class_897<T extends class_1297> {
    public float field_4673;

    protected class_897(class_5617.class_5618 context) {
    }

    public void method_4072(T a0, float a1, float a2, class_4587 a3, class_4597 a4, int a5) {
        // Name labels and shadows are drawn here in the game; the stand-in draws nothing.
    }

    public abstract class_2960 method_3931(T a0);
}
