// Stand-in for the game's persistent state manager: only what Synavyr calls.
package net.minecraft;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class class_5629 {
    private static final Logger LOGGER = LoggerFactory.getLogger("host");

    private final Path dir;
    private final Map<String, class_18> states = new LinkedHashMap<>();

    public class_5629(Path dir) { this.dir = dir; }

    public <T extends class_18> T method_17924(Function<class_2487, T> a0, Supplier<T> a1, String a2) {
        @SuppressWarnings("unchecked")
        T cached = (T) states.get(a2);
        if (cached != null) return cached;
        T state = load(a0, a2);
        if (state == null) state = a1.get();
        states.put(a2, state);
        return state;
    }

    private <T extends class_18> T load(Function<class_2487, T> fromNbt, String id) {
        if (dir == null) return null;
        Path file = file(id);
        if (!Files.isRegularFile(file)) return null;
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(Files.newInputStream(file)))) {
            return fromNbt.apply(class_2487.read(in).method_10562("data"));
        } catch (IOException | RuntimeException e) {
            LOGGER.error("Error loading saved data: {}", id, e);
            return null;
        }
    }

    /**
     * Writes every loaded state, dirty or not, as uncompressed NBT, unlike the game, which saves
     * only dirty states, gzip-compressed and stamped with a data version.
     */
    public void save() throws IOException {
        if (dir == null) return;
        Files.createDirectories(dir);
        for (Map.Entry<String, class_18> entry : states.entrySet()) {
            class_2487 root = new class_2487();
            root.method_10566("data", entry.getValue().method_75(new class_2487()));
            Path file = file(entry.getKey());
            Path temp = file.resolveSibling(file.getFileName() + ".tmp");
            try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(Files.newOutputStream(temp)))) {
                root.write(out);
            }
            Files.move(temp, file, StandardCopyOption.REPLACE_EXISTING);
            entry.getValue().clearDirty();
        }
    }

    private Path file(String id) { return dir.resolve(id + ".dat"); }
}
