// Stand-in for the game's sound category: only what Synavyr calls.
package net.minecraft;

public enum class_3419 {
    field_15245("blocks"), field_15248("players"), field_15254("neutral");

    private final String name;

    class_3419(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
