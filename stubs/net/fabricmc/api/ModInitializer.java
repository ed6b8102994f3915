// Stand-in for the game's main entrypoint: only what Synavyr calls.
package net.fabricmc.api;

public interface ModInitializer {
    void onInitialize();
}
