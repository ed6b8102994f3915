// Stand-in for the game's matrix stack: only what Synavyr calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;
import org.joml.Quaternionf;

public class class_4587 {
    public void method_22903() {}
    public void method_22909() {}
    public void method_22904(double a0, double a1, double a2) {}
    public void method_22905(float a0, float a1, float a2) {}
    public void method_46416(float a0, float a1, float a2) {}
    public void method_22907(Quaternionf a0) {}
}
