// Stand-in for the game's random source: only what Synavyr calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;

public interface class_5819 {
    int method_43048(int a0);
    boolean method_43056();
    float method_43057();
    double method_43058();
    int method_39332(int a0, int a1);
}
