// Stand-in for the game's command context: only what Synavyr calls.
package com.mojang.brigadier.context;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;
import net.minecraft.*;

public class CommandContext<S> {
    public S getSource() { return null; }
}
