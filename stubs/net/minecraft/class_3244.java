// Stand-in for the game's server play network handler: only what Synavyr calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;

public class class_3244 {
    public class_3222 field_14140;
}
