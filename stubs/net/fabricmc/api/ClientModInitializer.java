// Stand-in for the game's client entrypoint: only what Synavyr calls.
package net.fabricmc.api;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;
import net.minecraft.*;

public interface ClientModInitializer {
    void onInitializeClient();
}
