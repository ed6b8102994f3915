// Stand-in for the game's block hit result: only what Synavyr calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;

public class class_3965 {
    public class_2338 method_17777() { return null; }
}
