/*
 * Runs the per-tick population logic for dwellers, guests and a veteran, and offers the spawn
 * helpers it uses, which are public apart from spawnGuest's caller paths. tick does nothing while
 * method_18456 returns no players; otherwise it runs, in order, the one-time initial population,
 * two periodic top-ups, the veteran check, SanctuarySystem and the guest cycle, all sharing the
 * BeldeLorWorldData passed in. Each spawn creates the entity, runs setup for position and home,
 * and only then adds it to the world. Dwellers also get personality, skin and inventory, plus a
 * small starter home built around their position. Positions come from random surface searches that
 * only probe loaded chunks and fall back to the given center.
 */
package com.beldelor.mod.world;

import com.beldelor.mod.BeldeLorMod;
import com.beldelor.mod.entity.AbstractDwellerEntity;
import com.beldelor.mod.entity.ClericEntity;
import com.beldelor.mod.entity.DwellerEntity;
import com.beldelor.mod.entity.GuestEntity;
import com.beldelor.mod.entity.BeldeLorEntities;
import com.beldelor.mod.entity.VeteranEntity;
import com.beldelor.mod.i18n.BeldeLorText;
import com.beldelor.mod.personality.DwellerPersonality;
import com.beldelor.mod.personality.SocialFaction;

import net.minecraft.class_1263;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2244;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_2383;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_2742;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

public final class BeldeLorSpawner {
    /**
     * Skins are drawn from 0 to 191 in prepareDweller; DwellerStyleCatalog receives the same index
     * to pick arm style and starter stack.
     */
    public static final int DWELLER_SKIN_COUNT = 192;

    private BeldeLorSpawner() {
    }

    public static void tick(class_3218 world, BeldeLorWorldData data) {
        if (world.method_18456().isEmpty()) {
            return;
        }
        // Initial population runs before the top-ups so they count the starting dwellers; both
        // top-ups fire on multiples of 1200 ticks, and the visible one runs first, so the second
        // sees its spawns.
        ensureInitialPopulation(world, data);
        ensureVisiblePopulation(world, data);
        ensureMinimumPopulation(world, data);
        ensureVeteran(world);
        SanctuarySystem.tick(world, data);
        tickGuests(world, data);
    }

    private static void ensureInitialPopulation(class_3218 world, BeldeLorWorldData data) {
        if (data.isInitialized()) {
            return;
        }

        // Bounds are clamped before the draw: min is at least 1 and max at least min, so the draw
        // bound max-min+1 is never below 1. Example: config 4..8 gives 4 plus a draw of 0..4, then
        // capped by dwellerCapPerWorld; config 0..0 gives exactly 1.
        int min = Math.max(1, BeldeLorMod.config().initialDwellerMin);
        int max = Math.max(min, BeldeLorMod.config().initialDwellerMax);
        int targetCount = Math.min(BeldeLorMod.config().dwellerCapPerWorld, min + world.method_8409().method_43048(max - min + 1));
        class_2338 spawnCenter = world.method_43126();

        // Personalities are dealt round-robin so a small starting group covers different kinds;
        // the switches in this class name seven constants, so with a target of 9, indices 7 and 8
        // wrap back to the first two.
        for (int index = 0; index < targetCount; index++) {
            DwellerPersonality[] personalities = DwellerPersonality.values();
            spawnDweller(world, randomSurfacePos(world, spawnCenter, BeldeLorMod.config().initialSpawnRadius),
                    personalities[index % personalities.length]);
        }

        // At most min(3, guestCapPerWorld) attempts, each in a radius of 220 around a point offset
        // 520 on x and z from the spawn center; attempts that find no loaded spot are skipped, so
        // fewer guests may appear.
        for (int index = 0; BeldeLorMod.config().guestEnabled && index < Math.min(3, BeldeLorMod.config().guestCapPerWorld); index++) {
            class_2338 guestPos = randomLoadedSurfacePos(world, spawnCenter.method_10069(520, 0, 520), 220);
            if (guestPos != null) {
                spawnGuest(world, guestPos);
            }
        }
        spawnVeteran(world, randomSurfacePos(world, spawnCenter, 500));

        // The initialized flag is set only after all spawns, so if anything above throws, the
        // whole setup is retried on a later tick.
        data.setLivingDwellerTarget(targetCount);
        data.setInitialized(true);
        data.addEvent("有人來了。");
    }

    private static void ensureMinimumPopulation(class_3218 world, BeldeLorWorldData data) {
        // The period is at least 1200 ticks: a configured cooldown of 600 still fires only on
        // multiples of 1200. Both top-ups stop entirely once any player has 3 or more dweller
        // kills in data.
        if (world.method_8510() % Math.max(1200, BeldeLorMod.config().continuousSpawnCooldownTicks) != 0L) {
            return;
        }

        int living = livingDwellers(world);
        if (living >= BeldeLorMod.config().dwellerCapPerWorld || world.method_18456().stream().anyMatch(player -> data.dwellerKills(player.method_5667()) >= 3)) {
            return;
        }

        // Only the first player found short of dwellers within 200 blocks gets one new dweller
        // within 96 blocks, then the method returns, so a run adds at most one dweller.
        for (class_3222 player : world.method_18456()) {
            int nearby = world.method_8390(DwellerEntity.class, player.method_5829().method_1014(200.0D), class_1309::method_5805).size();
            if (nearby < BeldeLorMod.config().dwellerMinimumNearPlayers) {
                spawnDweller(world, randomSurfacePos(world, player.method_24515(), 96));
                data.addEvent("有新玩家搬來了。");
                return;
            }
        }
    }

    private static void ensureVisiblePopulation(class_3218 world, BeldeLorWorldData data) {
        if (world.method_8510() % 1200L != 0L) {
            return;
        }
        if (livingDwellers(world) >= BeldeLorMod.config().dwellerCapPerWorld
                || world.method_18456().stream().anyMatch(player -> data.dwellerKills(player.method_5667()) >= 3)) {
            return;
        }
        // The target is the configured minimum clamped to 3..5: a setting of 8 gives 5, a setting
        // of 1 gives 3.
        int minimumVisible = Math.max(3, Math.min(5, BeldeLorMod.config().dwellerMinimumNearPlayers));
        for (class_3222 player : world.method_18456()) {
            int nearby = world.method_8390(DwellerEntity.class, player.method_5829().method_1014(96.0D), class_1309::method_5805).size();
            if (nearby >= minimumVisible) {
                continue;
            }
            // Spawns at most two per run, and the cap is checked again before each one. Example: 1
            // nearby against a target of 5 spawns 2, not 4; the rest come on later runs. Only the
            // first short player is served.
            int toSpawn = Math.min(2, minimumVisible - nearby);
            for (int index = 0; index < toSpawn && livingDwellers(world) < BeldeLorMod.config().dwellerCapPerWorld; index++) {
                DwellerEntity dweller = spawnDweller(world, randomSurfacePos(world, player.method_24515(), 64));
                if (dweller != null && world.method_8409().method_43057() < 0.35F) {
                    dweller.speak("我剛搬來。");
                }
            }
            data.addEvent("附近又有人活動。");
            return;
        }
    }

    private static void ensureVeteran(class_3218 world) {
        int veterans = world.method_8390(VeteranEntity.class, new class_238(world.method_43126()).method_1014(4096.0D), class_1309::method_5805).size();
        // Needs both no veteran in the box around spawn and a tick counter whose remainder mod
        // 24000 is exactly 1000, so a missing veteran is replaced at most once per 24000 ticks.
        if (veterans == 0 && world.method_8510() % 24000L == 1000L) {
            spawnVeteran(world, randomSurfacePos(world, world.method_43126(), 600));
        }
    }

    private static void tickGuests(class_3218 world, BeldeLorWorldData data) {
        if (!BeldeLorMod.config().guestEnabled) {
            return;
        }
        // day and time split method_8532 by 24000: a value of 50000 gives day 2, time 2000.
        long day = world.method_8532() / 24000L;
        long time = world.method_8532() % 24000L;
        // While guests are suppressed for the current day, every tick removes all guests and skips
        // spawning.
        if (data.areGuestsSuppressed(day)) {
            vanishGuests(world);
            return;
        }
        // The last cycle tick is stored in data, so cycles stay at least 1200 ticks apart;
        // stamping happens before the spawn roll, so a failed roll still uses up the cycle.
        if (world.method_8510() - data.getLastGuestCycleTick() < 1200L) {
            return;
        }
        data.setLastGuestCycleTick(world.method_8510());

        int guests = world.method_8390(GuestEntity.class, new class_238(world.method_43126()).method_1014(4096.0D), class_1309::method_5805).size();
        // Spawning needs method_8419 to be true or time at or past 13000, fewer guests than the
        // cap, and a roll that always passes when method_8419 is true and passes 35% of the time
        // otherwise.
        if ((world.method_8419() || time >= 13000L) && guests < BeldeLorMod.config().guestCapPerWorld && world.method_8409().method_43057() < (world.method_8419() ? 1.0F : 0.35F)) {
            class_2338 center = data.getOrCreateRitualCenter(world);
            class_2338 guestPos = randomLoadedSurfacePos(world, center, 160);
            if (guestPos == null) {
                // Returning here also skips the daytime vanish check below for this cycle.
                return;
            }
            spawnGuest(world, guestPos);
            data.addEvent("灰衣人又出現了。");
        }

        // Between times 2000 and 11000 each cycle has a 60% chance to remove every guest in the
        // box.
        if (time > 2000L && time < 11000L && world.method_8409().method_43057() < 0.60F) {
            vanishGuests(world);
        }
    }

    public static DwellerEntity spawnDweller(class_3218 world, class_2338 pos) {
        return spawnDweller(world, pos, null);
    }

    /**
     * The entity type is chosen from forcedPersonality; without one the generic type is used and a
     * random personality is rolled. The order is setup, then prepareDweller, then the starter
     * home, and the entity is added to the world last. A null from the type's create call returns
     * null with nothing built.
     */
    public static DwellerEntity spawnDweller(class_3218 world, class_2338 pos, DwellerPersonality forcedPersonality) {
        DwellerEntity dweller = dwellerTypeFor(forcedPersonality).method_5883(world);
        if (dweller == null) {
            return null;
        }
        setup(world, dweller, pos);
        prepareDweller(world, dweller, forcedPersonality == null ? DwellerPersonality.random(world.method_8409()) : forcedPersonality);
        setupStarterHome(world, pos, dweller);
        world.method_8649(dweller);
        return dweller;
    }

    public static GuestEntity spawnGuest(class_3218 world, class_2338 pos) {
        GuestEntity guest = BeldeLorEntities.GUEST.method_5883(world);
        if (guest == null) {
            return null;
        }
        setup(world, guest, pos);
        guest.setSkinVariant(100);
        // About 5% of guests get the ROGUE type; the rest keep whatever type GuestEntity defaults
        // to.
        if (world.method_8409().method_43057() < 0.05F) {
            guest.setGuestType("ROGUE");
        }
        guest.method_5665(BeldeLorText.text("......"));
        guest.markSeen();
        world.method_8649(guest);
        return guest;
    }

    public static VeteranEntity spawnVeteran(class_3218 world, class_2338 pos) {
        VeteranEntity veteran = BeldeLorEntities.VETERAN.method_5883(world);
        if (veteran == null) {
            return null;
        }
        setup(world, veteran, pos);
        veteran.setSkinVariant(200);
        veteran.method_5665(BeldeLorText.text("老玩家"));
        veteran.method_5880(true);
        world.method_8649(veteran);
        return veteran;
    }

    public static ClericEntity spawnCleric(class_3218 world, class_2338 pos) {
        ClericEntity cleric = BeldeLorEntities.CLERIC.method_5883(world);
        if (cleric == null) {
            return null;
        }
        setup(world, cleric, pos);
        cleric.setSkinVariant(300);
        cleric.method_5665(BeldeLorText.text("牧師"));
        cleric.method_5880(true);
        world.method_8649(cleric);
        return cleric;
    }

    /**
     * Assigns personality, a random skin and matching arm style, a random name and personal marks,
     * then fills stored inventory slots 0 to 7. Slots left unset by a failed roll keep whatever
     * they already hold.
     */
    public static void prepareDweller(class_3218 world, DwellerEntity dweller, DwellerPersonality personality) {
        dweller.setPersonality(personality);

        int skin = world.method_8409().method_43048(DWELLER_SKIN_COUNT);
        dweller.setSkinVariant(skin);
        dweller.setSlimArms(DwellerStyleCatalog.prefersSlim(skin));
        dweller.method_5665(class_2561.method_43470(BeldeLorNames.random(world.method_8409())));
        dweller.method_5880(true);
        dweller.randomizePersonalMarks(world.method_8409());

        // If any dweller murder is recorded in the world data, 55% of newcomers join FORGETFUL,
        // stamped with the current day; 25% of those also get fear 15, about 13.75% overall.
        if (BeldeLorWorldData.get(world).totalDwellerMurders() > 0 && world.method_8409().method_43057() < 0.55F) {
            dweller.setSocialFaction(SocialFaction.FORGETFUL, world.method_8532() / 24000L);
            if (world.method_8409().method_43057() < 0.25F) {
                dweller.addFearOfPlayer(15);
            }
        }

        // Counts draw from a bound and add a base: slot 0 holds 1..5, slot 5 holds 8..19, slot 6
        // holds 3..8 and slot 7 holds 4..11.
        dweller.getStoredInventory().set(0, new class_1799(class_1802.field_8229, 1 + world.method_8409().method_43048(5)));
        dweller.getStoredInventory().set(1, new class_1799(switch (personality) {
            case BUILDER -> class_1802.field_8118;
            case ORGANIZER -> class_1802.field_8106;
            case BRAT -> class_1802.field_8788;
            case EXPLORER -> class_1802.field_8204;
            case ZEN -> class_1802.field_8378;
            case MINER -> class_1802.field_8403;
            case REDSTONER -> class_1802.field_8530;
        }));
        class_1799 styleStack = styleStarterStack(dweller.getSkinVariant());
        if (!styleStack.method_7960()) {
            dweller.getStoredInventory().set(2, styleStack);
        }
        class_1799 weapon = starterWeapon(personality);
        if (!weapon.method_7960()) {
            dweller.getStoredInventory().set(3, weapon);
        }
        if (world.method_8409().method_43057() < shieldChance(personality)) {
            dweller.getStoredInventory().set(4, new class_1799(class_1802.field_8255));
        }
        // Only these four personalities get the slot 5 stack; ZEN, BUILDER and MINER leave slot 5
        // unset.
        if (personality == DwellerPersonality.EXPLORER || personality == DwellerPersonality.BRAT || personality == DwellerPersonality.REDSTONER || personality == DwellerPersonality.ORGANIZER) {
            dweller.getStoredInventory().set(5, new class_1799(class_1802.field_8107, 8 + world.method_8409().method_43048(12)));
        }
        dweller.getStoredInventory().set(6, new class_1799(class_1802.field_20412, 3 + world.method_8409().method_43048(6)));
        dweller.getStoredInventory().set(7, new class_1799(class_1802.field_8118, 4 + world.method_8409().method_43048(8)));
    }

    private static class_1799 starterWeapon(DwellerPersonality personality) {
        return switch (personality) {
            case BUILDER -> new class_1799(class_1802.field_8062);
            case ORGANIZER -> new class_1799(class_1802.field_8528);
            case BRAT -> new class_1799(class_1802.field_8102);
            case EXPLORER -> new class_1799(class_1802.field_8102);
            case ZEN -> new class_1799(class_1802.field_8091);
            case MINER -> new class_1799(class_1802.field_8403);
            case REDSTONER -> new class_1799(class_1802.field_8399);
        };
    }

    /**
     * Chance of a slot 4 shield per personality, compared against a random float: 72% for the calm
     * or building kinds, down to 22% for BRAT.
     */
    private static float shieldChance(DwellerPersonality personality) {
        return switch (personality) {
            case ZEN, ORGANIZER, BUILDER -> 0.72F;
            case MINER -> 0.58F;
            case EXPLORER, REDSTONER -> 0.42F;
            case BRAT -> 0.22F;
        };
    }

    /**
     * Maps the catalog style of a skin to a starter stack; styles outside 1..15 return
     * class_1799.field_8037, and prepareDweller writes slot 2 only when method_7960 is false.
     */
    private static class_1799 styleStarterStack(int skinVariant) {
        return switch (DwellerStyleCatalog.styleFor(skinVariant)) {
            case 1 -> new class_1799(class_1802.field_8423, 2);
            case 2 -> new class_1799(class_1802.field_8407, 2);
            case 3 -> new class_1799(class_1802.field_8192, 2);
            case 4 -> new class_1799(class_1802.field_8229, 2);
            case 5 -> new class_1799(class_1802.field_8600, 4);
            case 6 -> new class_1799(class_1802.field_8674);
            case 7 -> new class_1799(class_1802.field_8880, 2);
            case 8 -> new class_1799(class_1802.field_8895);
            case 9 -> new class_1799(class_1802.field_8107, 8);
            case 10 -> new class_1799(class_1802.field_8725, 6);
            case 11 -> new class_1799(class_1802.field_8810, 8);
            case 12 -> new class_1799(class_1802.field_27063, 2);
            case 13 -> new class_1799(class_1802.field_8529);
            case 14 -> new class_1799(class_1802.field_8858, 4);
            case 15 -> new class_1799(class_1802.field_8373, 2);
            default -> class_1799.field_8037;
        };
    }

    private static void setup(class_3218 world, class_1297 entity, class_2338 pos) {
        // Centers the entity on the block with the +0.5 offsets, gives it a random yaw from 0 to
        // 360 and zero pitch. Only AbstractDwellerEntity subclasses get the position as their
        // home.
        entity.method_5808(pos.method_10263() + 0.5D, pos.method_10264(), pos.method_10260() + 0.5D, world.method_8409().method_43057() * 360.0F, 0.0F);
        if (entity instanceof AbstractDwellerEntity dweller) {
            dweller.setHomePos(pos);
            dweller.method_5971();
        }
    }

    /**
     * Places four blocks two cells from home, in different directions, each only where
     * canPlaceHomeBlock passes, so existing terrain is never overwritten. The chest is filled only
     * if it was actually placed. A 45% roll adds one more block at z+2; if an earlier step already
     * filled that cell, the air check makes this a no-op.
     */
    public static void setupStarterHome(class_3218 world, class_2338 home, DwellerEntity dweller) {
        placeIfAirAndSupported(world, home.method_10089(2), class_2246.field_9980.method_9564());
        boolean chestPlaced = placeIfAirAndSupported(world, home.method_10088(2), class_2246.field_10034.method_9564());
        if (chestPlaced) {
            fillHomeChest(world, home.method_10088(2), dweller);
        }

        placeIfAirAndSupported(world, home.method_10077(2), class_2246.field_10336.method_9564());
        placeBed(world, home.method_10076(2), class_2350.field_11043);

        if (world.method_8409().method_43057() < 0.45F) {
            placeIfAirAndSupported(world, home.method_10069(0, 0, 2), class_2246.field_10161.method_9564());
        }
    }

    /**
     * Does nothing unless the block entity at pos is a class_1263. It fills slots 0..5 with random
     * counts, for example slot 1 with 8..19 and slots 3 and 4 with 8..17, then calls method_5431
     * once after all writes.
     */
    private static void fillHomeChest(class_3218 world, class_2338 pos, DwellerEntity dweller) {
        class_2586 blockEntity = world.method_8321(pos);
        if (!(blockEntity instanceof class_1263 inventory)) {
            return;
        }
        inventory.method_5447(0, new class_1799(class_1802.field_8229, 2 + world.method_8409().method_43048(4)));
        inventory.method_5447(1, new class_1799(class_1802.field_8810, 8 + world.method_8409().method_43048(12)));
        inventory.method_5447(2, new class_1799(switch (dweller.getPersonality()) {
            case BUILDER -> class_1802.field_8118;
            case ORGANIZER -> class_1802.field_8106;
            case BRAT -> class_1802.field_8788;
            case EXPLORER -> class_1802.field_8895;
            case ZEN -> class_1802.field_8378;
            case MINER -> class_1802.field_8387;
            case REDSTONER -> class_1802.field_8725;
        }, 1 + world.method_8409().method_43048(5)));
        inventory.method_5447(3, new class_1799(class_1802.field_20412, 8 + world.method_8409().method_43048(10)));
        inventory.method_5447(4, new class_1799(class_1802.field_8118, 8 + world.method_8409().method_43048(10)));
        if (world.method_8409().method_43057() < 0.45F) {
            inventory.method_5447(5, new class_1799(class_1802.field_8107, 6 + world.method_8409().method_43048(10)));
        }
        blockEntity.method_5431();
    }

    private static void placeBed(class_3218 world, class_2338 foot, class_2350 facing) {
        // Head is one block past the foot in the facing direction. Both cells are checked before
        // either is written, so a bed is never left with only one half.
        class_2338 head = foot.method_10093(facing);
        if (!canPlaceHomeBlock(world, foot) || !canPlaceHomeBlock(world, head)) {
            return;
        }
        class_2680 base = class_2246.field_10120.method_9564().method_11657(class_2383.field_11177, facing);
        world.method_8652(foot, base.method_11657(class_2244.field_9967, class_2742.field_12557), 3);
        world.method_8652(head, base.method_11657(class_2244.field_9967, class_2742.field_12560), 3);
    }

    private static boolean placeIfAirAndSupported(class_3218 world, class_2338 pos, class_2680 state) {
        if (!canPlaceHomeBlock(world, pos)) {
            return false;
        }
        return world.method_8652(pos, state, 3);
    }

    private static boolean canPlaceHomeBlock(class_3218 world, class_2338 pos) {
        // The cell itself must pass method_22347, and the block below must pass method_26212, so
        // home blocks only go on top of a supporting block.
        return world.method_22347(pos) && world.method_8320(pos.method_10074()).method_26212(world, pos.method_10074());
    }

    private static int livingDwellers(class_3218 world) {
        // Counts only within 4096 blocks of the world spawn point, filtered by method_5805;
        // dwellers farther out do not count toward the cap.
        return world.method_8390(DwellerEntity.class, new class_238(world.method_43126()).method_1014(4096.0D), class_1309::method_5805).size();
    }

    private static class_1299<DwellerEntity> dwellerTypeFor(DwellerPersonality personality) {
        if (personality == null) {
            return BeldeLorEntities.DWELLER;
        }
        return switch (personality) {
            case BUILDER -> BeldeLorEntities.BUILDER_DWELLER;
            case ORGANIZER -> BeldeLorEntities.ORGANIZER_DWELLER;
            case BRAT -> BeldeLorEntities.BRAT_DWELLER;
            case EXPLORER -> BeldeLorEntities.EXPLORER_DWELLER;
            case ZEN -> BeldeLorEntities.ZEN_DWELLER;
            case MINER -> BeldeLorEntities.MINER_DWELLER;
            case REDSTONER -> BeldeLorEntities.REDSTONER_DWELLER;
        };
    }

    /**
     * Never returns null when center is non-null. It tries random loaded spots first, then the
     * heightmap column at center if that chunk is loaded and the spot passes the same checks, and
     * otherwise center itself, which may be unloaded or below ground.
     */
    public static class_2338 randomSurfacePos(class_3218 world, class_2338 center, int radius) {
        class_2338 loaded = randomLoadedSurfacePos(world, center, radius);
        if (loaded != null) {
            return loaded;
        }
        if (isChunkLoadedAt(world, center.method_10263(), center.method_10260())) {
            class_2338 pos = world.method_8598(class_2902.class_2903.field_13203, new class_2338(center.method_10263(), 0, center.method_10260()));
            if (world.method_22347(pos) && world.method_8320(pos.method_10074()).method_26212(world, pos.method_10074())) {
                return pos;
            }
        }
        return center;
    }

    private static class_2338 randomLoadedSurfacePos(class_3218 world, class_2338 center, int radius) {
        // 24 tries with x and z offsets between -radius and radius. Unloaded chunks are skipped
        // rather than loaded, and the result is null when every try fails, so callers must handle
        // null.
        for (int tries = 0; tries < 24; tries++) {
            int x = center.method_10263() + world.method_8409().method_39332(-radius, radius);
            int z = center.method_10260() + world.method_8409().method_39332(-radius, radius);
            if (!isChunkLoadedAt(world, x, z)) {
                continue;
            }
            class_2338 pos = world.method_8598(class_2902.class_2903.field_13203, new class_2338(x, 0, z));
            if (world.method_22347(pos) && world.method_8320(pos.method_10074()).method_26212(world, pos.method_10074())) {
                return pos;
            }
        }
        return null;
    }

    private static boolean isChunkLoadedAt(class_3218 world, int x, int z) {
        // An arithmetic shift turns block coordinates into chunk coordinates and rounds toward
        // negative infinity: x=33 gives chunk 2, x=-1 gives chunk -1.
        return world.method_8393(x >> 4, z >> 4);
    }

    private static void vanishGuests(class_3218 world) {
        // Uses the same 4096-block box around spawn as the guest count, so guests outside it are
        // left in place.
        for (GuestEntity guest : world.method_8390(GuestEntity.class, new class_238(world.method_43126()).method_1014(4096.0D), class_1309::method_5805)) {
            guest.method_31472();
        }
    }
}
