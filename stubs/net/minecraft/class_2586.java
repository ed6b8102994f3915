// Stand-in for the game's block entity: only what Synavyr calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;

public abstract class class_2586 {
    public void method_5431() {}
}
