// Stand-in for the game's vertex consumer: only what Synavyr calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;

public interface class_4588 {

}
