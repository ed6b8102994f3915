// Stand-in for the game's equipment slot: only what Synavyr calls.
package net.minecraft;

public enum class_1304 {
    field_6173(class_1305.field_6177, 0, "mainhand"),
    field_6171(class_1305.field_6177, 1, "offhand"),
    field_6166(class_1305.field_6178, 0, "feet"),
    field_6172(class_1305.field_6178, 1, "legs"),
    field_6174(class_1305.field_6178, 2, "chest"),
    field_6169(class_1305.field_6178, 3, "head");

    private final class_1305 type;
    private final int entityId;
    private final String name;

    class_1304(class_1305 type, int entityId, String name) {
        this.type = type;
        this.entityId = entityId;
        this.name = name;
    }

    public String method_5923() {
        return name;
    }

    public class_1304.class_1305 method_5925() {
        return type;
    }

    // Index within its type: hands 0 main, 1 off; armor 0 feet .. 3 head.
    public int method_5927() {
        return entityId;
    }

    public static class_1304 method_5924(String a0) {
        for (class_1304 slot : values()) {
            if (slot.name.equals(a0)) {
                return slot;
            }
        }
        throw new IllegalArgumentException("Invalid slot '" + a0 + "'");
    }

    public static enum class_1305 {
        field_6177, field_6178;
    }
}
