// Stand-in for the game's fluid tag constants: only what Synavyr calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;

public class class_3486 {
    public static class_6862<class_3611> field_15517;
}
