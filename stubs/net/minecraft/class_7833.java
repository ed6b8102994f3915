// Stand-in for the game's rotation axis: only what Synavyr calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;
import org.joml.Quaternionf;

public interface class_7833 {
    class_7833 field_40714 = null;
    class_7833 field_40716 = null;
    default Quaternionf rotationDegrees(float a0) { return null; }
}
