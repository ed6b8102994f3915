// Stand-in for the game's overlay texture: only what Synavyr calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;

public class class_4608 {
    public static int field_21444;
}
