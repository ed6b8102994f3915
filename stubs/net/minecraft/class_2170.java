// Stand-in for the game's command manager: only what Synavyr calls.
package net.minecraft;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;

public class class_2170 {
    public static LiteralArgumentBuilder<class_2168> method_9247(String a0) {
        return LiteralArgumentBuilder.literal(a0);
    }

    public static enum class_5364 {
        // The console host runs server and client together, as an integrated server does.
        field_25421;
    }
}
