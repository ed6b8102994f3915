/*
 * Moves items between a dweller's stored inventory and its equipment slots, one at a time.
 * equipOwned takes a single item from the first matching stored stack, sends whatever the slot
 * held back to storage through returnEquipped, and then puts the item on. requestThenEquip tries
 * that first; if it fails, it asks DwellerResourceSystem to make each listed item available and
 * tries again. isValidForSlot and preferredArmorSlot decide where a stack may go, and
 * sanitizeWornArmor uses them to move misplaced worn items. The food and count helpers scan the
 * stored list, and surplusStack picks a small amount the dweller can spare.
 */
package com.beldelor.mod.world;

import com.beldelor.mod.entity.DwellerEntity;

import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1738;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_3218;

public final class DwellerInventoryHelper {
    /**
     * The four slots that sanitizeWornArmor checks, in this order; the two slots that
     * isValidForSlot accepts anything in are not among them.
     */
    private static final class_1304[] ARMOR_SLOTS = new class_1304[]{class_1304.field_6169, class_1304.field_6174, class_1304.field_6172, class_1304.field_6166};

    private DwellerInventoryHelper() {
    }

    /**
     * Returns true as soon as the slot holds one of the items, so a resource request is only made
     * when nothing suitable is already worn or stored. Requests follow the given order and skip
     * null entries. After each successful request the whole list is checked again, so any listed
     * item that turns up counts, not only the one requested. Returns false if every request fails
     * or no request yields a stack that fits the slot.
     */
    public static boolean requestThenEquip(class_3218 world, DwellerEntity dweller, class_1304 slot, class_2338 target, class_1792... items) {
        if (equipOwned(dweller, slot, items)) {
            return true;
        }
        for (class_1792 item : items) {
            if (item != null && DwellerResourceSystem.ensureAvailable(world, dweller, new class_1799(item), target) && equipOwned(dweller, slot, items)) {
                return true;
            }
        }
        return false;
    }

    /**
     * An item that already matches and is valid costs nothing from storage. Otherwise only the
     * first stored stack holding any listed item is tried. If that item does not fit the slot, the
     * method gives up without looking at later stacks, even when one of them would fit.
     */
    public static boolean equipOwned(DwellerEntity dweller, class_1304 slot, class_1792... items) {
        if (dweller == null || slot == null || items == null || items.length == 0) {
            return false;
        }
        class_1799 equipped = dweller.method_6118(slot);
        if (!equipped.method_7960() && isAny(equipped, items) && isValidForSlot(equipped, slot)) {
            return true;
        }
        int storedSlot = findStoredSlot(dweller, items);
        if (storedSlot < 0) {
            return false;
        }
        class_1799 stored = dweller.getStoredInventory().get(storedSlot);
        // The one-item copy is checked before the stored stack is shrunk, so a rejected item
        // leaves storage untouched.
        class_1799 one = stored.method_7972();
        one.method_7939(1);
        if (!isValidForSlot(one, slot)) {
            return false;
        }
        stored.method_7934(1);
        // An emptied stack is replaced with the empty-stack constant, so the stored list does not
        // keep a zero-count entry.
        if (stored.method_7960()) {
            dweller.getStoredInventory().set(storedSlot, class_1799.field_8037);
        }
        // The old item goes back to storage before the new one is set, so it is not overwritten
        // and lost.
        returnEquipped(dweller, slot);
        dweller.method_5673(slot, one);
        return true;
    }

    /**
     * Unlike equipOwned, this does not take the stack from storage and copies it whole, with its
     * full count. A slot already holding the same item type validly returns true without change,
     * and a stack with no armor slot returns false.
     */
    public static boolean equipArmorSafely(DwellerEntity dweller, class_1799 stack) {
        if (dweller == null || stack == null || stack.method_7960()) {
            return false;
        }
        class_1304 slot = preferredArmorSlot(stack);
        if (slot == null) {
            return false;
        }
        class_1799 current = dweller.method_6118(slot);
        if (!current.method_7960() && current.method_31574(stack.method_7909()) && isValidForSlot(current, slot)) {
            return true;
        }
        returnEquipped(dweller, slot);
        dweller.method_5673(slot, stack.method_7972());
        return true;
    }

    /**
     * Puts a copy of the stack into the named slot only if isValidForSlot allows it, and returns
     * the old item to storage first.
     */
    public static boolean equipIfValid(DwellerEntity dweller, class_1304 slot, class_1799 stack) {
        if (dweller == null || slot == null || stack == null || stack.method_7960() || !isValidForSlot(stack, slot)) {
            return false;
        }
        returnEquipped(dweller, slot);
        dweller.method_5673(slot, stack.method_7972());
        return true;
    }

    /**
     * The two slots compared at the top accept any non-empty stack. Every other slot accepts a
     * stack only if it is that stack's preferred armor slot, so a stack with no armor slot fits
     * none of them.
     */
    public static boolean isValidForSlot(class_1799 stack, class_1304 slot) {
        if (stack == null || stack.method_7960() || slot == null) {
            return false;
        }
        if (slot == class_1304.field_6171 || slot == class_1304.field_6173) {
            return true;
        }
        class_1304 preferred = preferredArmorSlot(stack);
        return preferred == slot;
    }

    /**
     * Items of type class_1738 report their own slot. For anything else the general slot lookup is
     * used, and its result is kept only when its slot type is the class_1305 constant checked;
     * otherwise this returns null.
     */
    public static class_1304 preferredArmorSlot(class_1799 stack) {
        if (stack == null || stack.method_7960()) {
            return null;
        }
        if (stack.method_7909() instanceof class_1738 armor) {
            return armor.method_7685();
        }
        class_1304 preferred = class_1309.method_32326(stack);
        return preferred.method_5925() == class_1304.class_1305.field_6178 ? preferred : null;
    }

    /**
     * Empty slots and valid items are left alone. An invalid item is taken off, then put into its
     * own preferred slot if that slot is empty, or else added to storage.
     */
    public static void sanitizeWornArmor(DwellerEntity dweller) {
        if (dweller == null) {
            return;
        }
        for (class_1304 slot : ARMOR_SLOTS) {
            class_1799 worn = dweller.method_6118(slot);
            if (worn.method_7960() || isValidForSlot(worn, slot)) {
                continue;
            }
            class_1304 correct = preferredArmorSlot(worn);
            // The copy is taken before the slot is cleared, so the item survives the clearing.
            class_1799 copy = worn.method_7972();
            dweller.method_5673(slot, class_1799.field_8037);
            if (correct != null && dweller.method_6118(correct).method_7960()) {
                dweller.method_5673(correct, copy);
            } else {
                DwellerResourceSystem.addToInventory(dweller, copy);
            }
        }
    }

    public static boolean hasValidArmor(DwellerEntity dweller, class_1304 slot) {
        if (dweller == null || slot == null) {
            return false;
        }
        class_1799 worn = dweller.method_6118(slot);
        return !worn.method_7960() && isValidForSlot(worn, slot);
    }

    /**
     * Takes one item from the first stored food stack and puts it in the class_1304.field_6173
     * slot, returning the previous item to storage. Returns false with nothing changed when no
     * food is stored.
     */
    public static boolean equipFood(DwellerEntity dweller) {
        int slot = findFoodSlot(dweller);
        if (slot < 0) {
            return false;
        }
        class_1799 stored = dweller.getStoredInventory().get(slot);
        class_1799 food = stored.method_7972();
        food.method_7939(1);
        stored.method_7934(1);
        if (stored.method_7960()) {
            dweller.getStoredInventory().set(slot, class_1799.field_8037);
        }
        returnEquipped(dweller, class_1304.field_6173);
        dweller.method_5673(class_1304.field_6173, food);
        return true;
    }

    public static boolean hasFood(DwellerEntity dweller) {
        return findFoodSlot(dweller) >= 0;
    }

    /**
     * Sums the counts of every stored stack that isFood accepts; for example, food stacks of 3 and
     * 5 plus 7 of another item give 8.
     */
    public static int foodCount(DwellerEntity dweller) {
        int total = 0;
        for (class_1799 stack : dweller.getStoredInventory()) {
            if (!stack.method_7960() && isFood(stack.method_7909())) {
                total += stack.method_7947();
            }
        }
        return total;
    }

    /**
     * Returns 0 for a null item; otherwise sums the counts of stored stacks of that item.
     */
    public static int count(DwellerEntity dweller, class_1792 item) {
        if (item == null) {
            return 0;
        }
        int total = 0;
        for (class_1799 stack : dweller.getStoredInventory()) {
            if (!stack.method_7960() && stack.method_31574(item)) {
                total += stack.method_7947();
            }
        }
        return total;
    }

    /**
     * Spare food comes first. Otherwise this checks the first of five item types whose stored
     * total is over its threshold and returns a fixed small amount of it. For example, 11 of the
     * first type give a new stack of 2, while exactly 10 give nothing and the next rule is
     * checked. Nothing is removed from storage here, and the empty stack is returned when no rule
     * matches.
     */
    public static class_1799 surplusStack(DwellerEntity dweller) {
        class_1799 food = firstSurplusFood(dweller);
        if (!food.method_7960()) {
            return food;
        }
        if (count(dweller, class_1802.field_8810) > 10) {
            return new class_1799(class_1802.field_8810, 2);
        }
        if (count(dweller, class_1802.field_20412) > 18) {
            return new class_1799(class_1802.field_20412, 4);
        }
        if (count(dweller, class_1802.field_8118) > 18) {
            return new class_1799(class_1802.field_8118, 4);
        }
        if (count(dweller, class_1802.field_8713) > 8) {
            return new class_1799(class_1802.field_8713, 2);
        }
        if (count(dweller, class_1802.field_8725) > 10) {
            return new class_1799(class_1802.field_8725, 3);
        }
        return class_1799.field_8037;
    }

    /**
     * Food is a fixed list of eighteen item constants compared by identity; any other item,
     * including null, is not food.
     */
    public static boolean isFood(class_1792 item) {
        return item == class_1802.field_8229
                || item == class_1802.field_8279
                || item == class_1802.field_8179
                || item == class_1802.field_8567
                || item == class_1802.field_8512
                || item == class_1802.field_8176
                || item == class_1802.field_8261
                || item == class_1802.field_8544
                || item == class_1802.field_8347
                || item == class_1802.field_8373
                || item == class_1802.field_8509
                || item == class_1802.field_8497
                || item == class_1802.field_8423
                || item == class_1802.field_8741
                || item == class_1802.field_8186
                || item == class_1802.field_16998
                || item == class_1802.field_28659
                || item == class_1802.field_8071;
    }

    /**
     * Food counts as spare only when more than four food items are stored in total. Then one item
     * is offered from the first food stack holding at least two, so five food in five stacks of 1
     * offer nothing.
     */
    private static class_1799 firstSurplusFood(DwellerEntity dweller) {
        int remainingFood = foodCount(dweller);
        if (remainingFood <= 4) {
            return class_1799.field_8037;
        }
        for (class_1799 stack : dweller.getStoredInventory()) {
            if (!stack.method_7960() && isFood(stack.method_7909()) && stack.method_7947() > 1) {
                return new class_1799(stack.method_7909(), 1);
            }
        }
        return class_1799.field_8037;
    }

    private static int findFoodSlot(DwellerEntity dweller) {
        for (int slot = 0; slot < dweller.getStoredInventory().size(); slot++) {
            class_1799 stack = dweller.getStoredInventory().get(slot);
            if (!stack.method_7960() && isFood(stack.method_7909())) {
                return slot;
            }
        }
        return -1;
    }

    /**
     * Returns the index of the first non-empty stored stack matching any listed item, or -1 if
     * none does.
     */
    private static int findStoredSlot(DwellerEntity dweller, class_1792... items) {
        for (int slot = 0; slot < dweller.getStoredInventory().size(); slot++) {
            class_1799 stack = dweller.getStoredInventory().get(slot);
            if (!stack.method_7960() && isAny(stack, items)) {
                return slot;
            }
        }
        return -1;
    }

    private static boolean isAny(class_1799 stack, class_1792... items) {
        for (class_1792 item : items) {
            if (item != null && stack.method_31574(item)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Copies the worn item into storage and clears the slot; empty slots and items of type
     * class_1802.field_8162 are left in place.
     */
    private static void returnEquipped(DwellerEntity dweller, class_1304 slot) {
        class_1799 equipped = dweller.method_6118(slot);
        if (equipped.method_7960() || equipped.method_31574(class_1802.field_8162)) {
            return;
        }
        DwellerResourceSystem.addToInventory(dweller, equipped.method_7972());
        dweller.method_5673(slot, class_1799.field_8037);
    }
}
