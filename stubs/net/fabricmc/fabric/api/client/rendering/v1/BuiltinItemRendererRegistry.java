// Stand-in for the game's builtin item renderer registry: only what Synavyr calls.
package net.fabricmc.fabric.api.client.rendering.v1;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_811;

public interface BuiltinItemRendererRegistry {
    BuiltinItemRendererRegistry INSTANCE = new BuiltinItemRendererRegistry() {
        private final Map<class_1792, DynamicItemRenderer> renderers = new HashMap<>();

        @Override
        public void register(class_1792 item, DynamicItemRenderer renderer) {
            // A second renderer for the same item replaces the first here, where Fabric's registry
            // throws instead.
            renderers.put(item, renderer);
        }
    };

    void register(class_1792 a0, BuiltinItemRendererRegistry.DynamicItemRenderer a1);

    public static interface DynamicItemRenderer {
        void render(class_1799 a0, class_811 a1, class_4587 a2, class_4597 a3, int a4, int a5);
    }
}
