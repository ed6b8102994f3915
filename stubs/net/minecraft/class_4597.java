// Stand-in for the game's vertex consumer provider: only what Synavyr calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;

public interface class_4597 {
    class_4588 getBuffer(class_1921 a0);
}
