// Plain stand-in for Brigadier's RootCommandNode, written for this project.
package com.mojang.brigadier.tree;

/** The nameless top of the tree; registered commands hang under it. */
public class RootCommandNode<S> extends CommandNode<S> {
    public RootCommandNode() {
        super(null);
    }

    @Override
    public String getName() {
        return "";
    }
}
