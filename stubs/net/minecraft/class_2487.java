// Stand-in for the game's NBT compound: only what Synavyr calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;

public class class_2487 implements class_2520 {
    public class_2487() {}
    public long method_10537(String a0) { return 0; }
    public Set<String> method_10541() { return null; }
    public void method_10544(String a0, long a1) {}
    public boolean method_10545(String a0) { return false; }
    public void method_10548(String a0, float a1) {}
    public int method_10550(String a0) { return 0; }
    public class_2499 method_10554(String a0, int a1) { return null; }
    public void method_10556(String a0, boolean a1) {}
    public String method_10558(String a0) { return null; }
    public class_2487 method_10562(String a0) { return null; }
    public class_2520 method_10566(String a0, class_2520 a1) { return null; }
    public void method_10567(String a0, byte a1) {}
    public void method_10569(String a0, int a1) {}
    public boolean method_10573(String a0, int a1) { return false; }
    public boolean method_10577(String a0) { return false; }
    public void method_10582(String a0, String a1) {}
    public UUID method_25926(String a0) { return null; }
    public void method_25927(String a0, UUID a1) {}
    public boolean method_25928(String a0) { return false; }
}
