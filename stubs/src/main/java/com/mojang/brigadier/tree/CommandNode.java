// Stand-in for Mojang's Brigadier (not served by any registry here): one node of the command tree: its children, permission check and command.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** A plain node matches no word, so it serves as the tree's root; subclasses match words. */
public class CommandNode<S> {
    private final String name;
    private final Predicate<S> requirement;
    private final Command<S> command;
    private final List<CommandNode<S>> children = new ArrayList<>();

    public CommandNode(String name, Predicate<S> requirement, Command<S> command) {
        this.name = name;
        this.requirement = requirement;
        this.command = command;
    }

    public String getName() { return name; }

    public Command<S> getCommand() { return command; }

    public boolean canUse(S source) { return requirement.test(source); }

    public List<CommandNode<S>> getChildren() { return List.copyOf(children); }

    public void addChild(CommandNode<S> child) { children.add(child); }

    /** The value this node takes from the word, or null if the word is not for this node. */
    public Object parse(String word) throws CommandSyntaxException { return null; }
}
