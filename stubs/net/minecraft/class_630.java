// Stand-in for the game's model part: only what Synavyr calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;

public class class_630 {
    public float field_3654;
    public float field_3675;
    public void method_17138(class_630 a0) {}
}
