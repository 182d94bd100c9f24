// Stand-in for Mojang's Brigadier (not served by any registry here): holds the registered command tree and runs typed command lines through it.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;

import java.util.HashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private static final String UNKNOWN = "Unknown or incomplete command, see below for error";
    private static final String INCORRECT = "Incorrect argument for command";

    private final CommandNode<S> root = new CommandNode<>("", source -> true, null);

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    /**
     * Runs a line of single-space-separated words. Each word goes to the first child, in
     * registration order, that the source may use and that accepts the word.
     */
    public int execute(String input, S source) throws CommandSyntaxException {
        CommandNode<S> node = root;
        Map<String, Object> arguments = new HashMap<>();
        for (String word : input.split(" ", -1)) {
            CommandNode<S> next = null;
            CommandSyntaxException rejection = null;
            for (CommandNode<S> child : node.getChildren()) {
                if (word.isEmpty() || !child.canUse(source)) continue;
                Object value;
                try {
                    value = child.parse(word);
                } catch (CommandSyntaxException e) {
                    if (rejection == null) rejection = e;
                    continue;
                }
                if (value != null) {
                    next = child;
                    if (child instanceof ArgumentCommandNode) arguments.put(child.getName(), value);
                    break;
                }
            }
            if (next == null) {
                if (node == root) throw new CommandSyntaxException(UNKNOWN);
                throw rejection != null ? rejection : new CommandSyntaxException(INCORRECT);
            }
            node = next;
        }
        if (node.getCommand() == null) throw new CommandSyntaxException(UNKNOWN);
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }
}
