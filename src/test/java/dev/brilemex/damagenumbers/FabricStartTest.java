/*
 * Runs the StartTest checks under Fabric, opening only the mod list.
 */
package dev.brilemex.damagenumbers;

class FabricStartTest extends StartTest {
    @Override
    String loader() {
        return "fabric";
    }

    @Override
    String modList() {
        return "mods\n";
    }
}
