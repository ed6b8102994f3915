// Stand-in for the game's NBT list: only what Synavyr calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;

public class class_2499 extends AbstractList<class_2520> implements class_2520 {
    public class_2499() {}
    public class_2520 get(int a0) { return null; }
    public int size() { return 0; }
    public class_2487 method_10602(int a0) { return null; }
    public String method_10608(int a0) { return null; }
}
