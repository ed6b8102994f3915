// Stand-in for the game's command source: only what Synavyr calls.
package net.minecraft;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.function.Supplier;

public class class_2168 {
    private final class_3222 player;
    private final int permissionLevel;

    public class_2168(class_3222 player, int permissionLevel) {
        this.player = player;
        this.permissionLevel = permissionLevel;
    }

    public class_3222 method_9207() throws CommandSyntaxException {
        if (player == null) {
            throw new CommandSyntaxException("A player is required to run this command here");
        }
        return player;
    }

    public void method_9226(Supplier<class_2561> a0, boolean a1) {
        // The console has no other operators to broadcast to, so feedback goes to the player only.
        if (player != null) {
            player.method_7353(a0.get(), false);
        }
    }

    public boolean method_9259(int a0) { return permissionLevel >= a0; }
}
