// Stand-in for the game's item: only what Synavyr calls.
package net.minecraft;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class class_1792 {
    // Block -> its item form (filled as block items are made).
    static final Map<class_2248, class_1792> BLOCK_ITEMS = new HashMap<>();
    private static final UUID ATTACK_DAMAGE_ID = UUID.fromString("CB3F55D3-645C-4F38-A497-9C13A33DB5CF");
    private static final UUID ATTACK_SPEED_ID = UUID.fromString("FA233E1C-4180-4865-B01B-BCCE9785ACA3");

    private final int maxCount;
    private final int maxDamage;
    private final boolean food;
    private final class_1814 rarity;
    private class_2248 block;
    private Multimap<class_1320, class_1322> mainHandModifiers = ImmutableMultimap.of();

    protected class_1792() {
        this(new class_1793());
    }

    public class_1792(class_1792.class_1793 a0) {
        this.maxCount = a0.maxCount;
        this.maxDamage = a0.maxDamage;
        this.food = a0.food;
        this.rarity = a0.rarity;
    }

    public int method_7882() {
        return maxCount;
    }

    // Extra tooltip lines; plain items add none.
    public void method_7851(class_1799 a0, class_1937 a1, List<class_2561> a2, class_1836 a3) {
    }

    public boolean method_19263() {
        return food;
    }

    int maxDamage() {
        return maxDamage;
    }

    class_1814 rarity() {
        return rarity;
    }

    // Makes this the item form of the block (the first block given is the one it places).
    class_1792 placing(class_2248 placed) {
        if (block == null) {
            block = placed;
        }
        BLOCK_ITEMS.put(placed, this);
        return this;
    }

    // The block this item places, or null, for the console host.
    public class_2248 placedBlock() {
        return block;
    }

    // Main-hand attack damage and speed modifiers, as swords and tools carry them.
    class_1792 attack(double damage, double speed, String name) {
        mainHandModifiers = ImmutableMultimap.of(
            class_5134.field_23721, new class_1322(ATTACK_DAMAGE_ID, name, damage, class_1322.class_1323.field_6328),
            class_5134.field_23723, new class_1322(ATTACK_SPEED_ID, name, speed, class_1322.class_1323.field_6328));
        return this;
    }

    Multimap<class_1320, class_1322> modifiers(class_1304 slot) {
        return slot == class_1304.field_6173 ? mainHandModifiers : ImmutableMultimap.of();
    }

    class_2561 name(class_1799 stack) {
        return class_2561.method_43471(translationKey());
    }

    // A block item named like its block uses the block's key; others (wheat_seeds ...) their own.
    String translationKey() {
        class_2960 id = class_7923.field_41178.method_10221(this);
        if (id == null) {
            return "item.unregistered_sadface";
        }
        if (block != null) {
            class_2960 blockId = class_7923.field_41175.method_10221(block);
            if (id.equals(blockId)) {
                return block.translationKey();
            }
        }
        return "item." + id.method_12836() + "." + id.method_12832();
    }

    @Override
    public String toString() {
        class_2960 id = class_7923.field_41178.method_10221(this);
        return id == null ? super.toString() : id.method_12832();
    }

    public static class class_1793 {
        private int maxCount = 64;
        private int maxDamage;
        private boolean food;
        private class_1814 rarity = class_1814.field_8906;

        public class_1793() {
        }

        public class_1792.class_1793 method_7889(int a0) {
            this.maxCount = a0;
            return this;
        }

        public class_1792.class_1793 method_7894(class_1814 a0) {
            this.rarity = a0;
            return this;
        }

        // Damageable items stack to one.
        class_1793 maxDamage(int damage) {
            this.maxDamage = damage;
            this.maxCount = 1;
            return this;
        }

        class_1793 food() {
            this.food = true;
            return this;
        }
    }
}
