// Stand-in for the game's sign block entity: only what Synavyr calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;

public class class_2625 extends class_2586 {
    public class_8242 method_49843(boolean a0) { return null; }
    public class_8242 method_49853() { return null; }
    public boolean method_49840(class_8242 a0, boolean a1) { return false; }
}
