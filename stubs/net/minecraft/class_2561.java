// Stand-in for the game's text component: only what Synavyr calls.
package net.minecraft;

public interface class_2561 {
    /**
     * The game's text joins its visited contents, but this stub default just returns toString().
     */
    default String getString() { return toString(); }

    public static class_5250 method_43469(String a0, Object... a1) { return class_5250.translatable(a0, null, a1); }

    public static class_5250 method_43470(String a0) { return class_5250.literal(a0); }

    public static class_5250 method_43471(String a0) { return class_5250.translatable(a0, null); }

    public static class_5250 method_43473() { return class_5250.literal(""); }

    public static class_5250 method_48321(String a0, String a1) { return class_5250.translatable(a0, a1); }

    public static class_5250 method_48322(String a0, String a1, Object... a2) { return class_5250.translatable(a0, a1, a2); }

    public static class class_2562 {
        public static String method_10867(class_2561 a0) {
            return class_5250.toJson(a0).toString();
        }
    }
}
