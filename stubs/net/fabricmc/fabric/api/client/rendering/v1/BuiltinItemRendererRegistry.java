// Stand-in for the game's builtin item renderer registry: only what Synavyr calls.
package net.fabricmc.fabric.api.client.rendering.v1;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;
import net.minecraft.*;

public interface BuiltinItemRendererRegistry {
    BuiltinItemRendererRegistry INSTANCE = null;
    void register(class_1792 a0, BuiltinItemRendererRegistry.DynamicItemRenderer a1);
    public static interface DynamicItemRenderer {
        void render(class_1799 a0, class_811 a1, class_4587 a2, class_4597 a3, int a4, int a5);
    }
}
