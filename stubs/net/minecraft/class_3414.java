// Stand-in for the game's sound event: only what Synavyr calls.
package net.minecraft;

public class class_3414 {
    /**
     * Only the id is kept, while the game's sound event also carries a hearing range.
     */
    private final class_2960 id;

    public class_3414(class_2960 id) {
        this.id = id;
    }

    static class_3414 of(String path) {
        return new class_3414(new class_2960("minecraft", path));
    }

    public class_2960 id() {
        return id;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_3414 other && id.equals(other.id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
