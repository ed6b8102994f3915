// Stand-in for the game's player inventory: only what Synavyr calls.
package net.minecraft;

import java.util.List;

// 36 main slots (0..8 the hotbar, selectedSlot the main hand), 4 armor slots (feet..head), 1 offhand.
public class class_1661 implements class_1263 {
    public class_2371<class_1799> field_7547 = class_2371.method_10213(36, class_1799.field_8037);
    public final class_2371<class_1799> field_7548 = class_2371.method_10213(4, class_1799.field_8037);
    public final class_2371<class_1799> field_7544 = class_2371.method_10213(1, class_1799.field_8037);
    public int selectedSlot;
    private final class_1657 player;

    public class_1661(class_1657 player) {
        this.player = player;
    }

    // Merges into matching stacks first, then fills empty main slots; the stack shrinks by what went in.
    // True if anything was taken.
    public boolean method_7394(class_1799 a0) {
        if (a0.method_7960()) {
            return false;
        }
        int before = a0.method_7947();
        for (int i = 0; i < field_7547.size() && !a0.method_7960(); i++) {
            class_1799 slot = field_7547.get(i);
            if (!slot.method_7960() && class_1799.method_31577(slot, a0) && slot.method_7947() < slot.method_7914()) {
                int moved = Math.min(a0.method_7947(), slot.method_7914() - slot.method_7947());
                slot.method_7933(moved);
                a0.method_7934(moved);
            }
        }
        for (int i = 0; i < field_7547.size() && !a0.method_7960(); i++) {
            if (field_7547.get(i).method_7960()) {
                field_7547.set(i, a0.method_7971(Math.min(a0.method_7947(), a0.method_7914())));
            }
        }
        return a0.method_7947() < before;
    }

    // Inserts what fits and drops the rest at the player's feet.
    public void method_7398(class_1799 a0) {
        method_7394(a0);
        if (!a0.method_7960()) {
            player.method_7328(a0.method_7972(), false);
            a0.method_7939(0);
        }
    }

    @Override
    public class_1799 method_5438(int a0) {
        for (class_2371<class_1799> list : List.of(field_7547, field_7548, field_7544)) {
            if (a0 < list.size()) {
                return a0 >= 0 ? list.get(a0) : class_1799.field_8037;
            }
            a0 -= list.size();
        }
        return class_1799.field_8037;
    }

    @Override
    public int method_5439() {
        return field_7547.size() + field_7548.size() + field_7544.size();
    }

    @Override
    public void method_5447(int a0, class_1799 a1) {
        for (class_2371<class_1799> list : List.of(field_7547, field_7548, field_7544)) {
            if (a0 < list.size()) {
                list.set(a0, a1 == null ? class_1799.field_8037 : a1);
                return;
            }
            a0 -= list.size();
        }
    }
}
