// Plain stand-in for Brigadier's CommandDispatcher, written for this project.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

/** Holds a tree of literal commands and runs typed input against it. */
public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    // Builds the node and puts it under the root, replacing one of the same name.
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    // Walks the words from the root and runs the command of the last node reached.
    public int execute(String input, S source) throws CommandSyntaxException {
        String trimmed = input.trim();
        CommandNode<S> node = root;
        for (String word : trimmed.split(" +")) {
            node = node.getChild(word);
            if (node == null) {
                throw new CommandSyntaxException("Unknown command: " + trimmed);
            }
        }
        Command<S> command = node.getCommand();
        if (command == null) {
            throw new CommandSyntaxException("Incomplete command: " + trimmed);
        }
        return command.run(new CommandContext<>(source));
    }

    public RootCommandNode<S> getRoot() {
        return root;
    }
}
