// Stand-in for the game's biped entity model: only what Synavyr calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;

public class class_572<T extends class_1309> {
    public class_630 field_3398;
    public class_630 field_3394;
    public class_630 field_3391;
    public class_630 field_3392;
    public class_630 field_3397;
    public class_630 field_3401;
    public class_630 field_27433;
    public class_572.class_573 field_3395;
    public class_572.class_573 field_3399;
    public boolean field_3448;
    public boolean field_3449;
    public void method_2828(class_4587 a0, class_4588 a1, int a2, int a3, float a4, float a5, float a6, float a7) {}
    public static enum class_573 {
        field_3409;
    }
}
