// Stand-in for the game's block entity: only what Synavyr calls.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public abstract class class_2586 {
    private final class_2338 pos;

    protected class_2586(class_2338 pos) {
        this.pos = pos.method_10062();
    }

    public class_2338 pos() {
        return pos;
    }

    // The game marks the chunk for saving here; the stand-in world does not save blocks.
    public void method_5431() {
    }

    // One game tick of the block entity (a furnace smelts); the world calls it for every block entity.
    public void tick(class_1937 world) {
    }

    // Block entities without an inventory of their own (bed, bell, campfire, lectern).
    static final class Plain extends class_2586 {
        Plain(class_2338 pos) {
            super(pos);
        }
    }

    // A container that is not a chest (barrel, furnaces).
    static class Container extends class_2586 implements class_1263 {
        private final class_2371<class_1799> items;

        Container(class_2338 pos, int size) {
            super(pos);
            this.items = class_2371.method_10213(size, class_1799.field_8037);
        }

        static Container barrel(class_2338 pos) {
            return new Container(pos, 27);
        }

        @Override
        public class_1799 method_5438(int a0) {
            // Out-of-range slots give the empty stack here, while the game's containers index the
            // list directly and throw.
            return a0 >= 0 && a0 < items.size() ? items.get(a0) : class_1799.field_8037;
        }

        @Override
        public int method_5439() {
            return items.size();
        }

        @Override
        public void method_5447(int a0, class_1799 a1) {
            // A null stack becomes the empty stack here and the count is not capped, while the
            // game's containers reject null and cap the count at the stack limit.
            items.set(a0, a1 == null ? class_1799.field_8037 : a1);
            method_5431();
        }
    }

    // Slot 0 input, slot 1 fuel, slot 2 output. Smokers only cook food and blast furnaces only
    // smelt ores, both twice as fast.
    static final class Furnace extends Container {
        enum Kind { FURNACE, SMOKER, BLAST_FURNACE }

        /**
         * Smelting results and burn times come only from the fixed tables filled in tables(), not
         * from the game's recipe manager and fuel registry, and no experience is stored.
         */
        private static Map<class_1792, class_1792> food;
        private static Map<class_1792, class_1792> ores;
        private static Map<class_1792, class_1792> other;
        private static Map<class_1792, Integer> fuel;

        private final Kind kind;
        private int burnTime;
        private int cookTime;

        Furnace(class_2338 pos, Kind kind) {
            super(pos, 3);
            this.kind = kind;
        }

        @Override
        public void tick(class_1937 world) {
            if (burnTime > 0) {
                burnTime--;
            }
            class_1799 input = method_5438(0);
            class_1792 result = resultFor(input);
            boolean canSmelt = result != null && canTakeResult(result);
            class_1799 fuelStack = method_5438(1);
            int fuelTime = fuelStack.method_7960() ? 0 : fuelTable().getOrDefault(fuelStack.method_7909(), 0);
            if (burnTime == 0 && canSmelt && fuelTime > 0) {
                burnTime = kind == Kind.FURNACE ? fuelTime : fuelTime / 2;
                fuelStack.method_7934(1);
                if (fuelStack.method_7960()) {
                    method_5447(1, class_1799.field_8037);
                }
                // Unlike the game's furnace, this stub never sets the block's lit property when
                // burning starts or stops.
                method_5431();
            }
            int total = kind == Kind.FURNACE ? 200 : 100;
            if (burnTime > 0 && canSmelt) {
                if (++cookTime >= total) {
                    cookTime = 0;
                    class_1799 output = method_5438(2);
                    if (output.method_7960()) {
                        method_5447(2, new class_1799(result));
                    } else {
                        output.method_7933(1);
                    }
                    input.method_7934(1);
                    if (input.method_7960()) {
                        method_5447(0, class_1799.field_8037);
                    }
                    method_5431();
                }
            } else if (burnTime > 0) {
                cookTime = 0;
            } else if (cookTime > 0) {
                cookTime = Math.max(0, cookTime - 2);
            }
        }

        private boolean canTakeResult(class_1792 result) {
            class_1799 output = method_5438(2);
            return output.method_7960()
                || output.method_31574(result) && output.method_7947() < output.method_7914();
        }

        private class_1792 resultFor(class_1799 input) {
            if (input.method_7960()) {
                return null;
            }
            tables();
            class_1792 item = input.method_7909();
            return switch (kind) {
                case SMOKER -> food.get(item);
                case BLAST_FURNACE -> ores.get(item);
                case FURNACE -> food.containsKey(item) ? food.get(item)
                    : ores.containsKey(item) ? ores.get(item) : other.get(item);
            };
        }

        private static Map<class_1792, Integer> fuelTable() {
            tables();
            return fuel;
        }

        private static synchronized void tables() {
            if (fuel != null) {
                return;
            }
            food = new HashMap<>();
            food.put(class_1802.field_8567, class_1802.field_8512);
            food.put(class_1802.field_8046, class_1802.field_8176);
            food.put(class_1802.field_8389, class_1802.field_8261);
            food.put(class_1802.field_8726, class_1802.field_8544);
            food.put(class_1802.field_8748, class_1802.field_8347);
            food.put(class_1802.field_8429, class_1802.field_8373);
            food.put(class_1802.field_8209, class_1802.field_8509);
            ores = new HashMap<>();
            ores.put(class_1802.field_33400, class_1802.field_8620);
            other = new HashMap<>();
            other.put(class_1802.field_8583, class_1802.field_8665);
            other.put(class_1802.field_8858, class_1802.field_8280);
            other.put(class_1802.field_20412, class_2246.field_10340.method_8389());
            other.put(class_1802.field_29025, class_2246.field_28888.method_8389());
            Map<class_1792, Integer> burn = new HashMap<>();
            burn.put(class_1802.field_8713, 1600);
            burn.put(class_1802.field_8665, 1600);
            burn.put(class_1802.field_8583, 300);
            burn.put(class_1802.field_8118, 300);
            burn.put(class_1802.field_8320, 150);
            burn.put(class_1802.field_8600, 100);
            fuel = burn;
        }
    }
}
