// Stand-in for the game's voxel shape: only what Synavyr calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;

public abstract class class_265 {
    public boolean method_1110() { return false; }
}
