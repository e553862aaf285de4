/* Stand-in for the game's Util, written for this project: only the game clock, which the start moves on. */
package net.minecraft;

public final class Util {
    private static long millis;

    private Util() {}

    public static long getMillis() {
        return millis;
    }

    /** Moves the game clock on; the start calls it once per client tick. */
    public static void advance(long ms) {
        millis += ms;
    }
}
