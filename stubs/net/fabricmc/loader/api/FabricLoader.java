// Stand-in for the game's loader access: only what Synavyr calls.
package net.fabricmc.loader.api;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;
import net.minecraft.*;

public interface FabricLoader {
    public static FabricLoader getInstance() { return null; }
    Path getConfigDir();
    boolean isModLoaded(String a0);
}
