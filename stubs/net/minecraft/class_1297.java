// Stand-in for the game's entity base: only what Synavyr calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;

public abstract class class_1297 {
    public class_5819 field_5974;
    public boolean field_6007;
    public int field_6012;
    public boolean field_5960;
    public boolean field_5976;
    public class_2945 field_6011;
    public UUID method_5667() { return null; }
    public class_2338 method_24515() { return null; }
    public double method_23317() { return 0.0; }
    public double method_23318() { return 0.0; }
    public double method_23321() { return 0.0; }
    public double method_23320() { return 0.0; }
    public double method_23323(double a0) { return 0.0; }
    public int method_31478() { return 0; }
    public class_243 method_19538() { return null; }
    public class_243 method_18798() { return null; }
    public void method_18799(class_243 a0) {}
    public class_243 method_33571() { return null; }
    public class_243 method_5720() { return null; }
    public class_243 method_5828(float a0) { return null; }
    public class_1937 method_37908() { return null; }
    public class_238 method_5829() { return null; }
    public double method_5858(class_1297 a0) { return 0.0; }
    public double method_5649(double a0, double a1, double a2) { return 0.0; }
    public class_2561 method_5477() { return null; }
    public class_2561 method_5476() { return null; }
    public float method_36454() { return 0.0F; }
    public float method_36455() { return 0.0F; }
    public void method_36456(float a0) {}
    public void method_36457(float a0) {}
    public float method_17682() { return 0.0F; }
    public void method_31472() {}
    public boolean method_5805() { return false; }
    public class_1299<?> method_5864() { return null; }
    public boolean method_24828() { return false; }
    public int method_5628() { return 0; }
    public void method_5660(boolean a0) {}
    public boolean method_5715() { return false; }
    public void method_5728(boolean a0) {}
    public class_2350 method_5735() { return null; }
    public void method_5762(double a0, double a1, double a2) {}
    public boolean method_5809() { return false; }
    public void method_5847(float a0) {}
    public void method_5880(boolean a0) {}
    public void method_5665(class_2561 a0) {}
    public Set<String> method_5752() { return null; }
    public boolean method_5780(String a0) { return false; }
    public class_2487 method_5647(class_2487 a0) { return null; }
    public void method_5651(class_2487 a0) {}
    public void method_5648(boolean a0) {}
    public void method_5875(boolean a0) {}
    public void method_5808(double a0, double a1, double a2, float a3, float a4) {}
    public void method_5773() {}
    public boolean method_5643(class_1282 a0, float a1) { return false; }
    public void method_5673(class_1304 a0, class_1799 a1) {}
    protected void method_5693() {}
    protected void method_5712(class_2338 a0, class_2680 a1) {}
    public boolean method_5810() { return false; }
    public boolean method_5804(class_1297 a0) { return false; }
    public boolean method_5873(class_1297 a0, boolean a1) { return false; }
    public boolean method_5753() { return false; }
    public boolean method_5747(float a0, float a1, class_1282 a2) { return false; }
    public void method_32317(int a0) {}
    public void method_5652(class_2487 a0) {}
    public void method_5749(class_2487 a0) {}
    public void method_5783(class_3414 a0, float a1, float a2) {}
    public double method_5707(class_243 a0) { return 0.0; }
    public class_1542 method_5775(class_1799 a0) { return null; }
    public boolean method_16914() { return false; }
    public boolean method_5807() { return false; }
    public boolean method_5765() { return false; }
    public void method_5848() {}
    public void method_18800(double a0, double a1, double a2) {}
}
