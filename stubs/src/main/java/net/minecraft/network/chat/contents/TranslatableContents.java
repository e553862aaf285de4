/* Stand-in for the game's TranslatableContents, written for this project: a key and its arguments. */
package net.minecraft.network.chat.contents;

import java.util.IllegalFormatException;
import java.util.Locale;

import net.minecraft.locale.Language;
import net.minecraft.network.chat.ComponentContents;

/**
 * Resolves through String.format, which takes any Java conversion; the game's TranslatableContents
 * accepts only %s, indexed %1$s forms and %%.
 */
public final class TranslatableContents implements ComponentContents {
    private final String key;
    private final Object[] args;

    public TranslatableContents(String key, Object[] args) {
        this.key = key;
        this.args = args;
    }

    public String getKey() {
        return key;
    }

    @Override
    public String resolve() {
        String pattern = Language.getInstance().getOrDefault(key);
        Object[] shown = new Object[args.length];
        for (int i = 0; i < args.length; i++) shown[i] = String.valueOf(args[i]);
        try {
            return String.format(Locale.ROOT, pattern, shown);
        } catch (IllegalFormatException e) {
            return pattern;
        }
    }
}
