// Stand-in for the game's server: only what Synavyr calls.
package net.minecraft.server;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;
import net.minecraft.*;

public abstract class MinecraftServer {

}
