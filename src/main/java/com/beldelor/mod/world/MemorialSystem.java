package com.beldelor.mod.world;

import com.beldelor.mod.BeldeLorMod;
import com.beldelor.mod.entity.DwellerEntity;
import java.util.List;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2508;
import net.minecraft.class_2680;
import net.minecraft.class_3218;

/**
 * Memorial signs for dwellers who leave no remains, or whose remains are gone.
 */
public final class MemorialSystem {
    private MemorialSystem() {
    }

    public static void createFor(class_3218 level, DwellerEntity dweller) {
        createSimpleFor(level, dweller.method_24515(), dweller.method_5477().getString());
    }

    public static void createSimpleFor(class_3218 level, class_2338 pos, String victimName) {
        // The memorial is the tombstone that the config can switch off.
        if (!BeldeLorMod.config().tombstonesEnabled || pos == null) return;
        // The sign stands in the first free block at the place or up to three blocks above it.
        class_2338 at = pos;
        for (int i = 0; i < 3 && !level.method_22347(at); i++) at = at.method_10084();
        if (!level.method_22347(at)) return;
        String name = victimName == null || victimName.isBlank() ? "無名者" : victimName;
        class_2680 sign = class_2246.field_10121.method_9564().method_11657(class_2508.field_11559, level.method_8409().method_43048(16));
        level.method_8652(at, sign, 3);
        GossipSignSystem.writeSign(level, at, List.of(name, "在此安息", "", ""));
        BeldeLorWorldData.get(level).addEvent(name + " 的紀念碑立起來了。");
    }
}
