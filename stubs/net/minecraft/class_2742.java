// Stand-in for the game's bed part: only what Synavyr calls.
package net.minecraft;

public enum class_2742 {
    field_12560("head"), field_12557("foot");

    private final String name;

    class_2742(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
