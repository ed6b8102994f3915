// Stand-in for the game's direction: only what Synavyr calls.
package net.minecraft;

public enum class_2350 {
    field_11033("down", 0, -1, 0, -1),
    field_11036("up", 0, 1, 0, -1),
    field_11043("north", 0, 0, -1, 2),
    field_11035("south", 0, 0, 1, 0),
    field_11039("west", -1, 0, 0, 1),
    field_11034("east", 1, 0, 0, 3);

    private final String name;
    private final int offsetX;
    private final int offsetY;
    private final int offsetZ;
    private final int horizontal;

    class_2350(String name, int offsetX, int offsetY, int offsetZ, int horizontal) {
        this.name = name;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.offsetZ = offsetZ;
        this.horizontal = horizontal;
    }

    public class_2350 method_10153() {
        return switch (this) {
            case field_11033 -> field_11036;
            case field_11036 -> field_11033;
            case field_11043 -> field_11035;
            case field_11035 -> field_11043;
            case field_11039 -> field_11034;
            case field_11034 -> field_11039;
        };
    }

    public int method_10148() { return offsetX; }

    public int method_10164() { return offsetY; }

    public int method_10165() { return offsetZ; }

    // The horizontal direction a yaw (degrees) faces: 0 south, 90 west, 180 north, 270 east.
    public static class_2350 method_10150(double yaw) {
        int index = class_3532.method_15357(yaw / 90.0 + 0.5) & 3;
        for (class_2350 direction : values()) {
            if (direction.horizontal == index) return direction;
        }
        throw new IllegalStateException("no horizontal direction " + index);
    }

    @Override
    public String toString() { return name; }
}
