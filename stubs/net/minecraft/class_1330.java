// Stand-in for the game's look control: only what Synavyr calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;

public class class_1330 {
    public void method_20248(double a0, double a1, double a2) {}
    public void method_6226(class_1297 a0, float a1, float a2) {}
}
