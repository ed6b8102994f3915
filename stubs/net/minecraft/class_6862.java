// Stand-in for the game's tag key: only what Synavyr calls.
package net.minecraft;

import java.util.Objects;

public class class_6862<T> {
    private final class_2960 id;

    public class_6862(class_2960 id) { this.id = Objects.requireNonNull(id); }

    @Override
    public boolean equals(Object o) { return o instanceof class_6862<?> other && id.equals(other.id); }

    @Override
    public int hashCode() { return id.hashCode(); }

    @Override
    public String toString() { return "TagKey[" + id + "]"; }
}
