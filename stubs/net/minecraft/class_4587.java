// Stand-in for the game's matrix stack: only what Synavyr calls.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class class_4587 {
    /**
     * Only position matrices are kept, while the game's entries also hold a normal matrix that
     * scale and rotate update.
     */
    private final Deque<Matrix4f> stack = new ArrayDeque<>();

    public class_4587() {
        stack.push(new Matrix4f());
    }

    public void method_22903() {
        stack.push(new Matrix4f(stack.peek()));
    }

    public void method_22909() {
        if (stack.size() == 1) {
            throw new IllegalStateException("Matrix stack underflow");
        }
        stack.pop();
    }

    public void method_22904(double a0, double a1, double a2) {
        stack.peek().translate((float) a0, (float) a1, (float) a2);
    }

    public void method_22905(float a0, float a1, float a2) {
        stack.peek().scale(a0, a1, a2);
    }

    public void method_46416(float a0, float a1, float a2) {
        stack.peek().translate(a0, a1, a2);
    }

    public void method_22907(Quaternionf a0) {
        stack.peek().rotate(a0);
    }
}
