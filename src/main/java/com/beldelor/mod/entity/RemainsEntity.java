/*
 * Models a dead dweller's body as a still, gravity-free entity that keeps a copy of the victim's
 * inventory and worn gear, decays through five stages and expires three in-game days after death.
 * initializeFrom copies the victim's identity, looks and items once at death. Each server tick
 * then pins the body in place, refreshes its name tag, follows an NPC carrier and passes expiry to
 * RemainsSystem. Players loot it with a plain click and take it as an item with a sneak-click. A
 * server player's hit goes to RemainsSystem.desecrate instead of dealing damage, and all state
 * round-trips through NBT.
 */
package com.beldelor.mod.entity;

import com.beldelor.mod.i18n.BeldeLorText;
import com.beldelor.mod.item.RemainsData;
import com.beldelor.mod.personality.DwellerPersonality;
import com.beldelor.mod.world.RemainsSystem;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.class_1262;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2371;
import net.minecraft.class_238;
import net.minecraft.class_2394;
import net.minecraft.class_2398;
import net.minecraft.class_2487;
import net.minecraft.class_2512;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5132;
import net.minecraft.class_5134;
import net.minecraft.class_8111;

public class RemainsEntity extends AbstractDwellerEntity {
    private UUID victimUuid;
    /**
     * Placeholder name used whenever the dweller's name or a saved name is blank; initializeFrom,
     * applySerialized and NBT reading all use the same fallback.
     */
    private String victimName = "有人";
    private DwellerPersonality victimPersonality = DwellerPersonality.ZEN;
    private long deathTick;
    private long deathDay;
    /**
     * Starts as plain text rather than a key, so deathCauseText shows it as the generic cause
     * until initializeFrom or loading replaces it.
     */
    private String deathCause = "未知";
    /**
     * tickCarrier clears this player-carrier UUID on every server tick, while npcCarrierUuid lasts
     * as long as the carrying dweller is found alive.
     */
    private UUID carrierUuid;
    private UUID npcCarrierUuid;
    private class_2338 originalHome;
    /**
     * 42 slots: 0 to 35 mirror the victim's stored inventory, and 36 onward hold copies of
     * equipped items.
     */
    private final class_2371<class_1799> victimInventory = class_2371.method_10213(36 + 6, class_1799.field_8037);

    public RemainsEntity(class_1299<? extends RemainsEntity> entityType, class_1937 world) {
        super(entityType, world);
        // The body passes through blocks and ignores gravity from the moment it is created; tick
        // reapplies no-gravity on every server tick.
        this.field_5960 = true;
        this.method_5875(true);
    }

    /**
     * Health of 1, zero movement speed and a follow range of 8; the empty goal setup below means
     * none of these drive any AI.
     */
    public static class_5132.class_5133 createRemainsAttributes() {
        return AbstractDwellerEntity.createBaseAttributes(1.0D)
            .method_26868(class_5134.field_23719, 0.0D)
            .method_26868(class_5134.field_23717, 8.0D);
    }

    /**
     * Replaces the base goal setup without calling super, so remains have no goals at all.
     */
    @Override
    protected void method_5959() {
    }

    @Override
    public void method_5773() {
        // The base tick runs on both sides; everything after the client check is server-only.
        super.method_5773();
        if (this.method_37908().method_8608()) {
            return;
        }
        // Reapplied every tick, so the body can't ride anything, drift from leftover velocity, or
        // lose no-gravity even if something else changed these.
        this.method_5875(true);
        if (this.method_5765()) {
            this.method_5848();
        }
        this.method_18800(0.0D, 0.0D, 0.0D);
        // The name tag is rebuilt from victimName every tick and kept visible.
        this.method_5665(BeldeLorText.text("遺體：").method_27693(this.victimName));
        this.method_5880(true);
        if (this.method_37908() instanceof class_3218 serverWorld) {
            this.tickCarrier(serverWorld);
            // Particles appear every 40 ticks, and the particle type follows the current stage.
            if (serverWorld.method_8510() % 40L == 0L) {
                serverWorld.method_14199(this.particleForStage(), this.method_23317(), this.method_23318() + 0.4D, this.method_23321(), 4, 0.22D, 0.12D, 0.22D, 0.0D);
            }
            // Expiry happens after 72000 ticks (three days of 24000 each). stage() reports 5 from
            // age 72000, so expiry at age 72001 comes one tick into stage 5.
            if (serverWorld.method_8510() - this.deathTick > 24000L * 3L) {
                RemainsSystem.expire(serverWorld, this);
            }
        }
    }

    /**
     * An NPC carrier found alive pulls the body to its position, 0.1 above its feet and facing its
     * yaw, and is stopped from sprinting. A missing or dead carrier is forgotten. The player
     * carrier UUID is dropped either way, so it lasts at most until the next server tick.
     */
    private void tickCarrier(class_3218 serverWorld) {
        if (this.npcCarrierUuid != null) {
            DwellerEntity carrier = findDweller(serverWorld, this.npcCarrierUuid);
            if (carrier != null && carrier.method_5805()) {
                this.method_5808(carrier.method_23317(), carrier.method_23318() + 0.1D, carrier.method_23321(), carrier.method_36454(), 0.0F);
                carrier.method_5728(false);
                return;
            }
            this.npcCarrierUuid = null;
        }
        if (this.carrierUuid != null) {
            this.carrierUuid = null;
        }
    }

    // Looks up the carrying dweller by its UUID in the world.
    private static DwellerEntity findDweller(class_3218 serverWorld, UUID uuid) {
        // Gives null for an unloaded entity, a non-dweller or a dead one; tickCarrier treats that
        // as having no carrier.
        if (serverWorld.method_14190(uuid) instanceof DwellerEntity dweller && dweller.method_5805()) {
            return dweller;
        }
        return null;
    }

    /**
     * True only while neither carrier UUID is set.
     */
    public boolean method_5810() {
        return this.carrierUuid == null && this.npcCarrierUuid == null;
    }

    public boolean method_5804(class_1297 other) {
        return false;
    }

    /**
     * Refuses every mount request, forced or not; this matches the stopRiding call in tick.
     */
    public boolean method_5873(class_1297 entity, boolean force) {
        return false;
    }

    @Override
    protected class_1269 method_5992(class_1657 player, class_1268 hand) {
        // The client reports success without acting; all changes happen on the server.
        if (this.method_37908().method_8608()) {
            return class_1269.field_5812;
        }
        if (player instanceof class_3222 serverPlayer) {
            // A sneak-click turns the body into an item, unless an NPC is carrying it. The stack
            // from RemainsData goes into the inventory, or is dropped at the player if the
            // inventory doesn't accept it. RemainsSystem then reacts, and only afterwards is this
            // entity discarded, because both calls take it as an argument.
            if (player.method_5715()) {
                if (this.npcCarrierUuid != null) {
                    serverPlayer.method_7353(class_2561.method_43471("text.synavyr.remains.npc_carrying"), true);
                    return class_1269.field_5812;
                }
                class_1799 remains = RemainsData.toItemStack(this);
                if (!serverPlayer.method_31548().method_7394(remains)) {
                    serverPlayer.method_7328(remains, false);
                }
                this.speak("收成了。");
                RemainsSystem.reactToCarrier((class_3218) this.method_37908(), this, serverPlayer);
                this.method_31472();
                return class_1269.field_5812;
            }
            // A plain click moves items to the player. Only when nothing was left does the player
            // get the empty notice, plus a chat line with the stage and the translated cause.
            if (this.lootInto(serverPlayer)) {
                serverPlayer.method_7353(class_2561.method_43469("text.synavyr.remains.loot", this.victimName), true);
            } else {
                serverPlayer.method_7353(class_2561.method_43469("text.synavyr.remains.loot_empty", this.victimName), true);
                serverPlayer.method_7353(class_2561.method_43469("text.synavyr.remains.status", this.victimName, this.stage(), deathCauseText(this.deathCause)), false);
            }
            return class_1269.field_5812;
        }
        return class_1269.field_5811;
    }

    /**
     * Hands over every non-empty slot. A copy is inserted, and whatever the inventory leaves in
     * that copy is dropped at the player, so nothing is lost; the slot is emptied either way. Once
     * anything was taken, the gear shown on the body is cleared too, since its copies sat in slots
     * 36 onward.
     */
    private boolean lootInto(class_3222 player) {
        boolean tookAny = false;
        for (int i = 0; i < this.victimInventory.size(); i++) {
            class_1799 stack = this.victimInventory.get(i);
            if (stack.method_7960()) {
                continue;
            }
            class_1799 toGive = stack.method_7972();
            player.method_31548().method_7394(toGive);
            if (!toGive.method_7960()) {
                player.method_7328(toGive, false);
            }
            this.victimInventory.set(i, class_1799.field_8037);
            tookAny = true;
        }
        if (tookAny) {
            for (class_1304 slot : class_1304.values()) {
                this.method_5673(slot, class_1799.field_8037);
            }
        }
        return tookAny;
    }

    /**
     * Only keys starting with synavyr.death. are translated; null, blank or other text, such as
     * the initial default, falls back to the generic key.
     */
    private class_2561 deathCauseText(String cause) {
        if (cause == null || cause.isBlank()) {
            return class_2561.method_43471("synavyr.death.generic");
        }
        if (cause.startsWith("synavyr.death.")) {
            return class_2561.method_43471(cause);
        }
        return class_2561.method_43471("synavyr.death.generic");
    }

    /**
     * A server player's attack becomes desecration and counts as a hit. Every other source returns
     * false without calling the base damage, so nothing else can hurt the body here.
     */
    @Override
    public boolean method_5643(class_1282 source, float amount) {
        if (source.method_5529() instanceof class_3222 player && this.method_37908() instanceof class_3218 serverWorld) {
            RemainsSystem.desecrate(serverWorld, this, player);
            return true;
        }
        return false;
    }

    /**
     * Called once with the dying dweller. It copies identity, personality, death time, cause, home
     * and look; deathDay is the time of day divided by 24000.
     */
    public void initializeFrom(DwellerEntity dweller, class_1282 source) {
        this.victimUuid = dweller.method_5667();
        this.victimName = dweller.method_5477().getString().isBlank() ? "有人" : dweller.method_5477().getString();
        this.victimPersonality = dweller.getPersonality();
        this.deathTick = dweller.method_37908().method_8510();
        this.deathDay = dweller.method_37908().method_8532() / 24000L;
        this.deathCause = deathCauseKey(source);
        this.originalHome = dweller.getHomePos();
        this.setSkinVariant(dweller.getSkinVariant());
        this.setSlimArms(dweller.hasSlimArms());
        this.setHomePos(dweller.getHomePos());
        // At most 36 stored stacks are copied, each into the slot with the same index; empty ones
        // keep the default empty stack.
        int storedSlots = Math.min(dweller.getStoredInventory().size(), 36);
        for (int i = 0; i < storedSlots; i++) {
            class_1799 stack = dweller.getStoredInventory().get(i);
            if (!stack.method_7960()) {
                this.victimInventory.set(i, stack.method_7972());
            }
        }
        // Each non-empty equipped item is worn by the body for display and also added to the list
        // from slot 36 on. A dweller with only a helmet and a sword fills 36 and 37, and the
        // bounds check drops anything past slot 41.
        int equipSlot = 36;
        for (class_1304 equipmentSlot : class_1304.values()) {
            class_1799 equipped = dweller.method_6118(equipmentSlot);
            if (!equipped.method_7960()) {
                this.method_5673(equipmentSlot, equipped.method_7972());
                if (equipSlot < this.victimInventory.size()) {
                    this.victimInventory.set(equipSlot++, equipped.method_7972());
                }
            }
        }
    }

    /**
     * Setting an NPC carrier clears the player carrier; passing null clears both.
     */
    public void setNpcCarrier(DwellerEntity carrier) {
        this.npcCarrierUuid = carrier == null ? null : carrier.method_5667();
        this.carrierUuid = null;
    }

    public UUID npcCarrierUuid() {
        return this.npcCarrierUuid;
    }

    public void clearCarriers() {
        this.carrierUuid = null;
        this.npcCarrierUuid = null;
    }

    public class_2371<class_1799> victimInventory() {
        return this.victimInventory;
    }

    /**
     * Age is the number of ticks since death, clamped to 0 if the clock reads earlier than
     * deathTick. Under 6000 is stage 1, under 24000 stage 2, under 48000 stage 3, under 72000
     * stage 4, and anything else stage 5. An age of 30000 gives stage 3, which isDecaying counts
     * as decaying.
     */
    public int stage() {
        long age = Math.max(0L, this.method_37908().method_8510() - this.deathTick);
        if (age < 6000L) return 1;
        if (age < 24000L) return 2;
        if (age < 48000L) return 3;
        if (age < 72000L) return 4;
        return 5;
    }

    /**
     * Stages 1–2, 3–4 and 5 each map to their own particle type.
     */
    private class_2394 particleForStage() {
        return this.stage() <= 2 ? class_2398.field_23114 : this.stage() <= 4 ? class_2398.field_22247 : class_2398.field_11251;
    }

    public String victimName() {
        return this.victimName;
    }

    public UUID getVictimUuid() {
        return victimUuid;
    }

    public long getDeathTick() {
        return deathTick;
    }

    public String getDeathCause() {
        return deathCause;
    }

    public void setOriginalHome(class_2338 home) {
        this.originalHome = home;
    }

    /**
     * Restores the same fields as NBT reading, with the same fallbacks, and rebuilds the name tag
     * at once. Only the player carrier is cleared; the NPC carrier, home and inventory are left as
     * they are.
     */
    public void applySerialized(UUID victimUuid, String victimName, DwellerPersonality personality, long deathTick, long deathDay, String deathCause) {
        this.victimUuid = victimUuid;
        this.victimName = victimName == null || victimName.isBlank() ? "有人" : victimName;
        this.victimPersonality = personality == null ? DwellerPersonality.ZEN : personality;
        this.deathTick = deathTick;
        this.deathDay = deathDay;
        this.deathCause = deathCause == null || deathCause.isBlank() ? "synavyr.death.generic" : deathCause;
        this.carrierUuid = null;
        this.method_5665(BeldeLorText.text("遺體：").method_27693(this.victimName));
    }

    public DwellerPersonality victimPersonality() {
        return victimPersonality;
    }

    public long deathDay() {
        return deathDay;
    }

    public Optional<class_2338> originalHome() {
        return Optional.ofNullable(originalHome);
    }

    public boolean isCarried() {
        return this.carrierUuid != null || this.npcCarrierUuid != null;
    }

    public boolean isDecaying() {
        return this.stage() >= 3;
    }

    /**
     * The first match wins. A player attacker beats every type check, the listed damage types come
     * next, and any other living attacker counts as a mob. Anything left uses the source's own
     * name under the prefix, or the generic key if that name is blank.
     */
    private static String deathCauseKey(class_1282 source) {
        if (source.method_5529() instanceof class_1657) return "synavyr.death.player";
        if (source.method_49708(class_8111.field_42345)) return "synavyr.death.fall";
        if (source.method_49708(class_8111.field_42342)) return "synavyr.death.drown";
        if (source.method_49708(class_8111.field_42335) || source.method_49708(class_8111.field_42337) || source.method_49708(class_8111.field_42338)) return "synavyr.death.fire";
        if (source.method_49708(class_8111.field_42331) || source.method_49708(class_8111.field_42332)) return "synavyr.death.explosion";
        if (source.method_49708(class_8111.field_42343)) return "synavyr.death.starve";
        if (source.method_49708(class_8111.field_42336)) return "synavyr.death.lightning";
        if (source.method_49708(class_8111.field_42350)) return "synavyr.death.wither";
        if (source.method_49708(class_8111.field_42357) || source.method_49708(class_8111.field_42356)) return "synavyr.death.anvil";
        if (source.method_49708(class_8111.field_42344)) return "synavyr.death.cactus";
        if (source.method_5529() instanceof class_1309) return "synavyr.death.mob";
        String name = source.method_5525();
        return name == null || name.isBlank() ? "synavyr.death.generic" : "synavyr.death." + name;
    }

    @Override
    public void method_5652(class_2487 nbt) {
        super.method_5652(nbt);
        if (this.victimUuid != null) nbt.method_25927("VictimUuid", this.victimUuid);
        nbt.method_10582("VictimName", this.victimName);
        nbt.method_10582("VictimPersonality", this.victimPersonality.name());
        nbt.method_10544("DeathTick", this.deathTick);
        nbt.method_10544("DeathDay", this.deathDay);
        nbt.method_10582("DeathCause", this.deathCause);
        if (this.carrierUuid != null) nbt.method_25927("CarrierUuid", this.carrierUuid);
        if (this.npcCarrierUuid != null) nbt.method_25927("NpcCarrierUuid", this.npcCarrierUuid);
        if (this.originalHome != null) nbt.method_10566("OriginalHome", class_2512.method_10692(this.originalHome));
        class_2487 items = new class_2487();
        class_1262.method_5426(items, this.victimInventory);
        nbt.method_10566("VictimInventory", items);
    }

    @Override
    public void method_5749(class_2487 nbt) {
        super.method_5749(nbt);
        this.victimUuid = nbt.method_25928("VictimUuid") ? nbt.method_25926("VictimUuid") : null;
        this.victimName = nbt.method_10558("VictimName").isBlank() ? "有人" : nbt.method_10558("VictimName");
        this.victimPersonality = DwellerPersonality.byName(nbt.method_10558("VictimPersonality"));
        this.deathTick = nbt.method_10537("DeathTick");
        this.deathDay = nbt.method_10537("DeathDay");
        this.deathCause = nbt.method_10558("DeathCause").isBlank() ? "synavyr.death.generic" : nbt.method_10558("DeathCause");
        this.carrierUuid = nbt.method_25928("CarrierUuid") ? nbt.method_25926("CarrierUuid") : null;
        this.npcCarrierUuid = nbt.method_25928("NpcCarrierUuid") ? nbt.method_25926("NpcCarrierUuid") : null;
        if (nbt.method_10573("OriginalHome", 10)) {
            this.originalHome = class_2512.method_10691(nbt.method_10562("OriginalHome"));
        }
        if (nbt.method_10573("VictimInventory", 10)) {
            class_1262.method_5429(nbt.method_10562("VictimInventory"), this.victimInventory);
        }
    }
}
