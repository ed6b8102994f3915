// Stand-in for the game's argument builder base: only what Synavyr calls.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.LiteralCommandNode;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * Children can only be literal nodes, and redirects and forks are absent, unlike Brigadier's
 * builder.
 */
public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    private final List<LiteralCommandNode<S>> children = new ArrayList<>();
    private Command<S> command;
    private Predicate<S> requirement = source -> true;

    protected abstract T getThis();

    public abstract LiteralCommandNode<S> build();

    public T then(ArgumentBuilder<S, ?> a0) {
        children.add(a0.build());
        return getThis();
    }

    public T executes(Command<S> a0) {
        this.command = a0;
        return getThis();
    }

    public T requires(Predicate<S> a0) {
        this.requirement = a0;
        return getThis();
    }

    protected List<LiteralCommandNode<S>> getChildren() { return children; }

    protected Command<S> getCommand() { return command; }

    protected Predicate<S> getRequirement() { return requirement; }
}
