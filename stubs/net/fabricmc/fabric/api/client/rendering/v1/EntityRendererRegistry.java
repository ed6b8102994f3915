// Stand-in for the game's entity renderer registry: only what Synavyr calls.
package net.fabricmc.fabric.api.client.rendering.v1;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;
import net.minecraft.*;

public class EntityRendererRegistry {
    public static <E extends class_1297> void register(class_1299<? extends E> a0, class_5617<E> a1) {}
}
