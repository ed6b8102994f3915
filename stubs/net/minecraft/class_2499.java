// Stand-in for the game's NBT list: only what Synavyr calls.
package net.minecraft;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.StringJoiner;

public class class_2499 extends AbstractList<class_2520> implements class_2520 {
    private final List<class_2520> values = new ArrayList<>();
    private byte heldType;

    public class_2499() {}

    public class_2520 get(int a0) { return values.get(a0); }

    public int size() { return values.size(); }

    @Override
    public void add(int index, class_2520 element) {
        accept(element, values.isEmpty());
        values.add(index, element);
    }

    @Override
    public class_2520 set(int index, class_2520 element) {
        Objects.checkIndex(index, values.size());
        // Replacing the only element accepts any type here, so a one-element list can change its
        // held type; the game's list rejects any set whose type differs from the held type,
        // whatever its size.
        accept(element, values.size() == 1);
        return values.set(index, element);
    }

    @Override
    public class_2520 remove(int index) {
        class_2520 removed = values.remove(index);
        if (values.isEmpty()) heldType = 0;
        return removed;
    }

    @Override
    public void clear() {
        values.clear();
        heldType = 0;
    }

    public class_2487 method_10602(int a0) {
        if (a0 >= 0 && a0 < values.size() && values.get(a0) instanceof class_2487 compound) return compound;
        return new class_2487();
    }

    public String method_10608(int a0) {
        if (a0 < 0 || a0 >= values.size()) return "";
        class_2520 element = values.get(a0);
        return element.getType() == 8 ? element.method_10714() : element.toString();
    }

    @Override
    public byte getType() { return 9; }

    byte heldType() { return heldType; }

    class_2499 copy() {
        class_2499 copy = new class_2499();
        for (class_2520 element : values) copy.add(class_2487.copyOf(element));
        return copy;
    }

    private void accept(class_2520 element, boolean anyType) {
        if (element == null) throw new NullPointerException("Null element not allowed in an NBT list");
        if (!anyType && heldType != element.getType()) {
            throw new UnsupportedOperationException("Trying to add tag of type " + element.getType()
                    + " to list of type " + heldType);
        }
        heldType = element.getType();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2499 other && values.equals(other.values);
    }

    @Override
    public int hashCode() { return values.hashCode(); }

    @Override
    public String toString() {
        StringJoiner joiner = new StringJoiner(",", "[", "]");
        for (class_2520 element : values) joiner.add(element.toString());
        return joiner.toString();
    }
}
