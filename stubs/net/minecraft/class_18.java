// Stand-in for the game's persistent world state: only what Synavyr calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;

public abstract class class_18 {
    public class_18() {}
    public abstract class_2487 method_75(class_2487 a0);
    public void method_80() {}
}
