// Stand-in for the game's entity type builder: only what Synavyr calls.
package net.fabricmc.fabric.api.object.builder.v1.entity;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;
import net.minecraft.*;

public class FabricEntityTypeBuilder<T extends class_1297> {
    public static <T extends class_1297> FabricEntityTypeBuilder<T> create(class_1311 a0, class_1299.class_4049<T> a1) { return null; }
    public FabricEntityTypeBuilder<T> dimensions(class_4048 a0) { return null; }
    public FabricEntityTypeBuilder<T> trackRangeBlocks(int a0) { return null; }
    public FabricEntityTypeBuilder<T> trackedUpdateRate(int a0) { return null; }
    public class_1299<T> build() { return null; }
}
