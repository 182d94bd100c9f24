// Stand-in for Mojang's Brigadier (not served by any registry here): a node matching one fixed word.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;

import java.util.function.Predicate;

public class LiteralCommandNode<S> extends CommandNode<S> {
    public LiteralCommandNode(String literal, Predicate<S> requirement, Command<S> command) {
        super(literal, requirement, command);
    }

    @Override
    public Object parse(String word) {
        return word.equals(getName()) ? word : null;
    }
}
