// Stand-in for the game's display entity: only what Synavyr calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;

public abstract class class_8113 extends class_1297 {
    public static class class_8123 extends class_8113 {
        public class_8123(class_1299<?> a0, class_1937 a1) {}
    }
}
