/*
 * Lets ModMenu open this mod's settings by handing it a factory that builds a new ConfigScreen.
 */
package dev.brilemex.damagenumbers;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

/** ModMenu bridge. */
public final class ModMenuSupport implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return ConfigScreen::new;
    }
}
