// Stand-in for the game's environment side: only what Synavyr calls.
package net.fabricmc.api;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;
import net.minecraft.*;

public enum EnvType {
    CLIENT;
}
