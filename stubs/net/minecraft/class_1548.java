// Stand-in for the game's creeper: only what Synavyr calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;

public class class_1548 extends class_1588 {

}
