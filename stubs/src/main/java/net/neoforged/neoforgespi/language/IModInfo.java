/* Stand-in for NeoForge's IModInfo, written for this project: what the mod list knows of a mod. */
package net.neoforged.neoforgespi.language;

public interface IModInfo {
    String getModId();
}
