// Stand-in for the game's biped entity model: only what Synavyr calls.
package net.minecraft;

public class class_572<T extends class_1309> {
    public class_630 field_3398;
    public class_630 field_3394;
    public class_630 field_3391;
    public class_630 field_3392;
    public class_630 field_3397;
    public class_630 field_3401;
    public class_630 field_27433;
    public class_572.class_573 field_3395 = class_573.field_3409;
    public class_572.class_573 field_3399 = class_573.field_3409;
    public boolean field_3448;
    public boolean field_3449;

    public class_572(class_630 root) {
        this.field_3398 = root.child("head");
        this.field_3394 = root.child("hat");
        this.field_3391 = root.child("body");
        this.field_3401 = root.child("right_arm");
        this.field_27433 = root.child("left_arm");
        this.field_3392 = root.child("right_leg");
        this.field_3397 = root.child("left_leg");
    }

    public void method_2828(class_4587 a0, class_4588 a1, int a2, int a3, float a4, float a5, float a6, float a7) {
        // Drawing is inert in the stand-in.
    }

    /**
     * The game's enum has several arm poses, while this stub has only this single constant.
     */
    public static enum class_573 {
        field_3409;
    }
}
