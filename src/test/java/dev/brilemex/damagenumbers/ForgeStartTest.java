package dev.brilemex.damagenumbers;

class ForgeStartTest extends StartTest {
    @Override
    String loader() {
        return "forge";
    }

    /** The mod list, this mod's row, then its Config button. */
    @Override
    String modList() {
        return "mods\nclick 240 41\nclick 160 250\n";
    }
}
