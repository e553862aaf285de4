package dev.brilemex.damagenumbers;

class NeoForgeStartTest extends StartTest {
    @Override
    String loader() {
        return "neoforge";
    }

    /** The mod list, this mod's row, then its Config button. */
    @Override
    String modList() {
        return "mods\nclick 240 41\nclick 160 250\n";
    }
}
