// Stand-in for the game's item constants: only what Synavyr calls.
package net.minecraft;

// The game's items the mod names, the item form of every block in class_2246 and the sixteen dyes,
// registered under their ids.
public class class_1802 {
    public static class_1792 field_8046;
    public static class_1792 field_8058;
    public static class_1792 field_8062;
    public static class_1792 field_8071;
    public static class_1792 field_8091;
    public static class_1792 field_8102;
    public static class_1792 field_8106;
    public static class_1792 field_8107;
    public static class_1792 field_8110;
    public static class_1792 field_8118;
    public static class_1792 field_8137;
    public static class_1792 field_8141;
    public static class_1792 field_8145;
    public static class_1792 field_8153;
    public static class_1792 field_8162;
    public static class_1792 field_8167;
    public static class_1792 field_8176;
    public static class_1792 field_8179;
    public static class_1792 field_8186;
    public static class_1792 field_8192;
    public static class_1792 field_8204;
    public static class_1792 field_8209;
    public static class_1792 field_8212;
    public static class_1792 field_8218;
    public static class_1792 field_8229;
    public static class_1792 field_8251;
    public static class_1792 field_8255;
    public static class_1792 field_8261;
    public static class_1792 field_8267;
    public static class_1792 field_8276;
    public static class_1792 field_8279;
    public static class_1792 field_8280;
    public static class_1792 field_8283;
    public static class_1792 field_8285;
    public static class_1792 field_8288;
    public static class_1792 field_8291;
    public static class_1792 field_8309;
    public static class_1792 field_8313;
    public static class_1792 field_8317;
    public static class_1792 field_8320;
    public static class_1792 field_8324;
    public static class_1792 field_8330;
    public static class_1792 field_8347;
    public static class_1792 field_8348;
    public static class_1792 field_8360;
    public static class_1792 field_8367;
    public static class_1792 field_8370;
    public static class_1792 field_8371;
    public static class_1792 field_8373;
    public static class_1792 field_8376;
    public static class_1792 field_8377;
    public static class_1792 field_8378;
    public static class_1792 field_8387;
    public static class_1792 field_8389;
    public static class_1792 field_8396;
    public static class_1792 field_8399;
    public static class_1792 field_8403;
    public static class_1792 field_8406;
    public static class_1792 field_8407;
    public static class_1792 field_8408;
    public static class_1792 field_8416;
    public static class_1792 field_8423;
    public static class_1792 field_8429;
    public static class_1792 field_8431;
    public static class_1792 field_8448;
    public static class_1792 field_8463;
    public static class_1792 field_8465;
    public static class_1792 field_8475;
    public static class_1792 field_8477;
    public static class_1792 field_8491;
    public static class_1792 field_8497;
    public static class_1792 field_8509;
    public static class_1792 field_8511;
    public static class_1792 field_8512;
    public static class_1792 field_8523;
    public static class_1792 field_8528;
    public static class_1792 field_8529;
    public static class_1792 field_8530;
    public static class_1792 field_8533;
    public static class_1792 field_8543;
    public static class_1792 field_8544;
    public static class_1792 field_8550;
    public static class_1792 field_8556;
    public static class_1792 field_8567;
    public static class_1792 field_8570;
    public static class_1792 field_8577;
    public static class_1792 field_8583;
    public static class_1792 field_8600;
    public static class_1792 field_8601;
    public static class_1792 field_8603;
    public static class_1792 field_8606;
    public static class_1792 field_8613;
    public static class_1792 field_8620;
    public static class_1792 field_8634;
    public static class_1792 field_8647;
    public static class_1792 field_8660;
    public static class_1792 field_8665;
    public static class_1792 field_8668;
    public static class_1792 field_8674;
    public static class_1792 field_8678;
    public static class_1792 field_8687;
    public static class_1792 field_8691;
    public static class_1792 field_8705;
    public static class_1792 field_8713;
    public static class_1792 field_8719;
    public static class_1792 field_8725;
    public static class_1792 field_8726;
    public static class_1792 field_8732;
    public static class_1792 field_8741;
    public static class_1792 field_8743;
    public static class_1792 field_8748;
    public static class_1792 field_8753;
    public static class_1792 field_8788;
    public static class_1792 field_8792;
    public static class_1792 field_8802;
    public static class_1792 field_8805;
    public static class_1792 field_8810;
    public static class_1792 field_8825;
    public static class_1792 field_8831;
    public static class_1792 field_8833;
    public static class_1792 field_8845;
    public static class_1792 field_8858;
    public static class_1792 field_8861;
    public static class_1792 field_8862;
    public static class_1792 field_8865;
    public static class_1792 field_8873;
    public static class_1792 field_8876;
    public static class_1792 field_8880;
    public static class_1792 field_8892;
    public static class_1792 field_8895;
    public static class_1792 field_16307;
    public static class_1792 field_16998;
    public static class_1792 field_17346;
    public static class_1792 field_17503;
    public static class_1792 field_17512;
    public static class_1792 field_17535;
    public static class_1792 field_19048;
    public static class_1792 field_20395;
    public static class_1792 field_20412;
    public static class_1792 field_22020;
    public static class_1792 field_22021;
    public static class_1792 field_22022;
    public static class_1792 field_22023;
    public static class_1792 field_22024;
    public static class_1792 field_22025;
    public static class_1792 field_22026;
    public static class_1792 field_22027;
    public static class_1792 field_22028;
    public static class_1792 field_22029;
    public static class_1792 field_22030;
    public static class_1792 field_22421;
    public static class_1792 field_27063;
    public static class_1792 field_27070;
    public static class_1792 field_28659;
    public static class_1792 field_29025;
    public static class_1792 field_33400;
    public static class_1792 field_33401;

    static {
        field_8162 = block(class_2246.field_10124);
        field_8118 = block(class_2246.field_10161);
        field_8106 = block(class_2246.field_10034);
        field_8465 = block(class_2246.field_9980);
        field_8732 = block(class_2246.field_10181);
        field_16307 = block(class_2246.field_16328);
        field_8320 = block(class_2246.field_10119);
        field_8792 = block(class_2246.field_10620);
        field_20395 = block(class_2246.field_10056);
        field_17346 = block(class_2246.field_17350);
        field_8212 = block(class_2246.field_10563);
        field_8376 = block(class_2246.field_10137);
        field_8691 = block(class_2246.field_10149);
        field_8141 = block(class_2246.field_10285);
        field_8280 = block(class_2246.field_10033);
        field_20412 = block(class_2246.field_10445);
        field_8583 = block(class_2246.field_10431);
        field_8831 = block(class_2246.field_10566);
        field_8110 = block(class_2246.field_10255);
        field_8858 = block(class_2246.field_10102);
        field_8880 = block(class_2246.field_10449);
        field_8491 = block(class_2246.field_10182);
        field_17503 = block(class_2246.field_10503);
        field_8530 = block(class_2246.field_10523);
        field_8865 = block(class_2246.field_10363);
        field_29025 = block(class_2246.field_29031);
        field_8291 = block(class_2246.field_10136);
        field_8810 = block(class_2246.field_10336).placing(class_2246.field_10099);
        field_8788 = block(class_2246.field_10121, new class_1792.class_1793().method_7889(16));
        field_8317 = aliased("wheat_seeds", class_2246.field_10293, new class_1792.class_1793());
        field_8179 = aliased("carrot", class_2246.field_10609, new class_1792.class_1793().food());
        field_8567 = aliased("potato", class_2246.field_10247, new class_1792.class_1793().food());
        field_8309 = aliased("beetroot_seeds", class_2246.field_10341, new class_1792.class_1793());
        field_8725 = aliased("redstone", class_2246.field_10091, new class_1792.class_1793());
        // food() takes no arguments, so every food item in this stub shares identical settings,
        // unlike the game, where each food restores its own amount of hunger and saturation.
        field_8279 = food("apple");
        field_8229 = food("bread");
        field_8512 = food("baked_potato");
        field_8046 = food("beef");
        field_8176 = food("cooked_beef");
        field_8389 = food("porkchop");
        field_8261 = food("cooked_porkchop");
        field_8726 = food("chicken");
        field_8544 = food("cooked_chicken");
        field_8748 = food("mutton");
        field_8347 = food("cooked_mutton");
        field_8429 = food("cod");
        field_8373 = food("cooked_cod");
        field_8209 = food("salmon");
        field_8509 = food("cooked_salmon");
        field_8423 = food("cookie");
        field_8497 = food("melon_slice");
        field_8741 = food("pumpkin_pie");
        field_8186 = food("beetroot");
        field_16998 = food("sweet_berries");
        field_28659 = food("glow_berries");
        field_8071 = food("golden_carrot");
        field_8511 = food("rotten_flesh");
        field_8463 = item("golden_apple", new class_1792.class_1793().food().method_7894(class_1814.field_8903));
        field_8367 = item("enchanted_golden_apple",
            new class_1792.class_1793().food().method_7894(class_1814.field_8904));
        field_8091 = weapon("wooden_sword", 59, 3.0, -2.4);
        field_8528 = weapon("stone_sword", 131, 4.0, -2.4);
        field_8371 = weapon("iron_sword", 250, 5.0, -2.4);
        field_8845 = weapon("golden_sword", 32, 3.0, -2.4);
        field_8802 = weapon("diamond_sword", 1561, 6.0, -2.4);
        field_22022 = weapon("netherite_sword", 2031, 7.0, -2.4);
        field_8406 = tool("wooden_axe", 59, 6.0, -3.2);
        field_8062 = tool("stone_axe", 131, 8.0, -3.2);
        field_8475 = tool("iron_axe", 250, 8.0, -3.1);
        field_8825 = tool("golden_axe", 32, 6.0, -3.0);
        field_8556 = tool("diamond_axe", 1561, 8.0, -3.0);
        field_22025 = tool("netherite_axe", 2031, 9.0, -3.0);
        field_8647 = tool("wooden_pickaxe", 59, 1.0, -2.8);
        field_8387 = tool("stone_pickaxe", 131, 2.0, -2.8);
        field_8403 = tool("iron_pickaxe", 250, 3.0, -2.8);
        field_8377 = tool("diamond_pickaxe", 1561, 4.0, -2.8);
        field_22024 = tool("netherite_pickaxe", 2031, 5.0, -2.8);
        field_8876 = tool("wooden_shovel", 59, 1.5, -3.0);
        field_22023 = tool("netherite_shovel", 2031, 5.5, -3.0);
        field_8167 = tool("wooden_hoe", 59, 0.0, -3.0);
        field_8431 = tool("stone_hoe", 131, 0.0, -2.0);
        field_22026 = tool("netherite_hoe", 2031, 0.0, 0.0);
        field_8102 = damageable("bow", 384);
        field_8399 = damageable("crossbow", 465);
        field_8378 = damageable("fishing_rod", 64);
        field_8255 = damageable("shield", 336);
        field_8833 = item("elytra", new class_1792.class_1793().maxDamage(432).method_7894(class_1814.field_8907));
        field_8267 = armor("leather_helmet", class_1304.field_6169, 55, 1, 0.0F);
        field_8577 = armor("leather_chestplate", class_1304.field_6174, 80, 3, 0.0F);
        field_8570 = armor("leather_leggings", class_1304.field_6172, 75, 2, 0.0F);
        field_8370 = armor("leather_boots", class_1304.field_6166, 65, 1, 0.0F);
        field_8283 = armor("chainmail_helmet", class_1304.field_6169, 165, 2, 0.0F);
        field_8873 = armor("chainmail_chestplate", class_1304.field_6174, 240, 5, 0.0F);
        field_8218 = armor("chainmail_leggings", class_1304.field_6172, 225, 4, 0.0F);
        field_8313 = armor("chainmail_boots", class_1304.field_6166, 195, 1, 0.0F);
        field_8743 = armor("iron_helmet", class_1304.field_6169, 165, 2, 0.0F);
        field_8523 = armor("iron_chestplate", class_1304.field_6174, 240, 6, 0.0F);
        field_8396 = armor("iron_leggings", class_1304.field_6172, 225, 5, 0.0F);
        field_8660 = armor("iron_boots", class_1304.field_6166, 195, 2, 0.0F);
        field_8862 = armor("golden_helmet", class_1304.field_6169, 77, 2, 0.0F);
        field_8678 = armor("golden_chestplate", class_1304.field_6174, 112, 5, 0.0F);
        field_8416 = armor("golden_leggings", class_1304.field_6172, 105, 3, 0.0F);
        field_8753 = armor("golden_boots", class_1304.field_6166, 91, 1, 0.0F);
        field_8805 = armor("diamond_helmet", class_1304.field_6169, 363, 3, 2.0F);
        field_8058 = armor("diamond_chestplate", class_1304.field_6174, 528, 8, 2.0F);
        field_8348 = armor("diamond_leggings", class_1304.field_6172, 495, 6, 2.0F);
        field_8285 = armor("diamond_boots", class_1304.field_6166, 429, 3, 2.0F);
        // Netherite armour gets only slot, durability, protection and toughness here, so it has no
        // knockback resistance; in the game each netherite piece also resists knockback.
        field_22027 = armor("netherite_helmet", class_1304.field_6169, 407, 3, 3.0F);
        field_22028 = armor("netherite_chestplate", class_1304.field_6174, 592, 8, 3.0F);
        field_22029 = armor("netherite_leggings", class_1304.field_6172, 555, 6, 3.0F);
        field_22030 = armor("netherite_boots", class_1304.field_6166, 481, 3, 3.0F);
        field_8330 = dye(class_1767.field_7954);
        field_8192 = dye(class_1767.field_7947);
        field_8408 = dye(class_1767.field_7942);
        field_19048 = dye(class_1767.field_7963);
        field_8543 = item("snowball", new class_1792.class_1793().method_7889(16));
        field_8634 = item("ender_pearl", new class_1792.class_1793().method_7889(16));
        field_8550 = item("bucket", new class_1792.class_1793().method_7889(16));
        field_8705 = item("water_bucket", new class_1792.class_1793().method_7889(1));
        field_8674 = item("writable_book", new class_1792.class_1793().method_7889(1));
        field_8360 = register("written_book", new WrittenBook());
        field_8533 = item("oak_boat", new class_1792.class_1793().method_7889(1));
        field_27070 = item("spyglass", new class_1792.class_1793().method_7889(1));
        field_8288 = item("totem_of_undying",
            new class_1792.class_1793().method_7889(1).method_7894(class_1814.field_8907));
        field_8613 = item("dragon_breath", new class_1792.class_1793().method_7894(class_1814.field_8907));
        field_8137 = item("nether_star", new class_1792.class_1793().method_7894(class_1814.field_8907));
        field_8668 = item("beacon", new class_1792.class_1793().method_7894(class_1814.field_8903));
        field_27063 = item("amethyst_shard");
        field_8107 = item("arrow");
        field_17512 = item("bamboo");
        field_8606 = item("bone");
        field_8324 = item("bone_meal");
        field_8529 = item("book");
        field_8665 = item("charcoal");
        field_8713 = item("coal");
        field_8251 = item("compass");
        field_22421 = item("crying_obsidian");
        field_8477 = item("diamond");
        field_8603 = item("diamond_block");
        field_8687 = item("emerald");
        field_8153 = item("feather");
        field_8204 = item("filled_map");
        field_8145 = item("flint");
        field_8601 = item("glowstone_dust");
        field_8620 = item("iron_ingot");
        field_8719 = item("lead");
        field_8895 = item("map");
        field_8448 = item("name_tag");
        field_22020 = item("netherite_ingot");
        field_22021 = item("netherite_scrap");
        field_17535 = item("oak_sapling");
        field_8892 = item("painting");
        field_8407 = item("paper");
        field_33401 = item("raw_copper");
        field_33400 = item("raw_iron");
        field_8600 = item("stick");
        field_8276 = item("string");
        field_8861 = item("wheat");
        for (class_1767 color : class_1767.values()) {
            if (class_1769.method_7803(color) == null) {
                dye(color);
            }
        }
        block(class_2246.field_10120, new class_1792.class_1793().method_7889(1));
        block(class_2246.field_10183, new class_1792.class_1793().method_7889(1));
        class_2378.Simple<class_2248> blocks = (class_2378.Simple<class_2248>) class_7923.field_41175;
        for (class_2960 id : blocks.ids()) {
            class_2248 block = blocks.method_10223(id);
            // Any remaining block that has an item gets a block item with default settings under
            // the block's own id. In the game, each block item is registered on its own with its
            // own settings.
            if (block.hasItem() && !class_1792.BLOCK_ITEMS.containsKey(block)) {
                block(block);
            }
        }
    }

    // Loads this class, and so registers every item above.
    static void bootstrap() {
    }

    private static class_1792 register(String path, class_1792 item) {
        return class_2378.method_10230(class_7923.field_41178, new class_2960("minecraft", path), item);
    }

    private static class_1792 item(String path) {
        return item(path, new class_1792.class_1793());
    }

    private static class_1792 item(String path, class_1792.class_1793 settings) {
        return register(path, new class_1792(settings));
    }

    private static class_1792 food(String path) {
        return item(path, new class_1792.class_1793().food());
    }

    private static class_1792 block(class_2248 block) {
        return block(block, new class_1792.class_1793());
    }

    private static class_1792 block(class_2248 block, class_1792.class_1793 settings) {
        class_2960 id = class_7923.field_41175.method_10221(block);
        return class_2378.method_10230(class_7923.field_41178, id, new class_1792(settings).placing(block));
    }

    // An item that places a block of another name (wheat_seeds plant wheat).
    private static class_1792 aliased(String path, class_2248 block, class_1792.class_1793 settings) {
        return register(path, new class_1792(settings).placing(block));
    }

    private static class_1792 weapon(String path, int durability, double damage, double speed) {
        return damageable(path, durability).attack(damage, speed, "Weapon modifier");
    }

    /**
     * A tool here carries only durability and an attack modifier, with no tier or mining speed. In
     * the game, a tool's material decides how fast it breaks the blocks it is made for.
     */
    private static class_1792 tool(String path, int durability, double damage, double speed) {
        return damageable(path, durability).attack(damage, speed, "Tool modifier");
    }

    private static class_1792 damageable(String path, int durability) {
        return item(path, new class_1792.class_1793().maxDamage(durability));
    }

    private static class_1792 armor(String path, class_1304 slot, int durability, int protection, float toughness) {
        return register(path, new class_1738(slot, durability, protection, toughness));
    }

    private static class_1792 dye(class_1767 color) {
        return register(color.method_7792() + "_dye", new class_1769(color));
    }

    // A written book is called by its title when it has one.
    private static final class WrittenBook extends class_1792 {
        WrittenBook() {
            super(new class_1792.class_1793().method_7889(16));
        }

        @Override
        class_2561 name(class_1799 stack) {
            class_2487 nbt = stack.method_7969();
            String title = nbt == null ? "" : nbt.method_10558("title");
            return title.isEmpty() ? super.name(stack) : class_2561.method_43470(title);
        }
    }
}
