/* Stand-in for Forge's IModInfo, written for this project: what the mod list knows of a mod. */
package net.minecraftforge.forgespi.language;

public interface IModInfo {
    String getModId();
}
