// Stand-in for the game's armor item: only what Synavyr calls.
package net.minecraft;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
import java.util.Map;
import java.util.UUID;

public class class_1738 extends class_1792 {
    private static final Map<class_1304, UUID> MODIFIER_IDS = Map.of(
        class_1304.field_6166, UUID.fromString("845DB27C-C624-495F-8C9F-6020A9A58B6B"),
        class_1304.field_6172, UUID.fromString("D8499B04-0E66-4726-AB29-64469D734E0D"),
        class_1304.field_6174, UUID.fromString("9F3D476D-C118-4544-8365-64846904B48E"),
        class_1304.field_6169, UUID.fromString("2AD3F246-FEE1-4E67-B886-69FD380BB150"));

    private final class_1304 slot;
    private final Multimap<class_1320, class_1322> modifiers;

    class_1738(class_1304 slot, int durability, int protection, float toughness) {
        super(new class_1792.class_1793().maxDamage(durability));
        this.slot = slot;
        UUID id = MODIFIER_IDS.get(slot);
        // Only armor and toughness modifiers are built here; the game also adds knockback
        // resistance for materials that have it.
        this.modifiers = ImmutableMultimap.of(
            class_5134.field_23724, new class_1322(id, "Armor modifier", protection, class_1322.class_1323.field_6328),
            class_5134.field_23725, new class_1322(id, "Armor toughness", toughness, class_1322.class_1323.field_6328));
    }

    public class_1304 method_7685() {
        return slot;
    }

    @Override
    Multimap<class_1320, class_1322> modifiers(class_1304 slot) {
        return slot == this.slot ? modifiers : ImmutableMultimap.of();
    }
}
