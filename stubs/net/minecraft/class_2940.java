// Stand-in for the game's tracked data key: only what Synavyr calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;

public class class_2940<T> {

}
