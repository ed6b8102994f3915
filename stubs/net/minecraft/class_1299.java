// Stand-in for the game's entity type: only what Synavyr calls.
package net.minecraft;

public class class_1299<T extends class_1297> {
    public static class_1299<class_8113.class_8123> field_42457 = register("text_display",
            new class_1299<>(class_8113.class_8123::new, class_1311.field_17715, class_4048.method_18385(0.0F, 0.0F)));
    static final class_1299<class_1542> ITEM = register("item",
            new class_1299<>(class_1542::new, class_1311.field_17715, class_4048.method_18385(0.25F, 0.25F)));
    // Players join through the server, never through their type, as in the game.
    static final class_1299<class_3222> PLAYER = register("player",
            new class_1299<>((type, world) -> null, class_1311.field_17715, class_4048.method_18385(0.6F, 1.8F)));

    // The vanilla mobs the mod names, for the console's summon; nothing spawns them naturally.
    static {
        register("creeper", new class_1299<>(class_1548::new, class_1311.field_6302, class_4048.method_18385(0.6F, 1.7F)));
        register("skeleton", new class_1299<>(class_1613::new, class_1311.field_6302, class_4048.method_18385(0.6F, 1.99F)));
        register("enderman", new class_1299<>(class_1560::new, class_1311.field_6302, class_4048.method_18385(0.6F, 2.9F)));
        register("warden", new class_1299<>(class_7260::new, class_1311.field_6302, class_4048.method_18385(0.9F, 2.9F)));
        register("sheep", new class_1299<>(class_1472::new, class_1311.field_6294, class_4048.method_18385(0.9F, 1.3F)));
        register("chicken", new class_1299<>(class_1428::new, class_1311.field_6294, class_4048.method_18385(0.4F, 0.7F)));
        register("cow", new class_1299<>(class_1430::new, class_1311.field_6294, class_4048.method_18385(0.9F, 1.4F)));
        register("pig", new class_1299<>(class_1452::new, class_1311.field_6294, class_4048.method_18385(0.9F, 0.9F)));
    }

    private final class_1299.class_4049<T> factory;
    private final class_1311 group;
    private final class_4048 dimensions;

    public class_1299(class_1299.class_4049<T> factory, class_1311 group, class_4048 dimensions) {
        this.factory = factory;
        this.group = group;
        this.dimensions = dimensions;
    }

    private static <T extends class_1297> class_1299<T> register(String path, class_1299<T> type) {
        return class_2378.method_10230(class_7923.field_41177, new class_2960("minecraft", path), type);
    }

    /**
     * Always runs the factory, unlike the game, which returns null when the type's feature flags
     * are not enabled in the world.
     */
    public T method_5883(class_1937 a0) {
        return factory.create(this, a0);
    }

    public String method_5882() {
        class_2960 id = class_7923.field_41177.method_10221(this);
        return id == null ? "entity.unregistered" : "entity." + id.method_12836() + "." + id.method_12832();
    }

    class_1311 group() {
        return group;
    }

    class_4048 dimensions() {
        return dimensions;
    }

    @Override
    public String toString() {
        return method_5882();
    }

    public static interface class_4049<T extends class_1297> {
        T create(class_1299<T> a0, class_1937 a1);
    }
}
