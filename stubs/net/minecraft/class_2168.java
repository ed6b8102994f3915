// Stand-in for the game's command source: only what Synavyr calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class class_2168 {
    public class_3222 method_44023() throws CommandSyntaxException { return null; }
    public void method_9226(Supplier<class_2561> a0, boolean a1) {}
    public boolean method_9259(int a0) { return false; }
}
