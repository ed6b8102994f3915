// Stand-in for the game's damage type keys: only what Synavyr calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;

public interface class_8111 {
    class_5321<class_8110> field_42331 = null;
    class_5321<class_8110> field_42332 = null;
    class_5321<class_8110> field_42335 = null;
    class_5321<class_8110> field_42336 = null;
    class_5321<class_8110> field_42337 = null;
    class_5321<class_8110> field_42338 = null;
    class_5321<class_8110> field_42342 = null;
    class_5321<class_8110> field_42343 = null;
    class_5321<class_8110> field_42344 = null;
    class_5321<class_8110> field_42345 = null;
    class_5321<class_8110> field_42350 = null;
    class_5321<class_8110> field_42356 = null;
    class_5321<class_8110> field_42357 = null;
}
