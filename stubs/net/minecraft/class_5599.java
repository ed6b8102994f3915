// Stand-in for the game's entity model loader: only what Synavyr calls.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class class_5599 {
    private static final List<String> PLAYER_PARTS = List.of("head", "hat", "body", "jacket", "right_arm", "right_sleeve",
            "left_arm", "left_sleeve", "right_leg", "right_pants", "left_leg", "left_pants");

    public class_630 method_32072(class_5601 a0) {
        // Only the player layers are known; both share the part tree (the arm width is geometry, which is not kept).
        if (a0 != class_5602.field_27577 && a0 != class_5602.field_27581) {
            throw new IllegalArgumentException("No model for layer " + a0);
        }
        Map<String, class_630> parts = new LinkedHashMap<>();
        for (String name : PLAYER_PARTS) {
            parts.put(name, new class_630(Map.of()));
        }
        return new class_630(parts);
    }
}
