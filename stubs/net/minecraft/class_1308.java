// Stand-in for the game's mob entity: only what Synavyr calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;

public abstract class class_1308 extends class_1309 {
    public class_1355 field_6201;
    public int field_6194;
    public class_1408 method_5942() { return null; }
    public class_1330 method_5988() { return null; }
    public class_1309 method_5968() { return null; }
    public void method_5980(class_1309 a0) {}
    public void method_5971() {}
    protected void method_5959() {}
    protected class_3414 method_5994() { return null; }
    protected void method_5949(class_1542 a0) {}
    protected class_1269 method_5992(class_1657 a0, class_1268 a1) { return null; }
    public boolean method_20820(class_1799 a0) { return false; }
    public class_1315 method_5943(class_5425 a0, class_1266 a1, class_3730 a2, class_1315 a3, class_2487 a4) { return null; }
    public static class_5132.class_5133 method_26828() { return null; }
    public static boolean method_20636(class_1299<? extends class_1308> a0, class_5425 a1, class_3730 a2, class_2338 a3, class_5819 a4) { return false; }
}
