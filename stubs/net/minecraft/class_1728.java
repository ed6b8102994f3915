// Stand-in for the game's merchant screen handler: only what Synavyr calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;

public class class_1728 extends class_1703 {
    public class_1728(int a0, class_1661 a1, class_1915 a2) {}
}
