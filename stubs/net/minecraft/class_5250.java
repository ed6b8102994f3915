// Stand-in for the game's mutable text: only what Synavyr calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;

public class class_5250 implements class_2561 {
    public class_5250 method_27693(String a0) { return null; }
    public class_5250 method_10852(class_2561 a0) { return null; }
}
