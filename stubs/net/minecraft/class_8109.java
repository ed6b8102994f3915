// Stand-in for the game's damage source factory: only what Synavyr calls.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_8109 {
    private final Map<String, class_8110> types = new HashMap<>();

    public class_1282 method_48812(class_1309 a0) {
        return create("mob_attack", "mob", a0, a0);
    }

    public class_1282 playerAttack(class_1657 player) {
        return create("player_attack", "player", player, player);
    }

    // An explosion set off by the entity, which is its cause.
    class_1282 explosion(class_1297 source) {
        return create("explosion", "explosion.player", source, source);
    }

    public class_1282 generic() {
        return create("generic", "generic", null, null);
    }

    class_1282 fall() {
        return create("fall", "fall", null, null);
    }

    class_1282 drown() {
        return create("drown", "drown", null, null);
    }

    class_1282 lava() {
        return create("lava", "lava", null, null);
    }

    class_1282 inFire() {
        return create("in_fire", "inFire", null, null);
    }

    class_1282 onFire() {
        return create("on_fire", "onFire", null, null);
    }

    /**
     * Damage types are made here on first use, unlike the game, which looks them up in its damage
     * type registry.
     */
    private class_1282 create(String path, String msgId, class_1297 source, class_1297 attacker) {
        class_8110 type = types.computeIfAbsent(path, p -> new class_8110(msgId));
        return new class_1282(class_5321.of("minecraft:" + path), type, source, attacker);
    }
}
