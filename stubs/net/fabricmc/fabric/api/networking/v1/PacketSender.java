// Stand-in for the game's packet sender: only what Synavyr calls.
package net.fabricmc.fabric.api.networking.v1;

public interface PacketSender {
}
