// Stand-in for the game's living entity: only what Synavyr calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;

public abstract class class_1309 extends class_1297 {
    public float field_6283;
    public float field_6220;
    public float field_6251;
    public int field_6235;
    public class_5819 method_6051() { return null; }
    public float method_6032() { return 0.0F; }
    public float method_6063() { return 0.0F; }
    public void method_6025(float a0) {}
    public class_1799 method_6047() { return null; }
    public class_1799 method_6079() { return null; }
    public class_1799 method_6030() { return null; }
    public class_1799 method_6118(class_1304 a0) { return null; }
    public class_1799 method_5998(class_1268 a0) { return null; }
    public boolean method_6057(class_1297 a0) { return false; }
    public boolean method_6115() { return false; }
    public void method_6075() {}
    public class_1282 method_6081() { return null; }
    public void method_6104(class_1268 a0) {}
    public void method_6019(class_1268 a0) {}
    public double method_26825(class_1320 a0) { return 0.0; }
    public double method_26826(class_1320 a0) { return 0.0; }
    public static class_1304 method_32326(class_1799 a0) { return null; }
    public boolean method_6094() { return false; }
    protected class_3414 method_6011(class_1282 a0) { return null; }
    protected class_3414 method_6002() { return null; }
    public void method_6033(float a0) {}
    public void method_6005(double a0, double a1, double a2) {}
    public boolean method_29504() { return false; }
}
