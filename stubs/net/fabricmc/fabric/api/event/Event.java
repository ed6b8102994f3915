// Stand-in for the game's event holder: only what Synavyr calls.
package net.fabricmc.fabric.api.event;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;
import net.minecraft.*;

public abstract class Event<T> {
    public void register(T a0) {}
}
