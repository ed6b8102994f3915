// Stand-in for the game's entity type: only what Synavyr calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;

public class class_1299<T extends class_1297> {
    public static class_1299<class_8113.class_8123> field_42457;
    public T method_5883(class_1937 a0) { return null; }
    public String method_5882() { return null; }
    public static interface class_4049<T extends class_1297> {
        T create(class_1299<T> a0, class_1937 a1);
    }
}
