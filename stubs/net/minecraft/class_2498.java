// Stand-in for the game's block sound group: only what Synavyr calls.
package net.minecraft;

public class class_2498 {
    static final class_2498 STONE = of("stone");
    static final class_2498 WOOD = of("wood");
    static final class_2498 GRASS = of("grass");
    static final class_2498 GRAVEL = of("gravel");
    static final class_2498 SAND = of("sand");
    static final class_2498 WOOL = of("wool");
    static final class_2498 METAL = of("metal");
    static final class_2498 ANVIL = of("anvil");
    static final class_2498 LANTERN = of("lantern");
    static final class_2498 LADDER = of("ladder");
    static final class_2498 SCAFFOLDING = of("scaffolding");
    static final class_2498 CANDLE = of("candle");
    static final class_2498 AMETHYST_BLOCK = of("amethyst_block");
    static final class_2498 MOSS = of("moss");
    static final class_2498 MOSS_CARPET = of("moss_carpet");
    static final class_2498 AZALEA_LEAVES = of("azalea_leaves");
    static final class_2498 DEEPSLATE = of("deepslate");
    static final class_2498 DEEPSLATE_BRICKS = of("deepslate_bricks");
    static final class_2498 POLISHED_DEEPSLATE = of("polished_deepslate");
    static final class_2498 MUD_BRICKS = of("mud_bricks");
    static final class_2498 PACKED_MUD = of("packed_mud");
    static final class_2498 BAMBOO_WOOD = of("bamboo_wood");
    static final class_2498 CHERRY_WOOD = of("cherry_wood");
    static final class_2498 NETHER_WOOD = of("nether_wood");
    static final class_2498 NETHER_STEM = of("stem");
    /**
     * The game's glass group has its own glass step and place sounds; this stub reuses the stone
     * ones.
     */
    static final class_2498 GLASS = new class_2498("block.glass.break", "block.stone.step", "block.stone.place");
    static final class_2498 CROP = new class_2498("block.crop.break", "block.grass.step", "item.crop.plant");

    private final class_3414 breakSound;
    private final class_3414 stepSound;
    private final class_3414 placeSound;

    /**
     * Only three sounds are kept here, while the game's group also carries volume, pitch, and hit
     * and fall sounds.
     */
    private class_2498(String breakSound, String stepSound, String placeSound) {
        this.breakSound = class_3414.of(breakSound);
        this.stepSound = class_3414.of(stepSound);
        this.placeSound = class_3414.of(placeSound);
    }

    private static class_2498 of(String material) {
        String prefix = "block." + material;
        return new class_2498(prefix + ".break", prefix + ".step", prefix + ".place");
    }

    public class_3414 method_10595() {
        return breakSound;
    }

    public class_3414 method_10594() {
        return stepSound;
    }

    public class_3414 method_10598() {
        return placeSound;
    }
}
