// Stand-in for the game's command callback: only what Synavyr calls.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public interface Command<S> {
    int run(CommandContext<S> a0) throws CommandSyntaxException;
}
