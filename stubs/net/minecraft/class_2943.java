// Stand-in for the game's tracked data handler constants: only what Synavyr calls.
package net.minecraft;

public class class_2943 {
    public static class_2941<Boolean> field_13323 = new class_2941<>() { };
    public static class_2941<String> field_13326 = new class_2941<>() { };
    public static class_2941<Integer> field_13327 = new class_2941<>() { };
}
