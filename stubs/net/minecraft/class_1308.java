// Stand-in for the game's mob entity: only what Synavyr calls.
package net.minecraft;

public abstract class class_1308 extends class_1309 {
    public class_1355 field_6201;
    public int field_6194; // experience dropped on death

    private final class_1408 navigation;
    private final class_1330 lookControl;
    private class_1309 target;
    private boolean persistent;
    private int ambientSoundChance;

    protected class_1308(class_1299<? extends class_1308> type, class_1937 world) {
        super(type, world);
        this.field_6201 = new class_1355();
        this.navigation = new class_1408(this);
        this.lookControl = new class_1330(this);
        if (world != null && !world.method_8608()) {
            method_5959();
        }
    }

    protected class_1308() {
        this(null, null);
    }

    @Override
    class_5132 fallbackAttributes() {
        return method_26828().build();
    }

    // The game's mob AI step: ambient sound roll, goals, then navigation. A mob whose path is
    // still open but that did not get anywhere this tick has run into something.
    @Override
    void tickAi() {
        if (field_5974.method_43048(1000) < ambientSoundChance++) {
            ambientSoundChance = -80;
            method_5783(method_5994(), 1.0F, 1.0F);
        }
        field_6201.tick();
        double x = method_23317();
        double z = method_23321();
        navigation.tick();
        if (!navigation.method_6357() && Math.abs(method_23317() - x) + Math.abs(method_23321() - z) < 1.0E-4) {
            field_5976 = true;
        }
    }

    // Mobs pick up item entities they touch when method_20820 accepts the stack.
    @Override
    void tickPickups() {
        class_1937 world = method_37908();
        for (class_1542 item : world.method_8390(class_1542.class, method_5829().method_1009(1.0, 0.0, 1.0), e -> true)) {
            if (item.isRemoved() || item.method_6983().method_7960() || item.cannotPickup() || !method_20820(item.method_6983())) {
                continue;
            }
            method_5949(item);
            if (!method_5805()) {
                return;
            }
        }
    }

    @Override
    public class_1269 method_5688(class_1657 player, class_1268 hand) {
        if (!method_5805()) {
            return class_1269.field_5811;
        }
        class_1269 result = method_5992(player, hand);
        return result == class_1269.field_5812 ? result : super.method_5688(player, hand);
    }

    public class_1408 method_5942() { return navigation; }

    public class_1330 method_5988() { return lookControl; }

    public class_1309 method_5968() { return target; }

    public void method_5980(class_1309 a0) { target = a0; }

    public void method_5971() { persistent = true; }

    protected void method_5959() {}

    protected class_3414 method_5994() { return null; }

    // The game's loot pickup: the stack goes into its preferred slot if that slot is empty
    // (armor takes one item), and the item entity keeps what is left.
    protected void method_5949(class_1542 a0) {
        class_1799 stack = a0.method_6983();
        class_1304 slot = method_32326(stack);
        if (!method_6118(slot).method_7960()) {
            return;
        }
        class_1799 equipped = stack.method_7972();
        if (slot.method_5925() == class_1304.class_1305.field_6178) {
            equipped.method_7939(1);
        }
        method_5673(slot, equipped);
        stack.method_7934(equipped.method_7947());
        if (stack.method_7960()) {
            a0.method_31472();
        }
    }

    protected class_1269 method_5992(class_1657 a0, class_1268 a1) { return class_1269.field_5811; }

    // Whether the mob gathers a touched stack; plain mobs pick up nothing, as the game's mobs
    // without loot pickup.
    public boolean method_20820(class_1799 a0) { return false; }

    public class_1315 method_5943(class_5425 a0, class_1266 a1, class_3730 a2, class_1315 a3, class_2487 a4) { return a3; }

    public static class_5132.class_5133 method_26828() {
        return new class_5132.class_5133()
                .method_26868(class_5134.field_23716, 20.0)
                .method_26868(class_5134.field_23719, 0.7)
                .method_26868(class_5134.field_23717, 16.0);
    }

    // Mobs spawn on top of a solid block; bedrock never takes spawns.
    public static boolean method_20636(class_1299<? extends class_1308> a0, class_5425 a1, class_3730 a2, class_2338 a3, class_5819 a4) {
        if (!(a1 instanceof class_1937 world)) {
            return false;
        }
        class_2338 below = a3.method_10074();
        class_2680 state = world.method_8320(below);
        return !state.method_27852(class_2246.field_9987) && state.method_26212(world, below);
    }

    @Override
    public void method_5652(class_2487 a0) {
        super.method_5652(a0);
        a0.method_10556("PersistenceRequired", persistent);
        a0.method_10566("HandItems", items(class_1304.field_6173, class_1304.field_6171));
        a0.method_10566("ArmorItems", items(class_1304.field_6166, class_1304.field_6172, class_1304.field_6174, class_1304.field_6169));
    }

    @Override
    public void method_5749(class_2487 a0) {
        super.method_5749(a0);
        persistent = a0.method_10577("PersistenceRequired");
        readItems(a0.method_10554("HandItems", 10), class_1304.field_6173, class_1304.field_6171);
        readItems(a0.method_10554("ArmorItems", 10), class_1304.field_6166, class_1304.field_6172, class_1304.field_6174, class_1304.field_6169);
    }

    private class_2499 items(class_1304... slots) {
        class_2499 list = new class_2499();
        for (class_1304 slot : slots) {
            class_2487 nbt = new class_2487();
            class_1799 stack = method_6118(slot);
            if (!stack.method_7960()) {
                stack.method_7953(nbt);
            }
            list.add(nbt);
        }
        return list;
    }

    private void readItems(class_2499 list, class_1304... slots) {
        for (int i = 0; i < slots.length && i < list.size(); i++) {
            class_2487 nbt = list.method_10602(i);
            method_5673(slots[i], nbt.method_10541().isEmpty() ? class_1799.field_8037 : class_1799.method_7915(nbt));
        }
    }
}
