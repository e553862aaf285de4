// Plain stand-in for Brigadier's CommandContext, written for this project.
package com.mojang.brigadier.context;

/** What a running command gets: who ran it. */
public class CommandContext<S> {
    private final S source;

    public CommandContext(S source) {
        this.source = source;
    }

    public S getSource() {
        return source;
    }
}
