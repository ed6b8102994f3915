// Stand-in for the game's projectile: only what Synavyr calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;

public abstract class class_1676 extends class_1297 {
    public void method_7485(double a0, double a1, double a2, float a3, float a4) {}
}
