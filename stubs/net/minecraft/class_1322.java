// Stand-in for the game's attribute modifier: only what Synavyr calls.
package net.minecraft;

import java.util.UUID;

/**
 * Equality here is identity; the game's modifiers count as equal when their ids match.
 */
public class class_1322 {
    private final UUID id;
    private final String name;
    private final double value;
    private final class_1322.class_1323 operation;

    public class_1322(UUID id, String name, double value, class_1322.class_1323 operation) {
        this.id = id;
        this.name = name;
        this.value = value;
        this.operation = operation;
    }

    public class_1322.class_1323 method_6182() {
        return operation;
    }

    public double method_6186() {
        return value;
    }

    @Override
    public String toString() {
        return "AttributeModifier{amount=" + value + ", operation=" + operation + ", name='" + name + "', id=" + id
            + "}";
    }

    // Addition, multiply base, multiply total.
    public static enum class_1323 {
        field_6328, field_6330, field_6331;
    }
}
