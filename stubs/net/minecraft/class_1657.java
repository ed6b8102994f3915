// Stand-in for the game's player: only what Synavyr calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;
import com.mojang.authlib.GameProfile;

public abstract class class_1657 extends class_1309 {
    public boolean method_7325() { return false; }
    public class_1542 method_7328(class_1799 a0, boolean a1) { return null; }
    public GameProfile method_7334() { return null; }
    public void method_7353(class_2561 a0, boolean a1) {}
    public class_1661 method_31548() { return null; }
    public OptionalInt method_17355(class_3908 a0) { return null; }
}
