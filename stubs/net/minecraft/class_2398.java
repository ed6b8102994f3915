// Stand-in for the game's particle type constants: only what Synavyr calls.
package net.minecraft;

public class class_2398 {
    public static class_2394 field_11205 = type("crit");
    public static class_2394 field_11209 = type("damage_indicator");
    public static class_2394 field_11251 = type("smoke");
    public static class_2394 field_22246 = type("soul_fire_flame");
    public static class_2394 field_22247 = type("ash");
    public static class_2394 field_23114 = type("soul");

    /**
     * Only the id string is kept; the game also registers each type in its particle registry.
     */
    private static class_2394 type(String path) {
        String id = new class_2960("minecraft", path).toString();
        return () -> id;
    }
}
