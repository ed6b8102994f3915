// Stand-in for the game's block: only what Synavyr calls.
package net.minecraft;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

public class class_2248 {
    // SOLID: full solid cube. CUBE: full collision but not solid (glass, leaves). PARTIAL: some
    // collision (slabs, fences, chests ...). NONE: nothing to bump into (air, water, plants, torches).
    enum Shape { SOLID, CUBE, PARTIAL, NONE }

    private final float hardness;
    private final class_2498 sounds;
    private final Shape shape;
    private final Map<Map<class_2769<?>, Comparable<?>>, class_2680> states = new HashMap<>();
    private final class_2680 defaultState;
    private Function<class_2338, class_2586> blockEntity;
    private class_3610 fluid = class_3610.EMPTY;
    private boolean air;
    private boolean replaceable;
    private boolean hasItem = true;

    public class_2248() {
        this(1.5F, class_2498.STONE, Shape.SOLID);
    }

    class_2248(float hardness, class_2498 sounds, Shape shape, class_2769<?>... properties) {
        this.hardness = hardness;
        this.sounds = sounds;
        this.shape = shape;
        Map<class_2769<?>, Comparable<?>> defaults = new LinkedHashMap<>();
        for (class_2769<?> property : properties) {
            defaults.put(property, property.values().get(0));
        }
        this.defaultState = state(defaults);
    }

    class_2248 withBlockEntity(Function<class_2338, class_2586> factory) {
        this.blockEntity = factory;
        return this;
    }

    class_2248 withFluid(class_3611 fluid) {
        this.fluid = new class_3610(fluid);
        this.replaceable = true;
        this.hasItem = false;
        return this;
    }

    class_2248 asAir() {
        this.air = true;
        this.replaceable = true;
        return this;
    }

    class_2248 replaceable() {
        this.replaceable = true;
        return this;
    }

    class_2248 withoutItem() {
        this.hasItem = false;
        return this;
    }

    class_2680 state(Map<class_2769<?>, Comparable<?>> values) {
        return states.computeIfAbsent(new LinkedHashMap<>(values), key -> new class_2680(this, key));
    }

    public class_2680 method_9564() {
        return defaultState;
    }

    public class_2561 method_9518() {
        return class_2561.method_43471(translationKey());
    }

    // The item form; blocks without one (water, cave air ...) give the air item, as in the game.
    public class_1792 method_8389() {
        class_1802.bootstrap();
        return class_1792.BLOCK_ITEMS.getOrDefault(this, class_1802.field_8162);
    }

    // A fresh block entity for blocks that carry one (chests, barrels, furnaces, signs ...), else null.
    public class_2586 createBlockEntity(class_2338 pos) {
        return blockEntity == null ? null : blockEntity.apply(pos);
    }

    public float hardness() {
        return hardness;
    }

    String translationKey() {
        class_2960 id = class_7923.field_41175.method_10221(this);
        return id == null ? "block.unregistered_sadface" : "block." + id.method_12836() + "." + id.method_12832();
    }

    class_2498 soundGroup() {
        return sounds;
    }

    boolean isAir() {
        return air;
    }

    boolean isSolid() {
        return shape == Shape.SOLID;
    }

    boolean hasCollision() {
        return shape != Shape.NONE;
    }

    boolean isReplaceable() {
        return replaceable;
    }

    boolean hasItem() {
        return hasItem;
    }

    class_3610 fluidState() {
        return fluid;
    }

    @Override
    public String toString() {
        return "Block{" + class_7923.field_41175.method_10221(this) + "}";
    }
}
