// Stand-in for the game's loader access: only what Synavyr calls.
package net.fabricmc.loader.api;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public interface FabricLoader {
    public static FabricLoader getInstance() { return ClasspathLoader.INSTANCE; }
    Path getConfigDir();
    boolean isModLoaded(String a0);
}

/** Mods are the fabric.mod.json resources on the classpath; the run dir comes from "host.runDir". */
final class ClasspathLoader implements FabricLoader {
    static final ClasspathLoader INSTANCE = new ClasspathLoader();
    private Set<String> modIds;

    @Override
    public Path getConfigDir() {
        return Path.of(System.getProperty("host.runDir", "run")).resolve("config");
    }

    @Override
    public synchronized boolean isModLoaded(String id) {
        if (modIds == null) {
            modIds = readModIds();
        }
        return modIds.contains(id);
    }

    private static Set<String> readModIds() {
        Set<String> ids = new LinkedHashSet<>();
        try {
            for (URL url : Collections.list(FabricLoader.class.getClassLoader().getResources("fabric.mod.json"))) {
                try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                    // Only the top-level "id" counts in this stub, whereas Fabric Loader also
                    // reports built-in mods such as minecraft and java, and ids listed under
                    // "provides", as loaded.
                    if (json.has("id")) {
                        ids.add(json.get("id").getAsString());
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return ids;
    }
}
