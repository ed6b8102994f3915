// Stand-in for the game's tracked data key: only what Synavyr calls.
package net.minecraft;

public class class_2940<T> {
    private final int id;

    class_2940(int id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "TrackedData[id=" + id + "]";
    }
}
