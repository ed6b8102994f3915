// Stand-in for the game's enderman: only what Synavyr calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;

public class class_1560 extends class_1588 {

}
