// Stand-in for the game's default attribute registry: only what Synavyr calls.
package net.fabricmc.fabric.api.object.builder.v1.entity;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;
import net.minecraft.*;

public class FabricDefaultAttributeRegistry {
    public static void register(class_1299<? extends class_1309> a0, class_5132.class_5133 a1) {}
}
