// Stand-in for the game's game profile: only what Synavyr calls.
package com.mojang.authlib;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;
import net.minecraft.*;

public class GameProfile {
    public String getName() { return null; }
}
