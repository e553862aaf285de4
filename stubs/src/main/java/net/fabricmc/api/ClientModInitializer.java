/* Stand-in for the Fabric loader's ClientModInitializer, written for this project: a `client` entrypoint. */
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}
