/*
 * Registers the mod's entity types and then sets up how they live and spawn. Eight dweller
 * variants share one builder and one attribute set. Guest, veteran, cleric and remains each get
 * their own builder call and attribute factory. Every type is registered while the class is first
 * being initialised. register() then adds default attributes, ground spawn rules for dwellers
 * only, and overworld biome spawns for dwellers only. Dweller spawn weights come from the mod
 * config each time register() runs.
 */
package com.beldelor.mod.entity;

import com.beldelor.mod.BeldeLorMod;
import com.beldelor.mod.utils.BeldeLorIds;

import java.util.List;

import net.fabricmc.fabric.api.biome.v1.BiomeModifications;
import net.fabricmc.fabric.api.biome.v1.BiomeSelectors;
import net.fabricmc.fabric.api.object.builder.v1.entity.FabricDefaultAttributeRegistry;
import net.fabricmc.fabric.api.object.builder.v1.entity.FabricEntityTypeBuilder;
import net.minecraft.class_1299;
import net.minecraft.class_1311;
import net.minecraft.class_1317;
import net.minecraft.class_2378;
import net.minecraft.class_2902;
import net.minecraft.class_4048;
import net.minecraft.class_7923;

public final class BeldeLorEntities {
    /**
     * Each constant is registered during static initialisation, which happens the first time any
     * member of this class is used. So the registry entries already exist before register() loops
     * over them.
     */
    public static final class_1299<DwellerEntity> DWELLER = registerDweller("dweller");
    public static final class_1299<DwellerEntity> BUILDER_DWELLER = registerDweller("builder_dweller");
    public static final class_1299<DwellerEntity> ORGANIZER_DWELLER = registerDweller("organizer_dweller");
    public static final class_1299<DwellerEntity> BRAT_DWELLER = registerDweller("brat_dweller");
    public static final class_1299<DwellerEntity> EXPLORER_DWELLER = registerDweller("explorer_dweller");
    public static final class_1299<DwellerEntity> ZEN_DWELLER = registerDweller("zen_dweller");
    public static final class_1299<DwellerEntity> MINER_DWELLER = registerDweller("miner_dweller");
    public static final class_1299<DwellerEntity> REDSTONER_DWELLER = registerDweller("redstoner_dweller");
    /**
     * This list must stay below the eight fields it lists. List.of rejects null, and a field
     * declared later would still be null at this point of static initialisation. The order here
     * sets the iteration order in register().
     */
    public static final List<class_1299<DwellerEntity>> DWELLER_TYPES = List.of(
        DWELLER,
        BUILDER_DWELLER,
        ORGANIZER_DWELLER,
        BRAT_DWELLER,
        EXPLORER_DWELLER,
        ZEN_DWELLER,
        MINER_DWELLER,
        REDSTONER_DWELLER
    );
    /**
     * Guest, veteran and cleric use the same 0.6 by 1.8 box, 64-block tracking and update rate of
     * 2 as dwellers, and the same spawn group. Unlike dwellers, they get no spawn restriction or
     * biome spawn in register().
     */
    public static final class_1299<GuestEntity> GUEST = class_2378.method_10230(
        class_7923.field_41177,
        BeldeLorIds.id("guest"),
        FabricEntityTypeBuilder.create(class_1311.field_6294, GuestEntity::new)
            .dimensions(class_4048.method_18385(0.6f, 1.8f))
            .trackRangeBlocks(64)
            .trackedUpdateRate(2)
            .build()
    );
    public static final class_1299<VeteranEntity> VETERAN = class_2378.method_10230(
        class_7923.field_41177,
        BeldeLorIds.id("veteran"),
        FabricEntityTypeBuilder.create(class_1311.field_6294, VeteranEntity::new)
            .dimensions(class_4048.method_18385(0.6f, 1.8f))
            .trackRangeBlocks(64)
            .trackedUpdateRate(2)
            .build()
    );
    public static final class_1299<ClericEntity> CLERIC = class_2378.method_10230(
        class_7923.field_41177,
        BeldeLorIds.id("cleric"),
        FabricEntityTypeBuilder.create(class_1311.field_6294, ClericEntity::new)
            .dimensions(class_4048.method_18385(0.6f, 1.8f))
            .trackRangeBlocks(64)
            .trackedUpdateRate(2)
            .build()
    );
    /**
     * Remains use a low 0.8 by 0.45 box so they lie flat, and a different spawn group from the
     * living types. Like guests, they get attributes but no natural spawn.
     */
    public static final class_1299<RemainsEntity> REMAINS = class_2378.method_10230(
        class_7923.field_41177,
        BeldeLorIds.id("remains"),
        FabricEntityTypeBuilder.create(class_1311.field_17715, RemainsEntity::new)
            .dimensions(class_4048.method_18385(0.8f, 0.45f))
            .trackRangeBlocks(64)
            .trackedUpdateRate(2)
            .build()
    );

    private BeldeLorEntities() {
    }

    /**
     * Gives every living type built above its default attribute set, then adds spawn rules and
     * biome spawns for dwellers only.
     */
    public static void register() {
        for (class_1299<DwellerEntity> type : DWELLER_TYPES) {
            FabricDefaultAttributeRegistry.register(type, DwellerEntity.createDwellerAttributes());
            // Each dweller type gets a ground-placement spawn rule using a heightmap, with
            // DwellerEntity::canSpawn deciding each natural spawn attempt.
            class_1317.method_20637(
                type,
                class_1317.class_1319.field_6317,
                class_2902.class_2903.field_13203,
                DwellerEntity::canSpawn
            );
        }
        FabricDefaultAttributeRegistry.register(GUEST, GuestEntity.createGuestAttributes());
        FabricDefaultAttributeRegistry.register(VETERAN, VeteranEntity.createVeteranAttributes());
        FabricDefaultAttributeRegistry.register(CLERIC, ClericEntity.createClericAttributes());
        FabricDefaultAttributeRegistry.register(REMAINS, RemainsEntity.createRemainsAttributes());

        // The plain dweller spawns in every overworld biome at the full configured weight, in
        // groups of 1 to 2.
        BiomeModifications.addSpawn(
            BiomeSelectors.foundInOverworld(),
            class_1311.field_6294,
            DWELLER,
            BeldeLorMod.config().dwellerSpawnWeight,
            1,
            2
        );
        // Specialised variants spawn alone at a quarter of that weight, floored at 1 so a small
        // setting can't remove them: weight 10 gives 10/4 = 2, and weight 3 gives 0, which becomes
        // 1. DWELLER is skipped because it was added above.
        for (class_1299<DwellerEntity> type : DWELLER_TYPES) {
            if (type == DWELLER) {
                continue;
            }
            BiomeModifications.addSpawn(
                BiomeSelectors.foundInOverworld(),
                class_1311.field_6294,
                type,
                Math.max(1, BeldeLorMod.config().dwellerSpawnWeight / 4),
                1,
                1
            );
        }
    }

    /**
     * Shared builder for all eight dweller variants: they differ only in registry path, and each
     * uses DwellerEntity::new with a 0.6 by 1.8 box.
     */
    private static class_1299<DwellerEntity> registerDweller(String path) {
        return class_2378.method_10230(
            class_7923.field_41177,
            BeldeLorIds.id(path),
            FabricEntityTypeBuilder.create(class_1311.field_6294, DwellerEntity::new)
                .dimensions(class_4048.method_18385(0.6f, 1.8f))
                .trackRangeBlocks(64)
                .trackedUpdateRate(2)
                .build()
        );
    }
}
