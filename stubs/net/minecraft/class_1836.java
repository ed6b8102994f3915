// Stand-in for the game's tooltip context: only what Synavyr calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;

public interface class_1836 {

}
