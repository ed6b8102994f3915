// Stand-in for the game's built-in registries: only what Synavyr calls.
package net.minecraft;

public class class_7923 {
    // Block and item lookups first load the game's own blocks and items (class_2246, class_1802).
    public static class_2378<class_2248> field_41175 = new class_2378.Simple<>(class_2246::bootstrap);
    public static class_2378<class_1299<?>> field_41177 = new class_2378.Simple<>();
    public static class_2378<class_1792> field_41178 = new class_2378.Simple<>(class_1802::bootstrap);
}
