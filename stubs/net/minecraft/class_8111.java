// Stand-in for the game's damage type keys: only what Synavyr calls.
package net.minecraft;

/**
 * Only these thirteen damage type keys exist here; the game declares many more.
 */
public interface class_8111 {
    class_5321<class_8110> field_42331 = class_5321.of("minecraft:player_explosion");
    class_5321<class_8110> field_42332 = class_5321.of("minecraft:explosion");
    class_5321<class_8110> field_42335 = class_5321.of("minecraft:in_fire");
    class_5321<class_8110> field_42336 = class_5321.of("minecraft:lightning_bolt");
    class_5321<class_8110> field_42337 = class_5321.of("minecraft:on_fire");
    class_5321<class_8110> field_42338 = class_5321.of("minecraft:lava");
    class_5321<class_8110> field_42342 = class_5321.of("minecraft:drown");
    class_5321<class_8110> field_42343 = class_5321.of("minecraft:starve");
    class_5321<class_8110> field_42344 = class_5321.of("minecraft:cactus");
    class_5321<class_8110> field_42345 = class_5321.of("minecraft:fall");
    class_5321<class_8110> field_42350 = class_5321.of("minecraft:wither");
    class_5321<class_8110> field_42356 = class_5321.of("minecraft:falling_block");
    class_5321<class_8110> field_42357 = class_5321.of("minecraft:falling_anvil");
}
