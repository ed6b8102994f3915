// Stand-in for the game's entity model layer constants: only what Synavyr calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;

public class class_5602 {
    public static class_5601 field_27577;
    public static class_5601 field_27581;
}
