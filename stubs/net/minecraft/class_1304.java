// Stand-in for the game's equipment slot: only what Synavyr calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;

public enum class_1304 {
    field_6166, field_6169, field_6171, field_6172, field_6173, field_6174;
    public String method_5923() { return null; }
    public class_1304.class_1305 method_5925() { return null; }
    public static class_1304 method_5924(String a0) { return null; }
    public static enum class_1305 {
        field_6178;
    }
}
