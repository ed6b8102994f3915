// Stand-in for the game's warden: only what Synavyr calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;

public class class_7260 extends class_1588 {

}
