// Plain stand-in for Brigadier's CommandContext, written for this project.
package com.mojang.brigadier.context;

/** What a running command gets: who ran it and what was typed. */
public class CommandContext<S> {
    private final S source;
    private final String input;

    public CommandContext(S source, String input) {
        this.source = source;
        this.input = input;
    }

    public S getSource() {
        return source;
    }

    public String getInput() {
        return input;
    }
}
