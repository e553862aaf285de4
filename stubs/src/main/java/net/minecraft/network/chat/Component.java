/* Stand-in for the game's Component, written for this project: literal or translated text. */
package net.minecraft.network.chat;

import net.minecraft.network.chat.contents.TranslatableContents;

public final class Component {
    private final ComponentContents contents;

    private Component(ComponentContents contents) {
        this.contents = contents;
    }

    public static Component literal(String text) {
        return new Component(() -> text);
    }

    public static Component empty() {
        return literal("");
    }

    public static Component translatable(String key, Object... args) {
        return new Component(new TranslatableContents(key, args));
    }

    public ComponentContents getContents() {
        return contents;
    }

    /** The text as shown, translations resolved. */
    public String getString() {
        return contents.resolve();
    }

    @Override
    public String toString() {
        return getString();
    }
}
