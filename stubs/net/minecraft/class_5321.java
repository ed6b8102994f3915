// Stand-in for the game's registry key: only what Synavyr calls.
package net.minecraft;

public final class class_5321<T> {
    /**
     * The game's key also holds its registry's id, which this stub lacks, so equal ids in
     * different registries compare equal here.
     */
    private final class_2960 id;

    private class_5321(class_2960 id) { this.id = id; }

    public static <T> class_5321<T> of(String id) {
        class_2960 parsed = class_2960.method_12829(id);
        if (parsed == null) throw new IllegalArgumentException("Invalid registry key id: " + id);
        return new class_5321<>(parsed);
    }

    public class_2960 method_29177() { return id; }

    @Override
    public boolean equals(Object o) { return o instanceof class_5321<?> other && id.equals(other.id); }

    @Override
    public int hashCode() { return id.hashCode(); }

    @Override
    public String toString() { return "ResourceKey[" + id + "]"; }
}
