// Stand-in for the game's fluid state: only what Synavyr calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;

public class class_3610 {
    public boolean method_15767(class_6862<class_3611> a0) { return false; }
    public boolean method_15769() { return false; }
}
