// Stand-in for the game's tracked data handler: only what Synavyr calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;

public interface class_2941<T> {

}
