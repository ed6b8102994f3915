// Stand-in for the game's biome selection context: only what Synavyr calls.
package net.fabricmc.fabric.api.biome.v1;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;
import net.minecraft.*;

public interface BiomeSelectionContext {

}
