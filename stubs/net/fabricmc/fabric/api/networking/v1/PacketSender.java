// Stand-in for the game's packet sender: only what Synavyr calls.
package net.fabricmc.fabric.api.networking.v1;

import java.util.*;
import java.util.function.*;
import java.nio.file.Path;
import net.minecraft.*;

public interface PacketSender {

}
