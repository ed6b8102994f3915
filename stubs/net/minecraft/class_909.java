// Stand-in for the game's living entity renderer: only what Synavyr calls.
package net.minecraft;

public abstract class class_909<T extends class_1309, M extends class_572<T>> extends class_897<T> {
    public M field_4737;

    public class_909(class_5617.class_5618 a0, M a1, float a2) {
        super(a0);
        this.field_4737 = a1;
        this.field_4673 = a2;
    }

    @Override
    public void method_4072(T a0, float a1, float a2, class_4587 a3, class_4597 a4, int a5) {
        a3.method_22903();
        float bodyYaw = class_3532.method_17821(a2, a0.field_6220, a0.field_6283);
        float animationProgress = method_4044(a0, a2);
        method_4058(a0, a3, animationProgress, bodyYaw, a2);
        a3.method_22905(-1.0F, -1.0F, 1.0F);
        a3.method_22904(0.0D, -1.501D, 0.0D);
        class_4588 buffer = a4.getBuffer(class_1921.method_23578(method_3931(a0)));
        // Unlike the game, the model gets no pose update before drawing, and no feature layers are
        // drawn after it.
        field_4737.method_2828(a3, buffer, a5, class_4608.field_21444, 1.0F, 1.0F, 1.0F, 1.0F);
        a3.method_22909();
        super.method_4072(a0, a1, a2, a3, a4, a5);
    }

    protected void method_4058(T a0, class_4587 a1, float a2, float a3, float a4) {
        a1.method_22907(class_7833.field_40716.rotationDegrees(180.0F - a3));
    }

    protected float method_4044(T a0, float a1) {
        return a0.field_6012 + a1;
    }
}
