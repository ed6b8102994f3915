/*
 * Defines the common dweller, whose personality comes from its registered entity type, or at
 * random for other types, and is saved by enum name. Natural spawning is limited by a configured
 * cap on living dwellers around the spot and a further 75% roll. On a server world, setup is
 * handed to BeldeLorSpawner and may add a starter home; other worlds set skin, name and a starting
 * stack directly. Right-clicking passes the held item to DwellerTradeSystem as a gift, or opens
 * its merchant screen when the hand is empty or the player sneaks.
 */
package com.beldelor.mod.entity;

import com.beldelor.mod.BeldeLorMod;
import com.beldelor.mod.entity.ai.AvoidGuestGoal;
import com.beldelor.mod.entity.ai.DwellerSocialGoal;
import com.beldelor.mod.entity.ai.DwellerWorkGoal;
import com.beldelor.mod.personality.DwellerPersonality;
import com.beldelor.mod.world.DwellerMindSystem;
import com.beldelor.mod.world.DwellerStyleCatalog;
import com.beldelor.mod.world.DwellerTradeSystem;
import com.beldelor.mod.world.BeldeLorNames;
import com.beldelor.mod.world.BeldeLorSpawner;

import net.minecraft.class_1266;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1315;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3730;
import net.minecraft.class_5132;
import net.minecraft.class_5134;
import net.minecraft.class_5425;
import net.minecraft.class_5819;

import org.jetbrains.annotations.Nullable;

public class DwellerEntity extends AbstractDwellerEntity {
    /**
     * Placeholder until initialization or NBT reading replaces it.
     */
    private DwellerPersonality personality = DwellerPersonality.BUILDER;

    public DwellerEntity(class_1299<? extends DwellerEntity> entityType, class_1937 world) {
        super(entityType, world);
    }

    public static class_5132.class_5133 createDwellerAttributes() {
        return createBaseAttributes(20.0)
                .method_26868(class_5134.field_23719, 0.27)
                .method_26868(class_5134.field_23717, 32.0);
    }

    /**
     * Server worlds count living DwellerEntity instances in a box reaching 512 blocks out from the
     * spot; clerics and guests extend AbstractDwellerEntity directly and are not counted. With a
     * cap of 20 and 20 alive, spawning is refused. Other worlds skip the cap and go straight to
     * the standard mob check and the 75% roll.
     */
    public static boolean canSpawn(class_1299<DwellerEntity> type, class_5425 world, class_3730 spawnReason,
                                   class_2338 pos, class_5819 random) {
        if (world instanceof class_3218 serverWorld) {
            int nearby = serverWorld.method_8390(DwellerEntity.class, new class_238(pos).method_1014(512.0), class_1309::method_5805).size();
            if (nearby >= BeldeLorMod.config().dwellerCapPerWorld) {
                return false;
            }
        }
        return class_1308.method_20636(type, world, spawnReason, pos, random) && random.method_43057() < 0.75f;
    }

    @Override
    protected void method_5959() {
        // Calls super first so the inherited goals stay, then adds dweller goals at priorities 2
        // to 4.
        super.method_5959();
        field_6201.method_6277(2, new AvoidGuestGoal(this));
        field_6201.method_6277(3, new DwellerWorkGoal(this));
        field_6201.method_6277(4, new DwellerSocialGoal(this));
    }

    @Override
    protected class_1269 method_5992(class_1657 player, class_1268 hand) {
        // Client side reports success without doing anything; all trade logic runs on the server.
        if (method_37908().method_8608()) {
            return class_1269.field_5812;
        }
        // Non-server players or worlds pass, so other handlers may act.
        if (!(player instanceof class_3222 serverPlayer) || !(method_37908() instanceof class_3218 serverWorld)) {
            return class_1269.field_5811;
        }
        method_5988().method_6226(player, 30.0f, 30.0f);
        class_1799 stack = player.method_5998(hand);
        // Holding an item without sneaking offers it as a gift; otherwise open the trade screen
        if (!stack.method_7960() && !player.method_5715()) {
            // The gift call's result is not checked; the interaction always reports success.
            DwellerTradeSystem.tryGiftExchange(serverWorld, this, serverPlayer, stack);
            return class_1269.field_5812;
        }
        DwellerTradeSystem.openMerchantUi(serverWorld, this, serverPlayer);
        return class_1269.field_5812;
    }

    @Override
    public class_1315 method_5943(class_5425 world, class_1266 difficulty, class_3730 spawnReason,
                                 @Nullable class_1315 entityData, @Nullable class_2487 entityNbt) {
        class_1315 initialized = super.method_5943(world, difficulty, spawnReason, entityData, entityNbt);
        // Personality is set before prepareDweller so the spawner receives the type-derived value,
        // and home is the block the dweller spawned in.
        personality = personalityForType();
        setHomePos(class_2338.method_49638(method_19538()));
        if (world instanceof class_3218 serverWorld) {
            BeldeLorSpawner.prepareDweller(serverWorld, this, personality);

            // Starter homes are skipped for spawn reason class_3730.field_16465 and otherwise
            // built with a 75% chance.
            if (spawnReason != class_3730.field_16465 && world.method_8409().method_43057() < 0.75f) {
                BeldeLorSpawner.setupStarterHome(serverWorld, method_24515(), this);
            }
        } else {
            int skin = world.method_8409().method_43048(DwellerStyleCatalog.SKIN_COUNT);
            setSkinVariant(skin);
            setSlimArms(DwellerStyleCatalog.prefersSlim(skin));
            method_5665(class_2561.method_43470(BeldeLorNames.random(world.method_8409())));
            method_5880(true);
            getStoredInventory().set(0, new class_1799(class_1802.field_8229, 1 + world.method_8409().method_43048(5)));
        }
        return initialized;
    }

    public boolean canAcceptLowPriorityAction(class_3218 world) {
        return DwellerMindSystem.canAcceptLowPriority(this, world);
    }

    public DwellerPersonality getPersonality() {
        return personality;
    }

    /**
     * Entity types not listed here get a random personality from the entity's own random source.
     */
    private DwellerPersonality personalityForType() {
        if (method_5864() == BeldeLorEntities.BUILDER_DWELLER) return DwellerPersonality.BUILDER;
        if (method_5864() == BeldeLorEntities.ORGANIZER_DWELLER) return DwellerPersonality.ORGANIZER;
        if (method_5864() == BeldeLorEntities.BRAT_DWELLER) return DwellerPersonality.BRAT;
        if (method_5864() == BeldeLorEntities.EXPLORER_DWELLER) return DwellerPersonality.EXPLORER;
        if (method_5864() == BeldeLorEntities.ZEN_DWELLER) return DwellerPersonality.ZEN;
        if (method_5864() == BeldeLorEntities.MINER_DWELLER) return DwellerPersonality.MINER;
        if (method_5864() == BeldeLorEntities.REDSTONER_DWELLER) return DwellerPersonality.REDSTONER;
        return DwellerPersonality.random(method_6051());
    }

    public void setPersonality(DwellerPersonality personality) {
        this.personality = personality;
    }

    @Override
    public void method_5652(class_2487 nbt) {
        super.method_5652(nbt);
        nbt.method_10582("Personality", personality.name());
    }

    @Override
    public void method_5749(class_2487 nbt) {
        super.method_5749(nbt);
        // Restores from the enum name written above; how unknown or empty names resolve is left to
        // byName.
        personality = DwellerPersonality.byName(nbt.method_10558("Personality"));
    }
}
