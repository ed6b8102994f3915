/*
 * Manages the remains a dweller leaves on death and the cleric ritual that can bring that dweller
 * back. createFor spawns the remains, or a memorial when method_5883 yields null, and voices last
 * words. tick runs three passes in a fixed order: an idle cleric may start a ritual on remains
 * beside it, NPC rescuers carry low-stage remains toward the sanctuary, and timed rituals advance.
 * A ritual needs witnesses and items taken from a nearby player, then moves through a prep phase
 * and a chant phase kept in the static ACTIVE_RITUALS map. It ends in a stage-weighted roll that
 * either respawns the dweller or leaves a memorial, while desecrate and expire end the remains
 * early.
 */
package com.beldelor.mod.world;

import com.beldelor.mod.entity.ClericEntity;
import com.beldelor.mod.entity.DwellerEntity;
import com.beldelor.mod.entity.BeldeLorEntities;
import com.beldelor.mod.entity.RemainsEntity;
import com.beldelor.mod.personality.DwellerPersonality;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1282;
import net.minecraft.class_1309;
import net.minecraft.class_1542;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2398;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

public final class RemainsSystem {
    /**
     * Counted in ticks like the ritual durations below; at the factor of 20 per second they use,
     * 72000 is 3600 seconds.
     */
    public static final long RESCUE_WINDOW_TICKS = 72000L;
    /**
     * 20 × 30 = 600 ticks from the candles being placed until the chant begins.
     */
    private static final long RITUAL_PREP_TICKS = 20L * 30L;
    /**
     * 20 × 60 = 1200 ticks of chanting before finalizeRitual rolls for success.
     */
    private static final long RITUAL_CHANT_TICKS = 20L * 60L;
    /**
     * Keyed by the remains' UUID, which is also stored as remainsId, so at most one ritual runs
     * per remains; the map is static, so it is shared by every level passed in and kept only in
     * memory.
     */
    private static final Map<UUID, RitualProgress> ACTIVE_RITUALS = new HashMap<>();
    /**
     * Pool for reactToCarrier when the carrier has no recorded dweller kills; one line is drawn at
     * random per listener.
     */
    private static final String[] CARRIER_LINES = {"快帶他去。", "拜託...還來得及。", "讓路。", "不要停。", "三天，記得三天。", "牧師會知道怎麼做。", "小心一點。", "他還沒完全走遠。"};
    /**
     * Used instead of CARRIER_LINES once dwellerKills for the carrier is above zero.
     */
    private static final String[] MURDERER_CARRIER_LINES = {"你現在才...", "別以為這樣就結束了。", "至少把他帶回來。", "你手上還是他的血。", "快走。", "如果你真的還知道後悔。"};

    private RemainsSystem() {
    }

    /**
     * Yields "none", "RITUAL_PREP" or "RITUAL_CHANT", read straight from the stored progress.
     */
    public static String ritualPhaseFor(RemainsEntity remains) {
        RitualProgress progress = ACTIVE_RITUALS.get(remains.method_5667());
        return progress == null ? "none" : progress.phase();
    }

    /**
     * Exposes the same filtered dweller count that gates stage-3-and-above rituals.
     */
    public static int ritualSpectators(class_3218 level, ClericEntity cleric) {
        return countRitualWitnesses(level, cleric);
    }

    /**
     * Falls back to a memorial when method_5883 produces no remains entity, so a death always
     * leaves a marker.
     */
    public static void createFor(class_3218 level, DwellerEntity dweller, class_1282 source) {
        RemainsEntity remains = BeldeLorEntities.REMAINS.method_5883(level);
        if (remains == null) {
            MemorialSystem.createFor(level, dweller);
            return;
        }
        // Copies the victim's data before placement and spawning, so the entity already carries it
        // when it joins the level.
        remains.initializeFrom(dweller, source);
        remains.method_5808(dweller.method_23317(), dweller.method_23318(), dweller.method_23321(), dweller.method_36454(), 0.0F);
        remains.method_5971();
        level.method_8649(remains);
        level.method_14199(class_2398.field_23114, dweller.method_23317(), dweller.method_23318() + 0.6D, dweller.method_23321(), 20, 0.28D, 0.18D, 0.28D, 0.01D);
        // Runs after spawning; lastWords returns early unless the killer is a player.
        lastWords(level, dweller, source);
    }

    /**
     * Clerics claim remains before the rescue pass moves them, and a ritual started this tick ends
     * its prep at least 600 ticks later, so the last pass never advances it on the same tick.
     */
    public static void tick(class_3218 level, BeldeLorWorldData data) {
        tickClericRituals(level, data);
        tickNpcRescueAttempts(level, data); // 僅 stage≤2 的遺體吸引願意幫忙的 NPC
        tickActiveRituals(level, data);
    }

    public static void reactToCarrier(class_3218 level, RemainsEntity remains, class_3222 carrier) {
        // Any recorded dweller kill at all switches the whole crowd to the harsher pool, and 1
        // kill counts the same as 20.
        boolean murderer = BeldeLorWorldData.get(level).dwellerKills(carrier.method_5667()) > 0;
        String[] pool = murderer ? MURDERER_CARRIER_LINES : CARRIER_LINES;
        // Each living dweller within 18 blocks of the carrier turns toward it and pauses for 40
        // ticks; each one speaks on its own 45% roll, so several may speak at once.
        for (DwellerEntity dweller : level.method_8390(DwellerEntity.class, carrier.method_5829().method_1014(18.0D), class_1309::method_5805)) {
            dweller.method_5988().method_6226(carrier, 25.0F, 25.0F);
            dweller.freezeByRule(40);
            if (level.method_8409().method_43057() < 0.45F) dweller.speak(pool[level.method_8409().method_43048(pool.length)]);
        }
    }

    public static void acceptRemainsFromPlayer(class_3218 level, ClericEntity cleric, RemainsEntity remains, class_3222 player) {
        BeldeLorWorldData data = BeldeLorWorldData.get(level);
        // The carriers are cleared first so the remains sit free; tickClericRituals only considers
        // remains that are not carried.
        remains.clearCarriers();
        cleric.speak("放在這裡。");
        cleric.freezeByRule(40);
        // The handover is logged even when beginOrAdvanceRitual then only asks for items or
        // witnesses.
        data.addEvent(player.method_7334().getName() + " 把 " + remains.victimName() + " 交給了牧師。");
        beginOrAdvanceRitual(level, data, cleric, remains);
    }

    /**
     * Costs the player 80 social and the community 18 mood, and turns every living dweller within
     * 32 blocks hostile and afraid before the remains are expired.
     */
    public static void desecrate(class_3218 level, RemainsEntity remains, class_3222 player) {
        BeldeLorWorldData data = BeldeLorWorldData.get(level);
        data.addSocial(player.method_5667(), -80);
        data.addCommunityMood(-18);
        data.addEvent(player.method_7334().getName() + " 破壞了遺體。");
        for (DwellerEntity dweller : level.method_8390(DwellerEntity.class, remains.method_5829().method_1014(32.0D), class_1309::method_5805)) {
            dweller.addHatredOfPlayer(25);
            dweller.addFearOfPlayer(15);
            dweller.speak(level.method_8409().method_43056() ? "你連遺體也不放過。" : "走開。");
            dweller.freezeByRule(80);
        }
        ACTIVE_RITUALS.remove(remains.method_5667());
        expire(level, remains);
    }

    /**
     * Each non-empty stored stack is spawned as a dropped copy, because the remains entity itself
     * is removed by method_31472 at the end.
     */
    public static void expire(class_3218 level, RemainsEntity remains) {
        for (class_1799 stack : remains.victimInventory()) {
            if (!stack.method_7960()) level.method_8649(new class_1542(level, remains.method_23317(), remains.method_23318() + 0.2D, remains.method_23321(), stack.method_7972()));
        }
        level.method_14199(class_2398.field_11251, remains.method_23317(), remains.method_23318() + 0.35D, remains.method_23321(), 16, 0.25D, 0.16D, 0.25D, 0.01D);
        MemorialSystem.createSimpleFor(level, remains.method_24515(), remains.victimName());
        BeldeLorWorldData.get(level).addEvent(remains.victimName() + " 的遺體消散了。");
        ACTIVE_RITUALS.remove(remains.method_5667());
        remains.method_31472();
    }

    private static void tickClericRituals(class_3218 level, BeldeLorWorldData data) {
        // Searches a box around method_43126 grown by 4096, the same wide query used by
        // findRemains, findCleric, findDwellerById and the rescue pass.
        for (ClericEntity cleric : level.method_8390(ClericEntity.class, new class_238(level.method_43126()).method_1014(4096.0D), class_1309::method_5805)) {
            if (cleric.isExhausted()) continue;
            // Takes the first living, uncarried remains within 7 blocks; carried remains wait
            // until they are set down.
            RemainsEntity remains = level.method_8390(RemainsEntity.class, cleric.method_5829().method_1014(7.0D), entity -> entity.method_5805() && !entity.isCarried()).stream().findFirst().orElse(null);
            if (remains == null) continue;
            beginOrAdvanceRitual(level, data, cleric, remains);
            // Stops after the first cleric with remains nearby, even when that remains already has
            // a ritual, so at most one cleric is handled each tick.
            return;
        }
    }

    private static void tickActiveRituals(class_3218 level, BeldeLorWorldData data) {
        // finalizeRitual 會改動 ACTIVE_RITUALS，所以等走訪結束後才執行
        List<Runnable> finished = new ArrayList<>();
        ACTIVE_RITUALS.entrySet().removeIf(entry -> {
            RitualProgress progress = entry.getValue();
            // Entries are left alone until level time reaches their stored deadline.
            if (level.method_8510() < progress.phaseUntilTick()) return false;
            RemainsEntity remains = findRemains(level, progress.remainsId());
            ClericEntity cleric = findCleric(level, progress.clericId());
            // A ritual whose remains or cleric has vanished or died is dropped silently, with no
            // memorial and no refund.
            if (remains == null || !remains.method_5805() || cleric == null || !cleric.method_5805()) return true;
            if ("RITUAL_PREP".equals(progress.phase())) {
                // Reuses the same key, so put only replaces the value during removeIf; returning
                // false then keeps the entry with its new chant deadline 1200 ticks out.
                ACTIVE_RITUALS.put(remains.method_5667(), new RitualProgress(remains.method_5667(), cleric.method_5667(), "RITUAL_CHANT", level.method_8510() + RITUAL_CHANT_TICKS));
                cleric.speak("開始誦讀。");
                cleric.freezeByRule(80);
                return false;
            }
            if ("RITUAL_CHANT".equals(progress.phase())) {
                finished.add(() -> finalizeRitual(level, data, cleric, remains));
                // The chant entry is removed here, and its outcome runs after the traversal ends.
                return true;
            }
            // Any other phase string is dropped.
            return true;
        });
        finished.forEach(Runnable::run);
    }

    private static void beginOrAdvanceRitual(class_3218 level, BeldeLorWorldData data, ClericEntity cleric, RemainsEntity remains) {
        RitualProgress existing = ACTIVE_RITUALS.get(remains.method_5667());
        // A ritual already under way ignores repeat requests, from handovers or the cleric scan,
        // until it ends.
        if (existing != null) return;
        class_3222 provider = playerNearCleric(level, cleric);
        int witnesses = countRitualWitnesses(level, cleric);
        // Example: stage-3 remains with a player nearby and 2 counted witnesses make the cleric
        // ask for more and call dwellers over, and nothing is consumed. With no player nearby, the
        // flow skips to the resource line.
        if (provider != null && remains.stage() >= 3 && witnesses < 3) {
            cleric.speak("需要更多人守在這裡。");
            gatherWitnesses(level, cleric);
            return;
        }
        // Items are taken only when the player holds the full set for this stage, and only then
        // does the 600-tick prep begin.
        if (provider != null && consumeResources(provider, remains.stage())) {
            ACTIVE_RITUALS.put(remains.method_5667(), new RitualProgress(remains.method_5667(), cleric.method_5667(), "RITUAL_PREP", level.method_8510() + RITUAL_PREP_TICKS));
            cleric.speak("圍住他。");
            cleric.freezeByRule(60);
            placeRitualCandles(level, cleric.method_24515());
            return;
        }
        cleric.speak(resourceLine(remains.stage()));
    }

    private static void placeRitualCandles(class_3218 level, class_2338 center) {
        // The four offsets are two blocks from the cleric's position.
        for (class_2338 offset : new class_2338[]{center.method_10076(2), center.method_10077(2), center.method_10089(2), center.method_10088(2)}) {
            // A candle is set only where method_22347 holds for that spot.
            if (level.method_22347(offset)) level.method_8501(offset, class_2246.field_27099.method_9564());
        }
    }

    private static void finalizeRitual(class_3218 level, BeldeLorWorldData data, ClericEntity cleric, RemainsEntity remains) {
        int stage = remains.stage();
        // Stage 5 or higher cannot be revived, so the remains are expired with a memorial and
        // their items drop.
        if (stage >= 5) {
            cleric.speak("門已經關上了。");
            expire(level, remains);
            return;
        }
        if (remains.isDecaying() && stage >= 2) {
            cleric.speak("時間不多了。");
        }
        // The cleric faces the remains for the line and particles that follow.
        cleric.method_5988().method_6226(remains, 25.0F, 25.0F);
        String line = switch (stage) {
            case 1 -> "還來得及。靈魂還在。";
            case 2 -> "需要一點引導。他可以回來。";
            case 3 -> "他走遠了。但還能聽到。";
            default -> "他已經到了門口。這是最後機會。";
        };
        cleric.speak(line);
        level.method_14199(class_2398.field_22246, remains.method_23317(), remains.method_23318() + 0.5D, remains.method_23321(), 40, 0.45D, 0.25D, 0.45D, 0.02D);
        // Example: stage 3 succeeds on a roll below 0.70, so 0.65 revives and 0.75 fails; stage 1
        // compares against 1.0.
        boolean success = level.method_8409().method_43057() < successChance(stage);
        cleric.markRevivalPerformed(success);
        data.addRevival(success);
        if (success) {
            // The player is looked up again at this point, so it may differ from the one who paid,
            // or be null, in which case revive gives no greeting or social bonus.
            class_3222 provider = playerNearCleric(level, cleric);
            revive(level, data, remains, provider, stage);
            cleric.speak("他回來了。");
        } else {
            cleric.speak("...他沒有回頭。");
            // On failure this drops items and leaves a memorial like expire, but with its own
            // event text and no particles.
            for (class_1799 stack : remains.victimInventory()) {
                if (!stack.method_7960()) level.method_8649(new class_1542(level, remains.method_23317(), remains.method_23318() + 0.2D, remains.method_23321(), stack.method_7972()));
            }
            MemorialSystem.createSimpleFor(level, remains.method_24515(), remains.victimName());
            data.addEvent(remains.victimName() + " 的復活儀式失敗了。");
            remains.method_31472();
        }
        ACTIVE_RITUALS.remove(remains.method_5667());
    }

    /**
     * A linear scan over the wide query box; null when the entity is gone or not alive.
     */
    private static RemainsEntity findRemains(class_3218 level, UUID id) {
        for (RemainsEntity remains : level.method_8390(RemainsEntity.class, new class_238(level.method_43126()).method_1014(4096.0D), class_1309::method_5805)) {
            if (remains.method_5667().equals(id)) return remains;
        }
        return null;
    }

    private static ClericEntity findCleric(class_3218 level, UUID id) {
        for (ClericEntity cleric : level.method_8390(ClericEntity.class, new class_238(level.method_43126()).method_1014(4096.0D), class_1309::method_5805)) {
            if (cleric.method_5667().equals(id)) return cleric;
        }
        return null;
    }

    private static int countRitualWitnesses(class_3218 level, ClericEntity cleric) {
        // Counts living dwellers within 10 blocks of the cleric, keeping those that
        // shouldDelayLowPriority does not hold back and those that have social energy above 30
        // even so.
        return (int) level.method_8390(DwellerEntity.class, cleric.method_5829().method_1014(10.0D), class_1309::method_5805).stream()
                .filter(dweller -> !DwellerMindSystem.shouldDelayLowPriority(dweller, level) || dweller.getSocialEnergy() > 30)
                .count();
    }

    private static void gatherWitnesses(class_3218 level, ClericEntity cleric) {
        for (DwellerEntity dweller : level.method_8390(DwellerEntity.class, cleric.method_5829().method_1014(28.0D), class_1309::method_5805)) {
            // Dwellers whose method_5858 to the cleric is under 12 are left in place; only those
            // farther out within 28 are sent walking.
            if (dweller.method_5858(cleric) < 12.0D) continue;
            dweller.method_5942().method_6337(cleric.method_23317(), cleric.method_23318(), cleric.method_23321(), 0.72D);
            if (level.method_8409().method_43057() < 0.35F) dweller.speak("我過去看看。");
        }
    }

    private static void revive(class_3218 level, BeldeLorWorldData data, RemainsEntity remains, class_3222 provider, int stage) {
        // When no dweller can be spawned, the remains expire as if the ritual had failed.
        DwellerEntity revived = BeldeLorSpawner.spawnDweller(level, remains.method_24515(), remains.victimPersonality());
        if (revived == null) {
            expire(level, remains);
            return;
        }
        revived.method_5665(class_2561.method_43470(remains.victimName()));
        // The bonus given to markRevived grows with stage: 0 at stage 1 up to 60 at stage 4 and
        // above.
        int bonus = switch (stage) {
            case 1 -> 0;
            case 2 -> 14;
            case 3 -> 30;
            default -> 60;
        };
        revived.markRevived(bonus);
        remains.originalHome().ifPresent(revived::setHomePos);
        // Copies only into slots that are empty on the new dweller, up to the shorter list; stacks
        // beyond that length or facing an occupied slot are not carried over and go when the
        // remains are removed.
        for (int slot = 0; slot < Math.min(revived.getStoredInventory().size(), remains.victimInventory().size()); slot++) {
            class_1799 stack = remains.victimInventory().get(slot);
            if (!stack.method_7960() && revived.getStoredInventory().get(slot).method_7960()) revived.getStoredInventory().set(slot, stack.method_7972());
        }
        if (provider != null) {
            revived.speak(firstRevivalLine(revived.getPersonality(), provider));
            data.addSocial(provider.method_5667(), 35);
        }
        data.addCommunityMood(12);
        data.addEvent(remains.victimName() + " 回來了。");
        remains.method_31472();
    }

    // NPC 救援：stage≤2 的遺體每 10 秒吸引願意協助的 NPC 揹去聖所。
    private static void tickNpcRescueAttempts(class_3218 level, BeldeLorWorldData data) {
        class_2338 sanctuary = data.getSanctuaryPos();
        // Without a sanctuary position the rescue pass does nothing.
        if (sanctuary == null) return;
        for (RemainsEntity remains : level.method_8390(RemainsEntity.class, new class_238(level.method_43126()).method_1014(4096.0D), entity -> entity.method_5805())) {
            // Remains past stage 2 are never rescued by NPCs and wait for a player.
            if (remains.stage() > 2) continue;
            UUID npcCarrier = remains.npcCarrierUuid();
            if (npcCarrier != null) {
                // 護送中：接近聖所就放下遺體，否則繼續走向聖所
                DwellerEntity carrier = findDwellerById(level, npcCarrier);
                // A missing or dead carrier is skipped here; RemainsEntity.tickCarrier drops the
                // link on the remains' next tick, so a later pass seeks a new rescuer.
                if (carrier == null || !carrier.method_5805()) continue;
                // Delivery happens when the carrier's method_5649 to the sanctuary is under 16;
                // otherwise it keeps walking at speed 0.82.
                if (carrier.method_5649(sanctuary.method_10263(), sanctuary.method_10264(), sanctuary.method_10260()) < 16.0D) {
                    remains.clearCarriers();
                    // 移到聖所旁邊等牧師
                    remains.method_5808(sanctuary.method_10263() + 0.5D, sanctuary.method_10264(), sanctuary.method_10260() + 0.5D, carrier.method_36454(), 0.0F);
                    carrier.speak("送到了。接下來交給牧師。");
                    DwellerLongTermMemorySystem.recordEvent(carrier, "EVENT_HELP", 6);
                } else {
                    carrier.method_5942().method_6337(sanctuary.method_10263() + 0.5D, sanctuary.method_10264(), sanctuary.method_10260() + 0.5D, 0.82D);
                }
                continue;
            }
            // 還沒人帶：每 10 秒嘗試找一個好心 NPC
            if (level.method_8510() % 200L != 0L) continue;
            DwellerEntity rescuer = pickRescuer(level, remains);
            if (rescuer == null) continue;
            // A rescuer close enough, with method_5858 under 3, takes the remains at once; any
            // other is only sent toward them this pass.
            if (rescuer.method_5858(remains) < 3.0D) {
                remains.setNpcCarrier(rescuer);
                rescuer.speak("我帶他去聖所。");
                rescuer.method_5942().method_6337(sanctuary.method_10263() + 0.5D, sanctuary.method_10264(), sanctuary.method_10260() + 0.5D, 0.82D);
            } else {
                rescuer.method_5942().method_6337(remains.method_23317(), remains.method_23318(), remains.method_23321(), 0.85D);
                if (level.method_8409().method_43057() < 0.12F) rescuer.speak("我們得帶他去牧師那裡。");
            }
        }
    }

    /**
     * Prefers the first living dweller within 48 blocks holding any social bond of 45 or more,
     * then the first ORGANIZER or ZEN there, else null; the result depends on query order, not
     * distance.
     */
    private static DwellerEntity pickRescuer(class_3218 level, RemainsEntity remains) {
        // 優先選好感者（社交聯繫好感度高）
        return level.method_8390(DwellerEntity.class, remains.method_5829().method_1014(48.0D), class_1309::method_5805).stream()
                .filter(ally -> ally.getSocialBonds().values().stream().anyMatch(bond -> bond.value() >= 45))
                .findFirst()
                .orElseGet(() -> level.method_8390(DwellerEntity.class, remains.method_5829().method_1014(48.0D), class_1309::method_5805).stream()
                        .filter(d -> d.getPersonality() == DwellerPersonality.ORGANIZER || d.getPersonality() == DwellerPersonality.ZEN)
                        .findFirst().orElse(null));
    }

    /**
     * Same linear wide-box scan as findRemains, but for the dweller carrying remains.
     */
    private static DwellerEntity findDwellerById(class_3218 level, UUID id) {
        for (DwellerEntity dweller : level.method_8390(DwellerEntity.class, new class_238(level.method_43126()).method_1014(4096.0D), class_1309::method_5805)) {
            if (dweller.method_5667().equals(id)) return dweller;
        }
        return null;
    }

    private static void lastWords(class_3218 level, DwellerEntity dweller, class_1282 source) {
        // Last words and witness memories happen only when the killer is a player.
        if (!(source.method_5529() instanceof class_3222 player)) return;
        // A blank display name is replaced by "我" both in the spoken line and in the event text.
        String name = dweller.method_5477().getString().isBlank() ? "我" : dweller.method_5477().getString();
        String[] lines = switch (dweller.getPersonality()) {
            case BRAT -> new String[]{"...這不好玩了。", "我開玩笑的...不要...", "跟我說...這是惡作劇..."};
            case ZEN -> new String[]{"...也好。", "沒關係的...", "謝謝你...曾經跟我說話..."};
            default -> new String[]{"等等...為什麼...？", "我做錯...什麼了？", "他們...會知道的...", name + "...不想死..."};
        };
        dweller.speak(lines[level.method_8409().method_43048(lines.length)]);
        dataFor(level).addEvent(player.method_7334().getName() + " 讓 " + name + " 倒下了。");
        // 目擊者記下這次殺戮
        for (DwellerEntity witness : level.method_8390(DwellerEntity.class, dweller.method_5829().method_1014(32.0D), class_1309::method_5805)) {
            DwellerLongTermMemorySystem.recordEvent(witness, "EVENT_KILL_WITNESS", 8);
        }
    }

    private static BeldeLorWorldData dataFor(class_3218 level) {
        return BeldeLorWorldData.get(level);
    }

    /**
     * The same player serves as the item source in beginOrAdvanceRitual and as the reward target
     * in finalizeRitual.
     */
    private static class_3222 playerNearCleric(class_3218 level, ClericEntity cleric) {
        // Returns the first player in the list whose method_5858 to the cleric is under 100.
        return level.method_18456().stream().filter(player -> player.method_5858(cleric) < 100.0D).findFirst().orElse(null);
    }

    private static boolean consumeResources(class_3222 player, int stage) {
        var inventory = player.method_31548().field_7547;
        // Stages 1 and 2 need field_8463; stage 3 and above need field_8367.
        class_1792 golden = stage <= 2 ? class_1802.field_8463 : class_1802.field_8367;
        class_1792 material = switch (stage) {
            case 1 -> class_1802.field_8601;
            case 2 -> class_1802.field_22421;
            case 3 -> class_1802.field_8288;
            default -> class_1802.field_8288;
        };
        // field_8162 marks that no rare item is needed, which applies below stage 4.
        class_1792 rare = stage >= 4 ? class_1802.field_8613 : class_1802.field_8162;
        int materialCount = stage == 1 ? 3 : (stage == 2 ? 3 : 1);
        // Every requirement is checked before anything is removed, so a player missing one item
        // loses nothing.
        if (!has(inventory, golden, 1) || !has(inventory, material, materialCount) || (rare != class_1802.field_8162 && !has(inventory, rare, 1))) return false;
        remove(inventory, golden, 1);
        remove(inventory, material, materialCount);
        if (rare != class_1802.field_8162) remove(inventory, rare, 1);
        return true;
    }

    private static boolean has(java.util.List<class_1799> inventory, class_1792 item, int count) {
        int found = 0;
        // Sums counts across all matching stacks, so 2 + 1 in separate slots meets a need for 3.
        for (class_1799 stack : inventory) if (stack.method_31574(item)) found += stack.method_7947();
        return found >= count;
    }

    /**
     * Takes from matching stacks in list order until the count is met; it relies on has having
     * confirmed enough beforehand.
     */
    private static void remove(java.util.List<class_1799> inventory, class_1792 item, int count) {
        int remaining = count;
        for (class_1799 stack : inventory) {
            if (!stack.method_31574(item)) continue;
            int taken = Math.min(remaining, stack.method_7947());
            stack.method_7934(taken);
            remaining -= taken;
            if (remaining <= 0) return;
        }
    }

    /**
     * Stage 5 and above never reach this because finalizeRitual expires them first, so the default
     * applies to stage 4.
     */
    private static float successChance(int stage) {
        return switch (stage) {
            case 1 -> 1.0F;
            case 2 -> 0.90F;
            case 3 -> 0.70F;
            default -> 0.40F;
        };
    }

    /**
     * Spoken when no player is near or the items are lacking; the default line covers stage 4 and
     * above.
     */
    private static String resourceLine(int stage) {
        return switch (stage) {
            case 1 -> "需要金蘋果，還有三份螢石粉。";
            case 2 -> "需要金蘋果，還有三塊哭泣黑曜石。";
            case 3 -> "需要附魔金蘋果，還有不死圖騰。";
            default -> "需要附魔金蘋果、不死圖騰，還有龍之吐息。";
        };
    }

    private static String firstRevivalLine(DwellerPersonality personality, class_3222 provider) {
        // With no default branch, this switch expression has to name every constant, so a new
        // personality needs its own case here.
        return switch (personality) {
            case BRAT -> "XD 我回來了。這次不算。";
            case ZEN -> "...謝謝。這裡比較好。";
            case BUILDER -> "...我的建築...還在嗎？";
            case ORGANIZER -> "我的箱子...沒人動吧？";
            case EXPLORER -> "死亡...也是一種探索。但我不想再去了。";
            case MINER -> "下面...很暗。我不想再下去了。";
            case REDSTONER -> "燈...還亮著嗎？";
        };
    }

    /**
     * phase is one of the two ritual strings, and phaseUntilTick is the level time at which
     * tickActiveRituals acts on the entry.
     */
    private record RitualProgress(UUID remainsId, UUID clericId, String phase, long phaseUntilTick) {
    }
}
