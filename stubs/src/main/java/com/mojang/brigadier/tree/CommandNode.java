// Plain stand-in for Brigadier's CommandNode, written for this project.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;

import java.util.LinkedHashMap;
import java.util.Map;

/** A node in the command tree: a name, an optional command and named children. */
public abstract class CommandNode<S> {
    private final Command<S> command;
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();

    protected CommandNode(Command<S> command) {
        this.command = command;
    }

    public abstract String getName();

    public Command<S> getCommand() {
        return command;
    }

    // Returns the child with this name, or null.
    public CommandNode<S> getChild(String name) {
        return children.get(name);
    }

    // Adds a child; one with the same name is replaced.
    public void addChild(CommandNode<S> node) {
        children.put(node.getName(), node);
    }
}
