// Stand-in for the game's damage source: only what Synavyr calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;

public class class_1282 {
    public String method_5525() { return null; }
    public class_1297 method_5526() { return null; }
    public class_1297 method_5529() { return null; }
    public boolean method_49708(class_5321<class_8110> a0) { return false; }
}
