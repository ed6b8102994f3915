// Stand-in for the game's particle type constants: only what Synavyr calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;

public class class_2398 {
    public static class_2394 field_11205;
    public static class_2394 field_11209;
    public static class_2394 field_11251;
    public static class_2394 field_22246;
    public static class_2394 field_22247;
    public static class_2394 field_23114;
}
