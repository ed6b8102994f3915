// Stand-in for the game's block state property: only what Synavyr calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;

public abstract class class_2769<T extends Comparable<T>> {

}
