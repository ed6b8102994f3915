// Stand-in for the game's chest block entity: only what Synavyr calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;

public class class_2595 extends class_2586 implements class_1263 {

}
