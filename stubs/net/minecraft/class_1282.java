// Stand-in for the game's damage source: only what Synavyr calls.
package net.minecraft;

public class class_1282 {
    private final class_5321<class_8110> key;
    private final class_8110 type;
    private final class_1297 source;
    private final class_1297 attacker;

    class_1282(class_5321<class_8110> key, class_8110 type, class_1297 source, class_1297 attacker) {
        this.key = key;
        this.type = type;
        this.source = source;
        this.attacker = attacker;
    }

    public String method_5525() {
        return type.msgId();
    }

    public class_1297 method_5526() {
        return source;
    }

    public class_1297 method_5529() {
        return attacker;
    }

    public boolean method_49708(class_5321<class_8110> a0) {
        return key.equals(a0);
    }

    // The game's is_fire damage type tag, for the types this stand-in deals.
    boolean isFire() {
        return key.equals(class_8111.field_42335) || key.equals(class_8111.field_42337) || key.equals(class_8111.field_42338);
    }

    @Override
    public String toString() {
        return "DamageSource (" + type.msgId() + ")";
    }
}
