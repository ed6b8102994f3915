// Stand-in for the game's server player: only what Synavyr calls.
package net.minecraft;

import com.mojang.authlib.GameProfile;
import java.util.function.Consumer;
import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 {
    public int permissionLevel = 4;
    public Consumer<class_2561> messageSink;

    public class_3222(MinecraftServer server, class_3218 world, GameProfile profile) {
        super(world, profile);
    }

    public class_3218 method_51469() {
        return (class_3218) method_37908();
    }

    // Sends a merchant screen's offers to the client, whose screen shows only what it was sent.
    public void method_17354(int a0, class_1916 a1, int a2, int a3, boolean a4, boolean a5) {
        if (screen instanceof class_1728 merchant && merchant.field_7763 == a0) {
            merchant.offersShown = a1;
        }
    }

    @Override
    public void method_7353(class_2561 a0, boolean a1) {
        if (messageSink != null && a0 != null) {
            messageSink.accept(a0);
        }
    }
}
