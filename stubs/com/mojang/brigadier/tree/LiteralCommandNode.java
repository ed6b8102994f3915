// Stand-in for the game's literal command node: only what Synavyr calls.
package com.mojang.brigadier.tree;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;
import net.minecraft.*;

public class LiteralCommandNode<S> {

}
