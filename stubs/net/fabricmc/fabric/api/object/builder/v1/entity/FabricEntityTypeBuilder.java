// Stand-in for the game's entity type builder: only what Synavyr calls.
package net.fabricmc.fabric.api.object.builder.v1.entity;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1311;
import net.minecraft.class_4048;

public class FabricEntityTypeBuilder<T extends class_1297> {
    private final class_1311 group;
    private final class_1299.class_4049<T> factory;
    private class_4048 dimensions = class_4048.method_18385(-1.0F, -1.0F);
    private int trackRange = 5;
    private int trackedUpdateRate = 3;

    private FabricEntityTypeBuilder(class_1311 group, class_1299.class_4049<T> factory) {
        this.group = group;
        this.factory = factory;
    }

    public static <T extends class_1297> FabricEntityTypeBuilder<T> create(class_1311 a0, class_1299.class_4049<T> a1) {
        return new FabricEntityTypeBuilder<>(a0, a1);
    }

    public FabricEntityTypeBuilder<T> dimensions(class_4048 a0) {
        this.dimensions = a0;
        return this;
    }

    public FabricEntityTypeBuilder<T> trackRangeBlocks(int a0) {
        this.trackRange = a0;
        return this;
    }

    public FabricEntityTypeBuilder<T> trackedUpdateRate(int a0) {
        this.trackedUpdateRate = a0;
        return this;
    }

    public class_1299<T> build() {
        // Tracking only matters to clients over a network; the stand-in has none, so it is kept here only.
        return new class_1299<>(factory, group, dimensions);
    }
}
