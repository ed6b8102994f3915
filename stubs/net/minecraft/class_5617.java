// Stand-in for the game's entity renderer factory: only what Synavyr calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;

public interface class_5617<T extends class_1297> {
    class_897<T> create(class_5617.class_5618 a0);
    public static class class_5618 {
        public class_630 method_32167(class_5601 a0) { return null; }
    }
}
