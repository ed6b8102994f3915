// Stand-in for the game's sound event constants: only what Synavyr calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;

public class class_3417 {
    public static class_3414 field_14600;
    public static class_3414 field_14625;
    public static class_3414 field_14706;
    public static class_3414 field_14709;
    public static class_3414 field_14815;
    public static class_3414 field_14840;
    public static class_3414 field_14846;
    public static class_3414 field_14904;
    public static class_3414 field_14914;
    public static class_3414 field_14933;
    public static class_3414 field_15006;
    public static class_3414 field_15016;
    public static class_3414 field_15115;
    public static class_3414 field_15150;
    public static class_3414 field_15197;
    public static class_3414 field_17265;
    public static class_3414 field_17611;
    public static class_3414 field_19149;
    public static class_3414 field_20614;
}
