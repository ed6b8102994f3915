// Stand-in for the game's inventory NBT helper: only what Synavyr calls.
package net.minecraft;

public class class_1262 {
    // Writes the non-empty stacks as "Items": [{Slot: b, id, Count, tag}, ...].
    public static class_2487 method_5426(class_2487 a0, class_2371<class_1799> a1) {
        class_2499 list = new class_2499();
        for (int i = 0; i < a1.size(); i++) {
            class_1799 stack = a1.get(i);
            if (!stack.method_7960()) {
                class_2487 entry = new class_2487();
                entry.method_10567("Slot", (byte) i);
                stack.method_7953(entry);
                list.add(entry);
            }
        }
        a0.method_10566("Items", list);
        return a0;
    }

    public static void method_5429(class_2487 a0, class_2371<class_1799> a1) {
        class_2499 list = a0.method_10554("Items", 10);
        for (int i = 0; i < list.size(); i++) {
            class_2487 entry = list.method_10602(i);
            int slot = entry.method_10571("Slot") & 255;
            if (slot < a1.size()) {
                a1.set(slot, class_1799.method_7915(entry));
            }
        }
    }
}
