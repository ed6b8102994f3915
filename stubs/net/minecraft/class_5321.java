// Stand-in for the game's registry key: only what Synavyr calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;

public final class class_5321<T> {
    public class_2960 method_29177() { return null; }
}
