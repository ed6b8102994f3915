// Stand-in for the game's simple named screen-handler factory: only what Synavyr calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;

public class class_747 implements class_3908 {
    public class_747(class_3913 a0, class_2561 a1) {}
}
