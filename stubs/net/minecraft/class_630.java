// Stand-in for the game's model part: only what Synavyr calls.
package net.minecraft;

import java.util.Map;
import java.util.NoSuchElementException;

public class class_630 {
    public float field_3654;
    public float field_3675;
    private final Map<String, class_630> children;

    public class_630(Map<String, class_630> children) {
        this.children = Map.copyOf(children);
    }

    /**
     * Only these two fields are copied, unlike the game, which copies the part's whole pose.
     */
    public void method_17138(class_630 a0) {
        this.field_3654 = a0.field_3654;
        this.field_3675 = a0.field_3675;
    }

    class_630 child(String name) {
        class_630 part = children.get(name);
        if (part == null) {
            throw new NoSuchElementException("Can't find part " + name);
        }
        return part;
    }
}
