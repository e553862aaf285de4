/* Stand-in for ModMenu's ModMenuApi, written for this project: a `modmenu` entrypoint. */
package com.terraformersmc.modmenu.api;

public interface ModMenuApi {
    default ConfigScreenFactory<?> getModConfigScreenFactory() {
        return parent -> null;
    }
}
