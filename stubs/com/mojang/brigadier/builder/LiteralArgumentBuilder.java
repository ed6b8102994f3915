// Stand-in for the game's literal command node builder: only what Synavyr calls.
package com.mojang.brigadier.builder;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;
import net.minecraft.*;

public class LiteralArgumentBuilder<S> extends ArgumentBuilder<S, LiteralArgumentBuilder<S>> {

}
