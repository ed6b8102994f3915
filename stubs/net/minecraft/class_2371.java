// Stand-in for the game's fixed-size defaulted list: only what Synavyr calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;

public class class_2371<E> extends AbstractList<E> {
    public E get(int a0) { return null; }
    public int size() { return 0; }
    public static <E> class_2371<E> method_10213(int a0, E a1) { return null; }
}
