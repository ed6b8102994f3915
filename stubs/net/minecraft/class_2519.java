// Stand-in for the game's NBT string: only what Synavyr calls.
package net.minecraft;

import java.util.Objects;

public class class_2519 implements class_2520 {
    private final String value;

    private class_2519(String value) {
        this.value = Objects.requireNonNull(value, "Null string not allowed");
    }

    public static class_2519 method_23256(String a0) { return new class_2519(a0); }

    @Override
    public byte getType() { return 8; }

    @Override
    public String method_10714() { return value; }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2519 other && value.equals(other.value);
    }

    @Override
    public int hashCode() { return value.hashCode(); }

    @Override
    public String toString() { return class_2487.quote(value); }
}
