// Stand-in for the game's persistent projectile: only what Synavyr calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;

public abstract class class_1665 extends class_1676 {
    public class_1665.class_1666 field_7572;
    public void method_7438(double a0) {}
    public void method_7442(boolean a0) {}
    public void method_7439(boolean a0) {}
    public static enum class_1666 {
        field_7592;
    }
}
