/* Stand-in for the game's InputConstants, written for this project: keyboard keys by name and code. */
package com.mojang.blaze3d.platform;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public final class InputConstants {
    private static final Map<String, Key> BY_NAME = new LinkedHashMap<>();
    public static final Key UNKNOWN = add("unknown", -1);

    static {
        for (char c = 'a'; c <= 'z'; c++) add(String.valueOf(c), Character.toUpperCase(c));
        for (char c = '0'; c <= '9'; c++) add(String.valueOf(c), c);
        add("space", 32);
        add("escape", 256);
        add("enter", 257);
        add("tab", 258);
    }

    private InputConstants() {}

    private static Key add(String name, int code) {
        Key key = new Key("key.keyboard." + name, code);
        BY_NAME.put(key.getName(), key);
        return key;
    }

    /** The key of a name such as key.keyboard.k; an unknown name is refused. */
    public static Key getKey(String name) {
        Key key = BY_NAME.get(name.toLowerCase(Locale.ROOT));
        if (key == null) throw new IllegalArgumentException("Unknown key name: " + name);
        return key;
    }

    /** The key of a keyboard code, or UNKNOWN. */
    public static Key byCode(int code) {
        return BY_NAME.values().stream().filter(k -> k.getValue() == code).findFirst().orElse(UNKNOWN);
    }

    public static final class Key {
        private final String name;
        private final int value;

        private Key(String name, int value) {
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public int getValue() {
            return value;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
