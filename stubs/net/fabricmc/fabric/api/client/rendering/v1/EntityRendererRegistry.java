// Stand-in for the game's entity renderer registry: only what Synavyr calls.
package net.fabricmc.fabric.api.client.rendering.v1;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_5617;

public class EntityRendererRegistry {
    private static final Map<class_1299<?>, class_5617<?>> FACTORIES = new LinkedHashMap<>();

    public static <E extends class_1297> void register(class_1299<? extends E> a0, class_5617<E> a1) {
        // Recorded only: the console host draws nothing, so no renderer is created.
        FACTORIES.put(a0, a1);
    }
}
