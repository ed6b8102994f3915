// Stand-in for the game's server world access: only what Synavyr calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;

public interface class_5425 {
    class_5819 method_8409();
}
