/* Stand-in for the game's Options, written for this project: the key mappings Controls lists, hidden GUI and effect scale. */
package net.minecraft.client;

public class Options {
    public KeyMapping[] keyMappings = new KeyMapping[0];
    public boolean hideGui;
    private final OptionInstance<Double> screenEffectScale = new OptionInstance<>(1.0);

    public OptionInstance<Double> screenEffectScale() {
        return screenEffectScale;
    }
}
