// Stand-in for the game's environment side: only what Synavyr calls.
package net.fabricmc.api;

public enum EnvType {
    CLIENT;
}
