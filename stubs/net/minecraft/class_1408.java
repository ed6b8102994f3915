// Stand-in for the game's entity navigation: only what Synavyr calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;

public abstract class class_1408 {
    public boolean method_6335(class_1297 a0, double a1) { return false; }
    public boolean method_6337(double a0, double a1, double a2, double a3) { return false; }
    public void method_6340() {}
    public boolean method_6357() { return false; }
}
