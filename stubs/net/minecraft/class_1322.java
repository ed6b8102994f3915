// Stand-in for the game's attribute modifier: only what Synavyr calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;

public class class_1322 {
    public class_1322.class_1323 method_6182() { return null; }
    public double method_6186() { return 0.0; }
    public static enum class_1323 {
        field_6328, field_6330, field_6331;
    }
}
