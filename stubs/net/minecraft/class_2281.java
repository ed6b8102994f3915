// Stand-in for the game's chest block: only what Synavyr calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;

public class class_2281 extends class_2248 {

}
