// Stand-in for the game's sound event constants: only what Synavyr calls.
package net.minecraft;

/**
 * These fields are not final here, unlike the game's, so code can reassign them.
 */
public class class_3417 {
    public static class_3414 field_14600 = class_3414.of("entity.arrow.shoot");
    public static class_3414 field_14625 = class_3414.of("entity.player.attack.nodamage");
    public static class_3414 field_14706 = class_3414.of("entity.player.attack.sweep");
    public static class_3414 field_14709 = class_3414.of("entity.player.levelup");
    public static class_3414 field_14815 = class_3414.of("entity.villager.yes");
    public static class_3414 field_14840 = class_3414.of("entity.player.attack.strong");
    public static class_3414 field_14846 = class_3414.of("item.hoe.till");
    public static class_3414 field_14904 = class_3414.of("entity.player.death");
    public static class_3414 field_14914 = class_3414.of("entity.villager.no");
    public static class_3414 field_14933 = class_3414.of("entity.villager.trade");
    public static class_3414 field_15006 = class_3414.of("block.furnace.fire_crackle");
    public static class_3414 field_15016 = class_3414.of("entity.player.attack.crit");
    public static class_3414 field_15115 = class_3414.of("entity.player.hurt");
    public static class_3414 field_15150 = class_3414.of("item.shield.block");
    public static class_3414 field_15197 = class_3414.of("entity.item.pickup");
    public static class_3414 field_17265 = class_3414.of("block.bell.use");
    public static class_3414 field_17611 = class_3414.of("item.crop.plant");
    public static class_3414 field_19149 = class_3414.of("entity.villager.celebrate");
    public static class_3414 field_20614 = class_3414.of("entity.generic.eat");
}
