/*
 * Builds one server world that all tests share, lazily and under a lock. Before building it, the
 * mod's initialiser runs with host.runDir pointed at a fresh temporary folder, but only if no
 * config has been loaded yet. The property's earlier value is restored afterwards.
 */
package com.beldelor.mod;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

import net.minecraft.class_3218;
import net.minecraft.server.MinecraftServer;

/** One stand-in world for the tests, after the mod's initialiser has run once with a temp run dir. */
public final class TestWorld {
    private static class_3218 world;

    private TestWorld() {
    }

    public static synchronized class_3218 get() {
        if (world == null) {
            String previous = System.getProperty("host.runDir");
            try {
                System.setProperty("host.runDir", Files.createTempDirectory("synavyr-test").toString());
                if (BeldeLorMod.config() == null) new BeldeLorMod().onInitialize();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            } finally {
                if (previous == null) System.clearProperty("host.runDir");
                else System.setProperty("host.runDir", previous);
            }
            // The world is built after the finally block, so only the initialiser sees the
            // temporary run directory.
            world = new class_3218(new MinecraftServer(), 1L, null);
        }
        return world;
    }
}
