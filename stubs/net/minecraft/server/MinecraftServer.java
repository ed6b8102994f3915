// Stand-in for the game's server: only what Synavyr calls.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.class_3218;

public class MinecraftServer {
    public final List<class_3218> worlds = new ArrayList<>();

    public MinecraftServer() {
    }
}
