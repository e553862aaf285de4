/* Stand-in for Forge's Dist, written for this project: which side the game runs as. */
package net.minecraftforge.api.distmarker;

public enum Dist {
    CLIENT,
    DEDICATED_SERVER
}
