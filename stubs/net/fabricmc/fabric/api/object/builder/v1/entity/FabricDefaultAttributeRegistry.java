// Stand-in for the game's default attribute registry: only what Synavyr calls.
package net.fabricmc.fabric.api.object.builder.v1.entity;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_5132;

public class FabricDefaultAttributeRegistry {
    private static final Map<class_1299<?>, class_5132> DEFAULTS = new HashMap<>();

    public static void register(class_1299<? extends class_1309> a0, class_5132.class_5133 a1) {
        DEFAULTS.put(a0, a1.build());
    }

    /**
     * Fabric's own class only registers defaults; this stub also answers lookups.
     */
    public static class_5132 get(class_1299<?> type) {
        return DEFAULTS.get(type);
    }
}
