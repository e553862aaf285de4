/* Stand-in for ModMenu's ConfigScreenFactory, written for this project: builds a mod's config screen over a parent. */
package com.terraformersmc.modmenu.api;

import net.minecraft.client.gui.screens.Screen;

@FunctionalInterface
public interface ConfigScreenFactory<S extends Screen> {
    S create(Screen parent);
}
