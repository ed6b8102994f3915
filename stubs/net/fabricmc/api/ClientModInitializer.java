// Stand-in for the game's client entrypoint: only what Synavyr calls.
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}
