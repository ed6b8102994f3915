// Stand-in for the game's fluid: only what Synavyr calls.
package net.minecraft;

import java.util.Set;

/**
 * Only empty and water exist here, and their tags are fixed in code, not loaded from data.
 */
public class class_3611 {
    static final class_3611 EMPTY = new class_3611("empty", Set.of());
    static final class_3611 WATER = new class_3611("water", Set.of(class_3486.field_15517));

    private final class_2960 id;
    private final Set<class_6862<class_3611>> tags;

    private class_3611(String path, Set<class_6862<class_3611>> tags) {
        this.id = new class_2960("minecraft", path);
        this.tags = tags;
    }

    boolean isIn(class_6862<class_3611> tag) {
        return tags.contains(tag);
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
