// Stand-in for the game's argument builder base: only what Synavyr calls.
package com.mojang.brigadier.builder;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;
import net.minecraft.*;
import com.mojang.brigadier.Command;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    public T then(ArgumentBuilder<S, ?> a0) { return null; }
    public T executes(Command<S> a0) { return null; }
    public T requires(Predicate<S> a0) { return null; }
}
