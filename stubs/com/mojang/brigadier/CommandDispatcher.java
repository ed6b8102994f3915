// Stand-in for the game's command dispatcher: only what Synavyr calls.
package com.mojang.brigadier;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;
import net.minecraft.*;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.tree.LiteralCommandNode;

public class CommandDispatcher<S> {
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> a0) { return null; }
}
