// Stand-in for the game's chicken: only what Synavyr calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;

public class class_1428 extends class_1429 {

}
