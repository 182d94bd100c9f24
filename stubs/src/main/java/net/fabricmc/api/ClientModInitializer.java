// Stand-in for Fabric Loader's ClientModInitializer (not served by any registry here): a "client" entrypoint.
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}
