/*
 * Stand-in for the game's KeyMapping, written for this project: a named action bound to a key. Every
 * mapping is known by name; resetMapping rebuilds the key-to-mapping table after keys change, click
 * counts a press on whatever mapping holds that key, and consumeClick takes one counted press.
 */
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class KeyMapping {
    private static final Map<String, KeyMapping> ALL = new LinkedHashMap<>();
    private static final Map<InputConstants.Key, KeyMapping> MAP = new HashMap<>();

    private final String name;
    private InputConstants.Key key;
    private int clickCount;

    public KeyMapping(String name, int keyCode, String category) {
        this.name = name;
        this.key = InputConstants.byCode(keyCode);
        ALL.put(name, this);
        MAP.put(key, this);
    }

    public static void click(InputConstants.Key key) {
        KeyMapping mapping = MAP.get(key);
        if (mapping != null) mapping.clickCount++;
    }

    public static void resetMapping() {
        MAP.clear();
        for (KeyMapping mapping : ALL.values()) MAP.put(mapping.key, mapping);
    }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    public void setKey(InputConstants.Key key) {
        this.key = key;
    }

    public boolean isUnbound() {
        return key == InputConstants.UNKNOWN;
    }

    public String saveString() {
        return key.getName();
    }

    public String getName() {
        return name;
    }
}
