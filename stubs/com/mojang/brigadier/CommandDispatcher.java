// Stand-in for the game's command dispatcher: only what Synavyr calls.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.LiteralCommandNode;

/**
 * Only space-separated literal words are matched, unlike Brigadier, which also parses arguments;
 * register returns the root's merged child, not the freshly built node.
 */
public class CommandDispatcher<S> {
    private static final String UNKNOWN = "Unknown or incomplete command, see below for error";
    private final LiteralCommandNode<S> root = new LiteralCommandNode<>("", null, source -> true);

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> a0) {
        LiteralCommandNode<S> node = a0.build();
        root.addChild(node);
        return root.getChild(node.getLiteral());
    }

    /** Runs a typed line (without '/'): every word must name a child the source may use. */
    public int execute(String line, S source) throws CommandSyntaxException {
        String trimmed = line.trim();
        if (trimmed.isEmpty()) {
            throw new CommandSyntaxException(UNKNOWN);
        }
        LiteralCommandNode<S> node = root;
        for (String word : trimmed.split(" +")) {
            node = node.getChild(word);
            if (node == null || !node.canUse(source)) {
                throw new CommandSyntaxException(UNKNOWN);
            }
        }
        if (node.getCommand() == null) {
            throw new CommandSyntaxException(UNKNOWN);
        }
        return node.getCommand().run(new CommandContext<>(source));
    }
}
