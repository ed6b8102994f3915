// Stand-in for the game's command syntax exception: only what Synavyr calls.
package com.mojang.brigadier.exceptions;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;
import net.minecraft.*;

public class CommandSyntaxException extends Exception {

}
