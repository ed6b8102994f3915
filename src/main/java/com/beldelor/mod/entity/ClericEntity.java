/*
 * Defines a stationary-goal dweller that turns remains items into remains entities and rests after
 * revivals. On the server, interacting while holding an item with remains data spawns a remains
 * entity just in front of the cleric, uses up one item and passes both to RemainsSystem, unless
 * the cleric is exhausted. Any other interaction gives a greeting chosen from the player's
 * recorded dweller kills. Player hits lower mood and social standing in BeldeLorWorldData and pick
 * a reply from past attack counts. Exhaustion is an absolute game-time deadline that
 * markRevivalPerformed extends and that NBT saves together with the revival count.
 */
package com.beldelor.mod.entity;

import com.beldelor.mod.i18n.BeldeLorText;
import com.beldelor.mod.item.RemainsData;
import com.beldelor.mod.world.BeldeLorWorldData;
import com.beldelor.mod.world.RemainsSystem;

import net.minecraft.class_1266;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1282;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1315;
import net.minecraft.class_1347;
import net.minecraft.class_1361;
import net.minecraft.class_1376;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3730;
import net.minecraft.class_5132;
import net.minecraft.class_5134;
import net.minecraft.class_5425;

import org.jetbrains.annotations.Nullable;

public class ClericEntity extends AbstractDwellerEntity {
    /**
     * Absolute game time (method_8510) until which isExhausted is true; it starts at 0, so a new
     * cleric is not exhausted.
     */
    private long exhaustedUntilTick;
    /**
     * Counts every revival reported through markRevivalPerformed, whether it succeeded or not.
     */
    private int timesRevived;

    public ClericEntity(class_1299<? extends ClericEntity> entityType, class_1937 world) {
        super(entityType, world);
    }

    /**
     * Starts from the shared base builder with 30.0 and overrides two attributes with cleric
     * values.
     */
    public static class_5132.class_5133 createClericAttributes() {
        return createBaseAttributes(30.0)
                .method_26868(class_5134.field_23719, 0.18)
                .method_26868(class_5134.field_23717, 48.0);
    }

    /**
     * Does not call super, so only these three goals run and none of the inherited ones do;
     * priority 0 is evaluated first.
     */
    @Override
    protected void method_5959() {
        field_6201.method_6277(0, new class_1347(this));
        field_6201.method_6277(8, new class_1361(this, class_1657.class, 8.0f));
        field_6201.method_6277(9, new class_1376(this));
    }

    @Override
    public class_1315 method_5943(class_5425 world, class_1266 difficulty, class_3730 spawnReason,
                                 @Nullable class_1315 entityData, @Nullable class_2487 entityNbt) {
        class_1315 initialized = super.method_5943(world, difficulty, spawnReason, entityData, entityNbt);
        // Skin, name, visible name and main-hand staff are fixed on every spawn rather than
        // rolled.
        setSkinVariant(300);
        method_5665(BeldeLorText.text("牧師"));
        method_5880(true);
        method_5673(class_1304.field_6173, namedStaff());
        return initialized;
    }

    @Override
    protected class_1269 method_5992(class_1657 player, class_1268 hand) {
        // Client-side calls and non-server players get the default handling, which also makes the
        // cast to class_3218 further down valid.
        if (method_37908().method_8608() || !(player instanceof class_3222 serverPlayer)) {
            return super.method_5992(player, hand);
        }
        method_5988().method_6226(player, 25.0f, 25.0f);
        class_1799 stack = player.method_5998(hand);
        if (RemainsData.hasData(stack) && method_37908() instanceof class_3218 serverWorld) {
            // While resting, the interaction still succeeds but the item is left untouched.
            if (isExhausted()) {
                speak("我需要休息。");
                return class_1269.field_5812;
            }
            // Spawn point is 1.2 blocks along the facing vector, lifted 0.05; at (10, 64, 10)
            // facing +x this gives (11.2, 64.05, 10).
            class_243 spawnPos = method_19538().method_1019(method_5720().method_1021(1.2)).method_1031(0.0, 0.05, 0.0);
            RemainsEntity remains = RemainsData.spawnFromItem(serverWorld, stack, spawnPos, method_36454());
            // A null result falls through to the greeting and keeps the item.
            if (remains != null) {
                // One item is consumed only after the entity really exists.
                stack.method_7934(1);
                RemainsSystem.acceptRemainsFromPlayer(serverWorld, this, remains, serverPlayer);
                return class_1269.field_5812;
            }
        }
        speak(greeting((class_3218) method_37908(), serverPlayer));
        return class_1269.field_5812;
    }

    @Override
    public boolean method_5643(class_1282 source, float amount) {
        // Only player attackers in a server world touch world data; every hit still reaches super
        // and deals damage.
        if (source.method_5529() instanceof class_3222 player && method_37908() instanceof class_3218 serverWorld) {
            BeldeLorWorldData data = BeldeLorWorldData.get(serverWorld);
            data.addCommunityMood(-30);
            data.addSocial(player.method_5667(), -100);
            data.addEvent("牧師被攻擊了。");
            // The count is read before addClericAttack records this hit, so attacks + 1 is this
            // hit's ordinal: first hit gives case 1, second case 2, third and later the default.
            int attacks = data.clericAttacks(player.method_5667());
            String line = switch (attacks + 1) {
                case 1 -> "為什麼？";
                case 2 -> "...我不會還手。";
                default -> "你要摧毀的，是治癒你的可能。";
            };
            speak(line);
            data.addClericAttack(player.method_5667());
        }
        return super.method_5643(source, amount);
    }

    public boolean isExhausted() {
        // The comparison is strict, so at exactly the deadline the cleric is rested again.
        return method_37908().method_8510() < exhaustedUntilTick;
    }

    public void exhaust(long ticks) {
        // Math.max never shortens a running rest: at time 1000 with deadline 30000, exhaust(12000)
        // computes 13000 and the deadline stays 30000.
        exhaustedUntilTick = Math.max(exhaustedUntilTick, method_37908().method_8510() + ticks);
    }

    public void markRevivalPerformed(boolean success) {
        timesRevived++;
        // A failed revival rests the cleric twice as long as a successful one.
        exhaust(success ? 12000L : 24000L);
    }

    public int getTimesRevived() {
        return timesRevived;
    }

    private static class_1799 namedStaff() {
        class_1799 staff = new class_1799(class_1802.field_8600);
        staff.method_7977(BeldeLorText.text("生命之杖"));
        return staff;
    }

    /**
     * Any recorded dweller kill by this player picks the fixed line; otherwise one of five lines
     * is drawn with the world's random.
     */
    private static String greeting(class_3218 world, class_3222 player) {
        int deaths = BeldeLorWorldData.get(world).dwellerKills(player.method_5667());
        if (deaths > 0) {
            return "...你帶著死亡來，也可以帶著生命來。";
        }
        String[] lines = {
                "你來了。",
                "生命需要幫助嗎？",
                "這裡歡迎帶著希望的人。",
                "三天的時間。這是生命離開的速度。",
                "死亡不是終點，但門會關上。"
        };
        return lines[world.method_8409().method_43048(lines.length)];
    }

    @Override
    public void method_5652(class_2487 nbt) {
        super.method_5652(nbt);
        nbt.method_10544("ExhaustedUntilTick", exhaustedUntilTick);
        nbt.method_10569("TimesRevived", timesRevived);
    }

    @Override
    public void method_5749(class_2487 nbt) {
        super.method_5749(nbt);
        // Absent keys read as 0, so older saves load as rested with no revivals.
        exhaustedUntilTick = nbt.method_10537("ExhaustedUntilTick");
        timesRevived = nbt.method_10550("TimesRevived");
    }
}
