// Stand-in for the game's block constants: only what Synavyr calls.
package net.minecraft;

// The game's blocks the mod names (plus bedrock for the world floor), registered under their ids.
public class class_2246 {
    /**
     * Only the blocks set in the static block below exist in this stub, while the game's block
     * class declares several hundred, and these fields are not final, unlike the game's.
     */
    public static class_2248 field_9975;
    public static class_2248 field_9977;
    public static class_2248 field_9980;
    public static class_2248 field_9983;
    public static class_2248 field_9987;
    public static class_2248 field_9989;
    public static class_2248 field_9995;
    public static class_2248 field_10002;
    public static class_2248 field_10010;
    public static class_2248 field_10020;
    public static class_2248 field_10028;
    public static class_2248 field_10031;
    public static class_2248 field_10033;
    public static class_2248 field_10034;
    public static class_2248 field_10037;
    public static class_2248 field_10040;
    public static class_2248 field_10043;
    public static class_2248 field_10056;
    public static class_2248 field_10071;
    public static class_2248 field_10074;
    public static class_2248 field_10075;
    public static class_2248 field_10080;
    public static class_2248 field_10083;
    public static class_2248 field_10086;
    public static class_2248 field_10091;
    public static class_2248 field_10093;
    public static class_2248 field_10099;
    public static class_2248 field_10102;
    public static class_2248 field_10104;
    public static class_2248 field_10105;
    public static class_2248 field_10112;
    public static class_2248 field_10115;
    public static class_2248 field_10119;
    public static class_2248 field_10120;
    public static class_2248 field_10121;
    public static class_2248 field_10124;
    public static class_2248 field_10132;
    public static class_2248 field_10136;
    public static class_2248 field_10137;
    public static class_2248 field_10144;
    public static class_2248 field_10146;
    public static class_2248 field_10148;
    public static class_2248 field_10149;
    public static class_2248 field_10161;
    public static class_2248 field_10167;
    public static class_2248 field_10179;
    public static class_2248 field_10181;
    public static class_2248 field_10182;
    public static class_2248 field_10183;
    public static class_2248 field_10191;
    public static class_2248 field_10212;
    public static class_2248 field_10214;
    public static class_2248 field_10218;
    public static class_2248 field_10219;
    public static class_2248 field_10226;
    public static class_2248 field_10243;
    public static class_2248 field_10247;
    public static class_2248 field_10253;
    public static class_2248 field_10255;
    public static class_2248 field_10257;
    public static class_2248 field_10259;
    public static class_2248 field_10261;
    public static class_2248 field_10285;
    public static class_2248 field_10290;
    public static class_2248 field_10293;
    public static class_2248 field_10294;
    public static class_2248 field_10299;
    public static class_2248 field_10306;
    public static class_2248 field_10313;
    public static class_2248 field_10314;
    public static class_2248 field_10319;
    public static class_2248 field_10334;
    public static class_2248 field_10336;
    public static class_2248 field_10338;
    public static class_2248 field_10340;
    public static class_2248 field_10341;
    public static class_2248 field_10359;
    public static class_2248 field_10360;
    public static class_2248 field_10362;
    public static class_2248 field_10363;
    public static class_2248 field_10380;
    public static class_2248 field_10382;
    public static class_2248 field_10393;
    public static class_2248 field_10414;
    public static class_2248 field_10415;
    public static class_2248 field_10416;
    public static class_2248 field_10418;
    public static class_2248 field_10428;
    public static class_2248 field_10431;
    public static class_2248 field_10442;
    public static class_2248 field_10445;
    public static class_2248 field_10446;
    public static class_2248 field_10449;
    public static class_2248 field_10454;
    public static class_2248 field_10459;
    public static class_2248 field_10466;
    public static class_2248 field_10479;
    public static class_2248 field_10490;
    public static class_2248 field_10495;
    public static class_2248 field_10500;
    public static class_2248 field_10503;
    public static class_2248 field_10504;
    public static class_2248 field_10511;
    public static class_2248 field_10512;
    public static class_2248 field_10514;
    public static class_2248 field_10523;
    public static class_2248 field_10524;
    public static class_2248 field_10533;
    public static class_2248 field_10535;
    public static class_2248 field_10536;
    public static class_2248 field_10543;
    public static class_2248 field_10545;
    public static class_2248 field_10554;
    public static class_2248 field_10560;
    public static class_2248 field_10563;
    public static class_2248 field_10566;
    public static class_2248 field_10573;
    public static class_2248 field_10591;
    public static class_2248 field_10609;
    public static class_2248 field_10617;
    public static class_2248 field_10620;
    public static class_2248 field_10625;
    public static class_2248 field_16328;
    public static class_2248 field_16329;
    public static class_2248 field_16330;
    public static class_2248 field_16332;
    public static class_2248 field_16333;
    public static class_2248 field_16334;
    public static class_2248 field_16335;
    public static class_2248 field_16492;
    public static class_2248 field_16541;
    public static class_2248 field_17350;
    public static class_2248 field_17563;
    public static class_2248 field_22092;
    public static class_2248 field_22118;
    public static class_2248 field_22126;
    public static class_2248 field_22128;
    public static class_2248 field_22132;
    public static class_2248 field_22422;
    public static class_2248 field_23869;
    public static class_2248 field_27099;
    public static class_2248 field_27120;
    public static class_2248 field_27159;
    public static class_2248 field_28674;
    public static class_2248 field_28680;
    public static class_2248 field_28681;
    public static class_2248 field_28888;
    public static class_2248 field_28894;
    public static class_2248 field_28900;
    public static class_2248 field_29027;
    public static class_2248 field_29029;
    public static class_2248 field_29030;
    public static class_2248 field_29031;
    public static class_2248 field_29219;
    public static class_2248 field_37545;
    public static class_2248 field_37556;
    public static class_2248 field_37557;
    public static class_2248 field_37564;
    public static class_2248 field_37565;
    public static class_2248 field_37577;
    public static class_2248 field_40290;
    public static class_2248 field_40292;
    public static class_2248 field_40294;
    public static class_2248 field_41072;
    public static class_2248 field_42729;
    public static class_2248 field_42746;
    public static class_2248 field_42747;
    public static class_2248 field_42751;

    private static final class_2769<class_2350> FACING = class_2383.field_11177;

    static {
        field_10124 = open("air", 0.0F, class_2498.STONE).asAir();
        field_10543 = open("void_air", 0.0F, class_2498.STONE).asAir().withoutItem();
        field_10243 = open("cave_air", 0.0F, class_2498.STONE).asAir().withoutItem();
        field_9987 = solid("bedrock", -1.0F, class_2498.STONE);
        field_10340 = solid("stone", 1.5F, class_2498.STONE);
        field_10115 = solid("andesite", 1.5F, class_2498.STONE);
        field_10093 = solid("polished_andesite", 1.5F, class_2498.STONE);
        field_10219 = solid("grass_block", 0.6F, class_2498.GRASS);
        field_10566 = solid("dirt", 0.5F, class_2498.GRAVEL);
        field_10253 = solid("coarse_dirt", 0.5F, class_2498.GRAVEL);
        field_10445 = solid("cobblestone", 2.0F, class_2498.STONE);
        field_10161 = solid("oak_planks", 2.0F, class_2498.WOOD);
        field_9975 = solid("spruce_planks", 2.0F, class_2498.WOOD);
        field_10148 = solid("birch_planks", 2.0F, class_2498.WOOD);
        field_10334 = solid("jungle_planks", 2.0F, class_2498.WOOD);
        field_10218 = solid("acacia_planks", 2.0F, class_2498.WOOD);
        field_10075 = solid("dark_oak_planks", 2.0F, class_2498.WOOD);
        field_37577 = solid("mangrove_planks", 2.0F, class_2498.WOOD);
        field_42751 = solid("cherry_planks", 2.0F, class_2498.CHERRY_WOOD);
        field_40294 = solid("bamboo_planks", 2.0F, class_2498.BAMBOO_WOOD);
        field_10382 = open("water", 100.0F, class_2498.STONE).withFluid(class_3611.WATER);
        field_10102 = solid("sand", 0.5F, class_2498.SAND);
        field_10255 = solid("gravel", 0.6F, class_2498.GRAVEL);
        field_10212 = solid("iron_ore", 3.0F, class_2498.STONE);
        field_29027 = solid("deepslate_iron_ore", 4.5F, class_2498.DEEPSLATE);
        field_27120 = solid("copper_ore", 3.0F, class_2498.STONE);
        field_10418 = solid("coal_ore", 3.0F, class_2498.STONE);
        field_29219 = solid("deepslate_coal_ore", 4.5F, class_2498.DEEPSLATE);
        // Logs get no properties in this stub, whereas the game's logs carry an axis state.
        field_10431 = solid("oak_log", 2.0F, class_2498.WOOD);
        field_10037 = solid("spruce_log", 2.0F, class_2498.WOOD);
        field_10511 = solid("birch_log", 2.0F, class_2498.WOOD);
        field_10306 = solid("jungle_log", 2.0F, class_2498.WOOD);
        field_10533 = solid("acacia_log", 2.0F, class_2498.WOOD);
        field_42729 = solid("cherry_log", 2.0F, class_2498.CHERRY_WOOD);
        field_10010 = solid("dark_oak_log", 2.0F, class_2498.WOOD);
        field_37545 = solid("mangrove_log", 2.0F, class_2498.WOOD);
        field_41072 = solid("bamboo_block", 2.0F, class_2498.BAMBOO_WOOD);
        // Leaves get no properties here, unlike the game's leaves, which keep distance, persistent
        // and waterlogged states.
        field_10503 = cube("oak_leaves", 0.2F, class_2498.GRASS);
        field_28674 = cube("flowering_azalea_leaves", 0.2F, class_2498.AZALEA_LEAVES);
        field_10033 = cube("glass", 0.3F, class_2498.GLASS);
        field_10120 = register("white_bed", new class_2244());
        field_10167 = open("rail", 0.7F, class_2498.METAL);
        field_10479 = weed("grass");
        field_10112 = weed("fern");
        field_10428 = weed("dead_bush");
        field_10560 = solid("piston", 1.5F, class_2498.STONE);
        field_10446 = wool("white_wool");
        field_10294 = wool("light_blue_wool");
        field_10490 = wool("yellow_wool");
        field_10028 = wool("lime_wool");
        field_10459 = wool("pink_wool");
        field_10259 = wool("purple_wool");
        field_10514 = wool("blue_wool");
        field_10314 = wool("red_wool");
        field_10146 = wool("black_wool");
        field_10182 = plant("dandelion");
        field_10449 = plant("poppy");
        field_10086 = plant("blue_orchid");
        field_10226 = plant("allium");
        field_10573 = plant("azure_bluet");
        field_10554 = plant("oxeye_daisy");
        field_9995 = plant("cornflower");
        field_10074 = plant("lily_of_the_valley");
        field_10104 = solid("bricks", 2.0F, class_2498.STONE);
        field_10504 = solid("bookshelf", 1.5F, class_2498.WOOD);
        field_9989 = solid("mossy_cobblestone", 2.0F, class_2498.STONE);
        field_10336 = open("torch", 0.0F, class_2498.WOOD);
        field_10099 = open("wall_torch", 0.0F, class_2498.WOOD, FACING).withoutItem();
        // Stairs carry only the facing property in this stub, while the game's stairs also have
        // half, shape and waterlogged states.
        field_10563 = partial("oak_stairs", 2.0F, class_2498.WOOD, FACING);
        field_10034 = register("chest", new class_2281());
        field_10091 = open("redstone_wire", 0.0F, class_2498.STONE);
        field_10442 = solid("diamond_ore", 3.0F, class_2498.STONE);
        field_29029 = solid("deepslate_diamond_ore", 4.5F, class_2498.DEEPSLATE);
        field_9980 = solid("crafting_table", 2.5F, class_2498.WOOD);
        field_10293 = register("wheat", new class_2302(7));
        field_10362 = partial("farmland", 0.6F, class_2498.GRAVEL);
        field_10181 = furnace("furnace", class_2586.Furnace.Kind.FURNACE);
        field_10121 = register("oak_sign", new class_2508());
        field_10149 = register("oak_door", new class_2323());
        field_9983 = partial("ladder", 0.4F, class_2498.LADDER, FACING);
        // The lever has only facing here, whereas the game's lever also has a face and a powered
        // state.
        field_10363 = open("lever", 0.5F, class_2498.WOOD, FACING);
        field_10080 = solid("redstone_ore", 3.0F, class_2498.STONE);
        field_29030 = solid("deepslate_redstone_ore", 4.5F, class_2498.DEEPSLATE);
        field_10523 = open("redstone_torch", 0.0F, class_2498.WOOD);
        // Fences get no properties in this stub, unlike the game's fences, which have a connection
        // state for each horizontal side plus waterlogged.
        field_10620 = partial("oak_fence", 2.0F, class_2498.WOOD);
        field_10020 = partial("spruce_fence", 2.0F, class_2498.WOOD);
        field_10299 = partial("birch_fence", 2.0F, class_2498.WOOD);
        field_10319 = partial("jungle_fence", 2.0F, class_2498.WOOD);
        field_10144 = partial("acacia_fence", 2.0F, class_2498.WOOD);
        field_10132 = partial("dark_oak_fence", 2.0F, class_2498.WOOD);
        field_37565 = partial("mangrove_fence", 2.0F, class_2498.WOOD);
        field_42747 = partial("cherry_fence", 2.0F, class_2498.CHERRY_WOOD);
        field_40290 = partial("bamboo_fence", 2.0F, class_2498.BAMBOO_WOOD);
        field_22132 = partial("crimson_fence", 2.0F, class_2498.NETHER_WOOD);
        field_10261 = solid("pumpkin", 1.0F, class_2498.WOOD);
        field_10183 = partial("cake", 0.5F, class_2498.WOOL);
        field_10137 = partial("oak_trapdoor", 3.0F, class_2498.WOOD, FACING, class_2323.field_10945);
        field_10056 = solid("stone_bricks", 1.5F, class_2498.STONE);
        field_10416 = solid("cracked_stone_bricks", 1.5F, class_2498.STONE);
        field_10285 = partial("glass_pane", 0.3F, class_2498.GLASS);
        field_10545 = solid("melon", 1.0F, class_2498.WOOD);
        field_10524 = solid("redstone_lamp", 0.3F, class_2498.GLASS);
        field_10625 = partial("cobblestone_wall", 2.0F, class_2498.STONE);
        field_10495 = partial("flower_pot", 0.0F, class_2498.STONE);
        field_10609 = register("carrots", new class_2302(7));
        field_10247 = register("potatoes", new class_2302(7));
        field_10535 = partial("anvil", 5.0F, class_2498.ANVIL, FACING);
        field_10105 = partial("chipped_anvil", 5.0F, class_2498.ANVIL, FACING);
        field_10414 = partial("damaged_anvil", 5.0F, class_2498.ANVIL, FACING);
        field_10380 = register("trapped_chest", new class_2281());
        field_10002 = solid("redstone_block", 5.0F, class_2498.METAL);
        field_10359 = solid("hay_block", 0.5F, class_2498.GRASS);
        field_10466 = carpet("white_carpet");
        field_9977 = carpet("orange_carpet");
        field_10290 = carpet("light_blue_carpet");
        field_10512 = carpet("yellow_carpet");
        field_10040 = carpet("lime_carpet");
        field_10393 = carpet("pink_carpet");
        field_10591 = carpet("gray_carpet");
        field_10043 = carpet("blue_carpet");
        field_10338 = carpet("green_carpet");
        field_10536 = carpet("red_carpet");
        field_10415 = solid("terracotta", 1.25F, class_2498.STONE);
        field_10214 = weed("tall_grass");
        field_10313 = weed("large_fern");
        // Slabs carry no properties here, while the game's slabs have a type state (bottom, top or
        // double) and a waterlogged state.
        field_10119 = partial("oak_slab", 2.0F, class_2498.WOOD);
        field_10071 = partial("spruce_slab", 2.0F, class_2498.WOOD);
        field_10257 = partial("birch_slab", 2.0F, class_2498.WOOD);
        field_10617 = partial("jungle_slab", 2.0F, class_2498.WOOD);
        field_10031 = partial("acacia_slab", 2.0F, class_2498.WOOD);
        field_42746 = partial("cherry_slab", 2.0F, class_2498.CHERRY_WOOD);
        field_10500 = partial("dark_oak_slab", 2.0F, class_2498.WOOD);
        field_37564 = partial("mangrove_slab", 2.0F, class_2498.WOOD);
        field_40292 = partial("bamboo_slab", 2.0F, class_2498.BAMBOO_WOOD);
        field_10454 = partial("stone_slab", 2.0F, class_2498.STONE);
        field_10136 = partial("smooth_stone_slab", 2.0F, class_2498.STONE);
        field_10191 = partial("brick_slab", 2.0F, class_2498.STONE);
        field_10360 = solid("smooth_stone", 2.0F, class_2498.STONE);
        field_10341 = register("beetroots", new class_2302(3));
        field_10179 = solid("note_block", 0.8F, class_2498.WOOD);
        field_16492 = partial("scaffolding", 0.0F, class_2498.SCAFFOLDING);
        field_10083 = solid("loom", 2.5F, class_2498.WOOD, FACING);
        field_16328 = solid("barrel", 2.5F, class_2498.WOOD).withBlockEntity(class_2586.Container::barrel);
        field_16334 = furnace("smoker", class_2586.Furnace.Kind.SMOKER);
        field_16333 = furnace("blast_furnace", class_2586.Furnace.Kind.BLAST_FURNACE);
        field_16329 = solid("smithing_table", 2.5F, class_2498.WOOD);
        field_16335 = partial("stonecutter", 3.5F, class_2498.STONE, FACING);
        field_16332 = partial("bell", 5.0F, class_2498.ANVIL, FACING).withBlockEntity(class_2586.Plain::new);
        field_16541 = partial("lantern", 3.5F, class_2498.LANTERN);
        field_17350 = partial("campfire", 2.0F, class_2498.WOOD, FACING).withBlockEntity(class_2586.Plain::new);
        field_17563 = partial("composter", 0.6F, class_2498.WOOD);
        field_16330 = partial("lectern", 2.5F, class_2498.WOOD, FACING).withBlockEntity(class_2586.Plain::new);
        field_22118 = solid("crimson_stem", 2.0F, class_2498.NETHER_STEM);
        field_22126 = solid("crimson_planks", 2.0F, class_2498.NETHER_WOOD);
        field_22128 = partial("crimson_slab", 2.0F, class_2498.NETHER_WOOD);
        field_22092 = open("soul_torch", 0.0F, class_2498.WOOD);
        field_22422 = solid("target", 0.5F, class_2498.GRASS);
        field_23869 = solid("blackstone", 1.5F, class_2498.STONE);
        field_27099 = partial("candle", 0.1F, class_2498.CANDLE);
        field_27159 = solid("amethyst_block", 1.5F, class_2498.AMETHYST_BLOCK);
        field_28680 = partial("moss_carpet", 0.1F, class_2498.MOSS_CARPET);
        field_28681 = solid("moss_block", 0.1F, class_2498.MOSS);
        field_28888 = solid("deepslate", 3.0F, class_2498.DEEPSLATE);
        field_29031 = solid("cobbled_deepslate", 3.5F, class_2498.DEEPSLATE);
        field_28894 = partial("polished_deepslate_slab", 3.5F, class_2498.POLISHED_DEEPSLATE);
        field_28900 = solid("deepslate_bricks", 3.5F, class_2498.DEEPSLATE_BRICKS);
        field_37556 = solid("packed_mud", 1.0F, class_2498.PACKED_MUD);
        field_37557 = solid("mud_bricks", 1.5F, class_2498.MUD_BRICKS);
    }

    // Loads this class, and so registers every block above.
    static void bootstrap() {
    }

    private static class_2248 solid(String path, float hardness, class_2498 sounds, class_2769<?>... properties) {
        return register(path, new class_2248(hardness, sounds, class_2248.Shape.SOLID, properties));
    }

    private static class_2248 cube(String path, float hardness, class_2498 sounds) {
        return register(path, new class_2248(hardness, sounds, class_2248.Shape.CUBE));
    }

    private static class_2248 partial(String path, float hardness, class_2498 sounds, class_2769<?>... properties) {
        return register(path, new class_2248(hardness, sounds, class_2248.Shape.PARTIAL, properties));
    }

    private static class_2248 open(String path, float hardness, class_2498 sounds, class_2769<?>... properties) {
        return register(path, new class_2248(hardness, sounds, class_2248.Shape.NONE, properties));
    }

    private static class_2248 plant(String path) {
        return open(path, 0.0F, class_2498.GRASS);
    }

    private static class_2248 weed(String path) {
        return plant(path).replaceable();
    }

    private static class_2248 wool(String path) {
        return solid(path, 0.8F, class_2498.WOOL);
    }

    private static class_2248 carpet(String path) {
        return partial(path, 0.1F, class_2498.WOOL);
    }

    /**
     * Furnaces, smokers and blast furnaces get only the facing property in this stub, whereas the
     * game's versions also carry a lit state.
     */
    private static class_2248 furnace(String path, class_2586.Furnace.Kind kind) {
        return solid(path, 3.5F, class_2498.STONE, FACING).withBlockEntity(pos -> new class_2586.Furnace(pos, kind));
    }

    private static class_2248 register(String path, class_2248 block) {
        return class_2378.method_10230(class_7923.field_41175, new class_2960("minecraft", path), block);
    }
}
