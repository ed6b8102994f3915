// Stand-in for the game's chat message type: only what Synavyr calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;

public class class_2556 {
    public static class class_7602 {

    }
}
