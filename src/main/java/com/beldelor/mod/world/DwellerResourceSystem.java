/*
 * Lets a DwellerEntity obtain a requested class_1799 by trying a fixed order of sources: its own
 * stored inventory, recipes applied directly to that inventory, recursive preparation of
 * ingredients, nearby containers, dropped item entities, the agriculture and furnace systems, and
 * finally breaking a matching world block. The class keeps no state of its own; every step reads
 * and edits the dweller's stored inventory list and the world. Many steps only start navigation
 * and return, so one call may just set the dweller walking, and the count is met on a later call
 * after it arrives. consume and addToInventory are the public inventory edits, and
 * craftAtNearbyTable is a separate entry point that crafts at a placed table.
 */
package com.beldelor.mod.world;

import com.beldelor.mod.entity.DwellerEntity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1263;
import net.minecraft.class_1268;
import net.minecraft.class_1309;
import net.minecraft.class_1542;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

public final class DwellerResourceSystem
{
    /**
     * Kept squared, as are the other two distances, because each is compared with the dweller's
     * method_5649 or method_5858 result. 3.2 * 3.2 = 10.24 is the limit for using a container.
     */
    private static final double STORAGE_USE_DISTANCE = 3.2D * 3.2D;
    /**
     * 2.4 * 2.4 = 5.76 is the limit for taking a dropped item entity; beyond it pickUpNearbyDrop
     * only navigates.
     */
    private static final double ITEM_PICKUP_DISTANCE = 2.4D * 2.4D;
    /**
     * 2.8 * 2.8 = 7.84 is the limit for breaking a gather block; beyond it gatherNaturalMaterial
     * only navigates.
     */
    private static final double GATHER_DISTANCE = 2.8D * 2.8D;

    private DwellerResourceSystem()
    {
    }

    /**
     * Returns true once the dweller holds at least need.method_7947() of need's item. A false
     * result can mean the dweller was only sent walking toward a source this call.
     */
    public static boolean ensureAvailable(class_3218 world, DwellerEntity dweller, class_1799 need, class_2338 targetPos)
    {
        // Starts the recipe depth at 0; the depth rises by one for each recipe layer passed
        // through prepareIngredients.
        return ensureAvailableInternal(world, dweller, need, targetPos, 0);
    }

    /**
     * Tries the sources in a fixed order and stops at the first one that reports doing something,
     * so a dweller walking to a container never also gathers blocks in the same call. Worked
     * trace: need 4 field_8600, holding 1 field_8583 and nothing else. craftToward(field_8600)
     * fails for lack of 2 field_8118; prepareIngredients asks for 2 field_8118 at depth 1, whose
     * craftToward turns the field_8583 into 4 field_8118; back here craftToward(field_8600) uses 2
     * of them and adds 4 field_8600, so 4 >= 4 returns true.
     */
    private static boolean ensureAvailableInternal(class_3218 world, DwellerEntity dweller, class_1799 need, class_2338 targetPos, int depth)
    {
        // A null, empty or field_8162 need counts as already satisfied, as does a held total
        // reaching the requested count.
        if (isFree(need) || count(dweller, need.method_7909()) >= need.method_7947())
        {
            return true;
        }

        // Only reached after the cheap holding check, so deep chains still succeed when the item
        // is already held. The check fails from depth 6 on, which bounds recursion through
        // prepareIngredients.
        if (depth > 5)
        {
            return false;
        }

        // A first craft attempt with what is already held, before any ingredient is sought.
        craftToward(dweller, need.method_7909());
        if (count(dweller, need.method_7909()) >= need.method_7947())
        {
            return true;
        }

        // Passes depth + 1 so every nested ingredient request is one layer deeper.
        if (prepareIngredients(world, dweller, need.method_7909(), targetPos, depth + 1))
        {
            craftToward(dweller, need.method_7909());
            if (count(dweller, need.method_7909()) >= need.method_7947())
            {
                return true;
            }
        }

        // takeFromNearbyStorage returns true both after taking items and after only starting to
        // walk, so the count is rechecked and later sources are skipped either way.
        if (takeFromNearbyStorage(world, dweller, need, targetPos))
        {
            return count(dweller, need.method_7909()) >= need.method_7947();
        }

        if (pickUpNearbyDrop(world, dweller, need, targetPos))
        {
            return count(dweller, need.method_7909()) >= need.method_7947();
        }

        // Only asked when the agriculture system says it can provide the item; a craft follows
        // because the crop resource may be an ingredient rather than the item itself.
        if (DwellerAgricultureSystem.canProvide(need.method_7909())
                && DwellerAgricultureSystem.ensureCropResource(world, dweller, need, targetPos))
        {
            craftToward(dweller, need.method_7909());
            return count(dweller, need.method_7909()) >= need.method_7947();
        }

        // Once the furnace system can smelt the item, the result is decided by its work alone and
        // gathering is never tried for that item.
        if (DwellerFurnaceWorkSystem.canSmelt(need.method_7909()))
        {
            DwellerFurnaceWorkSystem.ensureSmelted(world, dweller, need, targetPos);
            return count(dweller, need.method_7909()) >= need.method_7947();
        }

        // Last resort; gatherNaturalMaterial does nothing for items without a GatherTarget, and
        // the craft afterward turns gathered raw material into the item where a recipe exists.
        gatherNaturalMaterial(world, dweller, need.method_7909(), targetPos);
        craftToward(dweller, need.method_7909());
        return count(dweller, need.method_7909()) >= need.method_7947();
    }

    // Recursively secures the ingredients of the given item's recipe.
    private static boolean prepareIngredients(class_3218 world, DwellerEntity dweller, class_1792 item, class_2338 targetPos, int depth)
    {
        // Each branch asks ensureAvailableInternal for the inputs that the matching craftToward
        // branch consumes, passing the same depth. Chains joined with && stop at the first input
        // that fails, so later inputs are not pursued until earlier ones are held.
        if (item == class_1802.field_8118)
        {
            return ensureAvailableInternal(world, dweller, new class_1799(class_1802.field_8583), targetPos, depth);
        }
        if (item == class_1802.field_8600)
        {
            return ensureAvailableInternal(world, dweller, new class_1799(class_1802.field_8118, 2), targetPos, depth);
        }
        // The two booleans are computed separately so both the field_8600 and the fuel request run
        // even if one fails. Fuel is satisfied by an already held field_8713 or field_8665,
        // matching the craft, which accepts either.
        if (item == class_1802.field_8810)
        {
            boolean sticks = ensureAvailableInternal(world, dweller, new class_1799(class_1802.field_8600), targetPos, depth);
            boolean fuel = count(dweller, class_1802.field_8713) > 0 || count(dweller, class_1802.field_8665) > 0
                    || ensureAvailableInternal(world, dweller, new class_1799(class_1802.field_8713), targetPos, depth);
            return sticks && fuel;
        }
        if (item == class_1802.field_8530)
        {
            return ensureAvailableInternal(world, dweller, new class_1799(class_1802.field_8600), targetPos, depth)
                    && ensureAvailableInternal(world, dweller, new class_1799(class_1802.field_8725), targetPos, depth);
        }
        if (item == class_1802.field_8865)
        {
            return ensureAvailableInternal(world, dweller, new class_1799(class_1802.field_8600), targetPos, depth)
                    && ensureAvailableInternal(world, dweller, new class_1799(class_1802.field_20412), targetPos, depth);
        }
        if (item == class_1802.field_8788)
        {
            return ensureAvailableInternal(world, dweller, new class_1799(class_1802.field_8118, 6), targetPos, depth)
                    && ensureAvailableInternal(world, dweller, new class_1799(class_1802.field_8600), targetPos, depth);
        }
        if (item == class_1802.field_8106)
        {
            return ensureAvailableInternal(world, dweller, new class_1799(class_1802.field_8118, 8), targetPos, depth);
        }
        if (item == class_1802.field_8465)
        {
            return ensureAvailableInternal(world, dweller, new class_1799(class_1802.field_8118, 4), targetPos, depth);
        }
        if (item == class_1802.field_8732)
        {
            return ensureAvailableInternal(world, dweller, new class_1799(class_1802.field_20412, 8), targetPos, depth);
        }
        if (item == class_1802.field_16307)
        {
            return ensureAvailableInternal(world, dweller, new class_1799(class_1802.field_8118, 6), targetPos, depth);
        }
        if (item == class_1802.field_8320)
        {
            return ensureAvailableInternal(world, dweller, new class_1799(class_1802.field_8118, 3), targetPos, depth);
        }
        if (item == class_1802.field_8792)
        {
            return ensureAvailableInternal(world, dweller, new class_1799(class_1802.field_8118, 4), targetPos, depth)
                    && ensureAvailableInternal(world, dweller, new class_1799(class_1802.field_8600, 2), targetPos, depth);
        }
        if (item == class_1802.field_20395)
        {
            return ensureAvailableInternal(world, dweller, new class_1799(class_1802.field_20412, 4), targetPos, depth);
        }
        if (item == class_1802.field_17346)
        {
            return ensureAvailableInternal(world, dweller, new class_1799(class_1802.field_8600, 3), targetPos, depth)
                    && ensureAvailableInternal(world, dweller, new class_1799(class_1802.field_8583, 3), targetPos, depth)
                    && ensureAvailableInternal(world, dweller, new class_1799(class_1802.field_8713), targetPos, depth);
        }
        if (item == class_1802.field_8212)
        {
            return ensureAvailableInternal(world, dweller, new class_1799(class_1802.field_8118, 6), targetPos, depth);
        }
        if (item == class_1802.field_8376)
        {
            return ensureAvailableInternal(world, dweller, new class_1799(class_1802.field_8118, 6), targetPos, depth);
        }
        if (item == class_1802.field_8691)
        {
            return ensureAvailableInternal(world, dweller, new class_1799(class_1802.field_8118, 6), targetPos, depth);
        }
        // One branch serves two items; only the head input differs, field_8118 for field_8167 and
        // field_20412 for field_8431, with 2 of field_8600 for both.
        if (item == class_1802.field_8167 || item == class_1802.field_8431)
        {
            class_1792 head = item == class_1802.field_8167 ? class_1802.field_8118 : class_1802.field_20412;
            return ensureAvailableInternal(world, dweller, new class_1799(head, 2), targetPos, depth)
                    && ensureAvailableInternal(world, dweller, new class_1799(class_1802.field_8600, 2), targetPos, depth);
        }
        if (item == class_1802.field_8141)
        {
            return ensureAvailableInternal(world, dweller, new class_1799(class_1802.field_8280, 6), targetPos, depth);
        }
        if (item == class_1802.field_8229)
        {
            return ensureAvailableInternal(world, dweller, new class_1799(class_1802.field_8861, 3), targetPos, depth);
        }
        if (item == class_1802.field_8512)
        {
            return ensureAvailableInternal(world, dweller, new class_1799(class_1802.field_8567), targetPos, depth)
                    && ensureAvailableInternal(world, dweller, new class_1799(class_1802.field_8713), targetPos, depth)
                    && ensureAvailableInternal(world, dweller, new class_1799(class_1802.field_8732), targetPos, depth);
        }
        // Items that come from smelting: each needs its smeltInput plus one field_8713 and a
        // field_8732. An item with no mapping gets field_8162 back, which makes the branch return
        // false before any request is made.
        if (item == class_1802.field_8176 || item == class_1802.field_8261 || item == class_1802.field_8544
                || item == class_1802.field_8347 || item == class_1802.field_8373 || item == class_1802.field_8509
                || item == class_1802.field_8280 || item == class_1802.field_8665)
        {
            class_1792 input = smeltInput(item);
            return input != class_1802.field_8162
                    && ensureAvailableInternal(world, dweller, new class_1799(input), targetPos, depth)
                    && ensureAvailableInternal(world, dweller, new class_1799(class_1802.field_8713), targetPos, depth)
                    && ensureAvailableInternal(world, dweller, new class_1799(class_1802.field_8732), targetPos, depth);
        }
        // Held field_33400, fuel and field_8732 are checked first so no request is made for them
        // when already present; the three results are evaluated independently before being
        // combined.
        if (item == class_1802.field_8620)
        {
            boolean ore = count(dweller, class_1802.field_33400) > 0
                    || ensureAvailableInternal(world, dweller, new class_1799(class_1802.field_33400), targetPos, depth);
            boolean fuel = count(dweller, class_1802.field_8713) > 0
                    || count(dweller, class_1802.field_8665) > 0
                    || ensureAvailableInternal(world, dweller, new class_1799(class_1802.field_8713), targetPos, depth);
            boolean furnace = count(dweller, class_1802.field_8732) > 0
                    || ensureAvailableInternal(world, dweller, new class_1799(class_1802.field_8732), targetPos, depth);
            return ore && fuel && furnace;
        }
        if (item == class_1802.field_8255)
        {
            return ensureAvailableInternal(world, dweller, new class_1799(class_1802.field_8118, 6), targetPos, depth)
                    && ensureAvailableInternal(world, dweller, new class_1799(class_1802.field_8620), targetPos, depth);
        }
        // field_8102 needs 3 of field_8276 and field_8378 needs 2; both need 3 of field_8600.
        if (item == class_1802.field_8102 || item == class_1802.field_8378)
        {
            int string = item == class_1802.field_8102 ? 3 : 2;
            return ensureAvailableInternal(world, dweller, new class_1799(class_1802.field_8600, 3), targetPos, depth)
                    && ensureAvailableInternal(world, dweller, new class_1799(class_1802.field_8276, string), targetPos, depth);
        }
        if (item == class_1802.field_8107)
        {
            return ensureAvailableInternal(world, dweller, new class_1799(class_1802.field_8600), targetPos, depth)
                    && ensureAvailableInternal(world, dweller, new class_1799(class_1802.field_8145), targetPos, depth)
                    && ensureAvailableInternal(world, dweller, new class_1799(class_1802.field_8153), targetPos, depth);
        }
        // Tool-style recipes: the first item of each group takes 2 head material and 1 field_8600,
        // the other two take 3 head material and 2 field_8600, mirroring craftTool.
        if (item == class_1802.field_8091 || item == class_1802.field_8406 || item == class_1802.field_8647)
        {
            int planks = item == class_1802.field_8091 ? 2 : 3;
            return ensureAvailableInternal(world, dweller, new class_1799(class_1802.field_8118, planks), targetPos, depth)
                    && ensureAvailableInternal(world, dweller, new class_1799(class_1802.field_8600, item == class_1802.field_8091 ? 1 : 2), targetPos, depth);
        }
        if (item == class_1802.field_8528 || item == class_1802.field_8062 || item == class_1802.field_8387)
        {
            int cobble = item == class_1802.field_8528 ? 2 : 3;
            return ensureAvailableInternal(world, dweller, new class_1799(class_1802.field_20412, cobble), targetPos, depth)
                    && ensureAvailableInternal(world, dweller, new class_1799(class_1802.field_8600, item == class_1802.field_8528 ? 1 : 2), targetPos, depth);
        }
        if (item == class_1802.field_8371 || item == class_1802.field_8475 || item == class_1802.field_8403)
        {
            int ingots = item == class_1802.field_8371 ? 2 : 3;
            return ensureAvailableInternal(world, dweller, new class_1799(class_1802.field_8620, ingots), targetPos, depth)
                    && ensureAvailableInternal(world, dweller, new class_1799(class_1802.field_8600, item == class_1802.field_8371 ? 1 : 2), targetPos, depth);
        }
        if (item == class_1802.field_8523 || item == class_1802.field_8873)
        {
            return ensureAvailableInternal(world, dweller, new class_1799(class_1802.field_8620, 8), targetPos, depth);
        }

        // Items with no known recipe report failure, so ensureAvailableInternal moves on to
        // storage, drops and gathering.
        return false;
    }

    /**
     * Removes up to need.method_7947() of the item, slot by slot from the front. Unlike
     * consumeItems it does not check the total first, so with 3 held and 5 requested it removes
     * all 3. Null, empty and field_8162 needs remove nothing.
     */
    public static void consume(DwellerEntity dweller, class_1799 need)
    {
        if (isFree(need))
        {
            return;
        }

        int remaining = need.method_7947();
        for (int i = 0; i < dweller.getStoredInventory().size() && remaining > 0; i++)
        {
            class_1799 stack = dweller.getStoredInventory().get(i);
            if (!stack.method_7960() && stack.method_31574(need.method_7909()))
            {
                int taken = Math.min(remaining, stack.method_7947());
                stack.method_7934(taken);
                remaining -= taken;
                if (stack.method_7960())
                {
                    // Emptied slots are replaced with class_1799.field_8037 so later checks see
                    // them as empty slots.
                    dweller.getStoredInventory().set(i, class_1799.field_8037);
                }
            }
        }
    }

    /**
     * Merges a copy of the stack into matching non-full slots first, then places whatever is left
     * into the first empty slot. Returns false only when items remain and no empty slot exists;
     * merges already done stay in place. The caller's stack itself is never changed.
     */
    public static boolean addToInventory(DwellerEntity dweller, class_1799 stack)
    {
        if (stack == null || stack.method_7960())
        {
            return true;
        }

        class_1799 remaining = stack.method_7972();
        for (int i = 0; i < dweller.getStoredInventory().size(); i++)
        {
            class_1799 inv = dweller.getStoredInventory().get(i);
            // method_31577 requires the stored stack and the remainder to match, and full slots
            // are skipped. Example: limit 64, slot holding 60, adding 10: 4 are moved here and 6
            // continue.
            if (!inv.method_7960() && class_1799.method_31577(inv, remaining) && inv.method_7947() < inv.method_7914())
            {
                int moved = Math.min(remaining.method_7947(), inv.method_7914() - inv.method_7947());
                inv.method_7933(moved);
                remaining.method_7934(moved);
                if (remaining.method_7960())
                {
                    return true;
                }
            }
        }

        for (int i = 0; i < dweller.getStoredInventory().size(); i++)
        {
            if (dweller.getStoredInventory().get(i).method_7960())
            {
                // A copy is stored so the local remainder and the slot never share one stack
                // object.
                dweller.getStoredInventory().set(i, remaining.method_7972());
                return true;
            }
        }

        return false;
    }

    /**
     * Returns true whenever all three arguments are non-null, whether it crafted, only queued a
     * table placement or only started walking.
     */
    public static boolean craftAtNearbyTable(class_3218 world, DwellerEntity dweller, class_1792 output)
    {
        if (world == null || dweller == null || output == null)
        {
            return false;
        }

        // Looks for a field_9980 block within 18 horizontally and from 2 below to 3 above the
        // dweller.
        class_2338 table = findNearbyCraftingTable(world, dweller.method_24515(), 18);
        if (table == null)
        {
            // With no table found, a field_9980 placement is queued at home.method_10078() when
            // that spot passes method_22347; the craft still happens right away and does not wait
            // for the table.
            class_2338 home = dweller.getHomePos();
            if (home != null && world.method_22347(home.method_10078()))
            {
                VisibleNpcActionSystem.queuePlace(world, dweller, home.method_10078(), class_2246.field_9980.method_9564(),
                        "先放工作台。", "沒有工作台不好做事。");
            }
            craftToward(dweller, output);
            return true;
        }

        double distance = dweller.method_5649(table.method_10263() + 0.5D, table.method_10264(), table.method_10260() + 0.5D);
        // Farther than 2.5 blocks (squared 6.25) only starts navigation toward the table centre at
        // speed 0.78; no craft happens on this call.
        if (distance > 2.5D * 2.5D)
        {
            dweller.method_5942().method_6337(table.method_10263() + 0.5D, table.method_10264(), table.method_10260() + 0.5D, 0.78D);
            return true;
        }

        // The dweller is frozen for 35 and swings its hand before the craft; the spoken line has
        // an 18% chance and only when it is not already speaking.
        dweller.freezeByRule(35);
        dweller.method_6104(class_1268.field_5808);
        craftToward(dweller, output);
        if (!dweller.hasSpeechText() && world.method_8409().method_43057() < 0.18F)
        {
            dweller.speak("在工作台做一下。");
        }
        return true;
    }

    /**
     * Returns the first match in the iteration order of the box, not the nearest one; a null
     * centre yields null.
     */
    private static class_2338 findNearbyCraftingTable(class_3218 world, class_2338 center, int radius)
    {
        if (center == null)
        {
            return null;
        }
        for (class_2338 pos : class_2338.method_10097(center.method_10069(-radius, -2, -radius), center.method_10069(radius, 3, radius)))
        {
            if (world.method_8320(pos).method_27852(class_2246.field_9980))
            {
                // The matching position is converted with method_10062 before it leaves the loop.
                return pos.method_10062();
            }
        }
        return null;
    }

    private static boolean isFree(class_1799 need)
    {
        return need == null || need.method_7960() || need.method_31574(class_1802.field_8162);
    }

    /**
     * Sums the counts of all non-empty stored stacks of the item across every slot; 0 when none
     * are held.
     */
    private static int count(DwellerEntity dweller, class_1792 item)
    {
        int count = 0;
        for (class_1799 stack : dweller.getStoredInventory())
        {
            if (!stack.method_7960() && stack.method_31574(item))
            {
                count += stack.method_7947();
            }
        }
        return count;
    }

    /**
     * Performs at most one craft of the requested item per call, drawing ingredients straight from
     * the stored inventory, and adds the output with addToInventory. Many branches first call
     * itself for field_8600 so sticks can be made from held field_8118 on the way. Example:
     * field_8118 consumes one field_8583 and adds 4 field_8118.
     */
    private static void craftToward(DwellerEntity dweller, class_1792 item)
    {
        // If this craft cannot run, the item falls through the remaining checks to craftTool,
        // which has no branch for it, so nothing changes.
        if (item == class_1802.field_8118 && consumeOne(dweller, class_1802.field_8583))
        {
            addToInventory(dweller, new class_1799(class_1802.field_8118, 4));
            return;
        }

        if (item == class_1802.field_8600)
        {
            if (consumeItems(dweller, class_1802.field_8118, 2))
            {
                addToInventory(dweller, new class_1799(class_1802.field_8600, 4));
            }
            return;
        }

        if (item == class_1802.field_8810)
        {
            craftToward(dweller, class_1802.field_8600);
            // The held field_8600 count is checked before fuel is consumed, so the final
            // consumeOne of field_8600 cannot come up short. Fuel is one field_8713, or one
            // field_8665 when no field_8713 is held.
            if (count(dweller, class_1802.field_8600) > 0
                    && (consumeOne(dweller, class_1802.field_8713) || consumeOne(dweller, class_1802.field_8665)) && consumeOne(dweller, class_1802.field_8600))
            {
                addToInventory(dweller, new class_1799(class_1802.field_8810, 4));
            }
            return;
        }

        if (item == class_1802.field_8530)
        {
            craftToward(dweller, class_1802.field_8600);
            if (consumeOne(dweller, class_1802.field_8725) && consumeOne(dweller, class_1802.field_8600))
            {
                addToInventory(dweller, new class_1799(class_1802.field_8530));
            }
            return;
        }

        if (item == class_1802.field_8865)
        {
            craftToward(dweller, class_1802.field_8600);
            if (consumeOne(dweller, class_1802.field_20412) && consumeOne(dweller, class_1802.field_8600))
            {
                addToInventory(dweller, new class_1799(class_1802.field_8865));
            }
            return;
        }

        if (item == class_1802.field_8788)
        {
            craftToward(dweller, class_1802.field_8600);
            if (consumeItems(dweller, class_1802.field_8118, 6) && consumeOne(dweller, class_1802.field_8600))
            {
                addToInventory(dweller, new class_1799(class_1802.field_8788, 3));
            }
            return;
        }

        // Branches written as item == X && consumeItems(...) fall through to later checks when
        // consumption fails, ending in craftTool, which does nothing for these items.
        if (item == class_1802.field_8106 && consumeItems(dweller, class_1802.field_8118, 8))
        {
            addToInventory(dweller, new class_1799(class_1802.field_8106));
            return;
        }

        if (item == class_1802.field_8465 && consumeItems(dweller, class_1802.field_8118, 4))
        {
            addToInventory(dweller, new class_1799(class_1802.field_8465));
            return;
        }

        if (item == class_1802.field_8732 && consumeItems(dweller, class_1802.field_20412, 8))
        {
            addToInventory(dweller, new class_1799(class_1802.field_8732));
            return;
        }

        if (item == class_1802.field_16307 && consumeItems(dweller, class_1802.field_8118, 6))
        {
            addToInventory(dweller, new class_1799(class_1802.field_16307));
            return;
        }

        if (item == class_1802.field_8320 && consumeItems(dweller, class_1802.field_8118, 3))
        {
            addToInventory(dweller, new class_1799(class_1802.field_8320, 6));
            return;
        }

        if (item == class_1802.field_8792)
        {
            craftToward(dweller, class_1802.field_8600);
            if (consumeItems(dweller, class_1802.field_8118, 4) && consumeItems(dweller, class_1802.field_8600, 2))
            {
                addToInventory(dweller, new class_1799(class_1802.field_8792, 3));
            }
            return;
        }

        if (item == class_1802.field_20395 && consumeItems(dweller, class_1802.field_20412, 4))
        {
            addToInventory(dweller, new class_1799(class_1802.field_20395, 4));
            return;
        }

        if (item == class_1802.field_17346)
        {
            craftToward(dweller, class_1802.field_8600);
            // All counts are checked before anything is consumed, so the three consumptions that
            // follow all succeed and none is lost to a later shortfall.
            if (count(dweller, class_1802.field_8583) >= 3
                    && (count(dweller, class_1802.field_8713) > 0 || count(dweller, class_1802.field_8665) > 0)
                    && consumeItems(dweller, class_1802.field_8600, 3)
                    && (consumeOne(dweller, class_1802.field_8713) || consumeOne(dweller, class_1802.field_8665))
                    && consumeItems(dweller, class_1802.field_8583, 3))
            {
                addToInventory(dweller, new class_1799(class_1802.field_17346));
            }
            return;
        }

        if (item == class_1802.field_8255)
        {
            // The field_8620 count is checked first so the 6 field_8118 are only consumed when the
            // field_8620 is also present.
            if (count(dweller, class_1802.field_8620) > 0 && consumeItems(dweller, class_1802.field_8118, 6) && consumeOne(dweller, class_1802.field_8620))
            {
                addToInventory(dweller, new class_1799(class_1802.field_8255));
            }
            return;
        }

        if (item == class_1802.field_8102)
        {
            craftToward(dweller, class_1802.field_8600);
            if (consumeItems(dweller, class_1802.field_8600, 3) && consumeItems(dweller, class_1802.field_8276, 3))
            {
                addToInventory(dweller, new class_1799(class_1802.field_8102));
            }
            return;
        }

        if (item == class_1802.field_8107)
        {
            craftToward(dweller, class_1802.field_8600);
            if (consumeOne(dweller, class_1802.field_8145) && consumeOne(dweller, class_1802.field_8600) && consumeOne(dweller, class_1802.field_8153))
            {
                addToInventory(dweller, new class_1799(class_1802.field_8107, 4));
            }
            return;
        }

        if (item == class_1802.field_8378)
        {
            craftToward(dweller, class_1802.field_8600);
            if (consumeItems(dweller, class_1802.field_8600, 3) && consumeItems(dweller, class_1802.field_8276, 2))
            {
                addToInventory(dweller, new class_1799(class_1802.field_8378));
            }
            return;
        }

        if (item == class_1802.field_8229)
        {
            if (consumeItems(dweller, class_1802.field_8861, 3))
            {
                addToInventory(dweller, new class_1799(class_1802.field_8229));
            }
            return;
        }

        if (item == class_1802.field_8212 && consumeItems(dweller, class_1802.field_8118, 6))
        {
            addToInventory(dweller, new class_1799(class_1802.field_8212, 4));
            return;
        }

        if (item == class_1802.field_8376 && consumeItems(dweller, class_1802.field_8118, 6))
        {
            addToInventory(dweller, new class_1799(class_1802.field_8376, 2));
            return;
        }

        if (item == class_1802.field_8691 && consumeItems(dweller, class_1802.field_8118, 6))
        {
            addToInventory(dweller, new class_1799(class_1802.field_8691, 3));
            return;
        }

        if (item == class_1802.field_8141 && consumeItems(dweller, class_1802.field_8280, 6))
        {
            addToInventory(dweller, new class_1799(class_1802.field_8141, 16));
            return;
        }

        if (item == class_1802.field_8167 || item == class_1802.field_8431)
        {
            craftToward(dweller, class_1802.field_8600);
            class_1792 head = item == class_1802.field_8167 ? class_1802.field_8118 : class_1802.field_20412;
            if (consumeItems(dweller, head, 2) && consumeItems(dweller, class_1802.field_8600, 2))
            {
                addToInventory(dweller, new class_1799(item));
            }
            return;
        }

        // Requests for field_8523 and field_8873 both take 8 field_8620 and produce the requested item.
        if (item == class_1802.field_8523 || item == class_1802.field_8873)
        {
            if (consumeItems(dweller, class_1802.field_8620, 8))
            {
                addToInventory(dweller, new class_1799(item));
            }
            return;
        }

        // Items not handled above are handed to craftTool; items with no branch there are left
        // unchanged.
        craftTool(dweller, item);
    }

    /**
     * Handles the tool-style recipes: one head material, 2 or 3 of it, plus 1 or 2 field_8600,
     * with a field_8600 craft attempted first.
     */
    private static void craftTool(DwellerEntity dweller, class_1792 item)
    {
        if (item == class_1802.field_8091)
        {
            craftToward(dweller, class_1802.field_8600);
            if (consumeItems(dweller, class_1802.field_8118, 2) && consumeOne(dweller, class_1802.field_8600))
            {
                addToInventory(dweller, new class_1799(class_1802.field_8091));
            }
            return;
        }

        if (item == class_1802.field_8406 || item == class_1802.field_8647)
        {
            craftToward(dweller, class_1802.field_8600);
            if (consumeItems(dweller, class_1802.field_8118, 3) && consumeItems(dweller, class_1802.field_8600, 2))
            {
                addToInventory(dweller, new class_1799(item));
            }
            return;
        }

        if (item == class_1802.field_8528)
        {
            craftToward(dweller, class_1802.field_8600);
            if (consumeItems(dweller, class_1802.field_20412, 2) && consumeOne(dweller, class_1802.field_8600))
            {
                addToInventory(dweller, new class_1799(class_1802.field_8528));
            }
            return;
        }

        if (item == class_1802.field_8062 || item == class_1802.field_8387)
        {
            craftToward(dweller, class_1802.field_8600);
            if (consumeItems(dweller, class_1802.field_20412, 3) && consumeItems(dweller, class_1802.field_8600, 2))
            {
                addToInventory(dweller, new class_1799(item));
            }
            return;
        }

        if (item == class_1802.field_8371)
        {
            craftToward(dweller, class_1802.field_8600);
            if (consumeItems(dweller, class_1802.field_8620, 2) && consumeOne(dweller, class_1802.field_8600))
            {
                addToInventory(dweller, new class_1799(class_1802.field_8371));
            }
            return;
        }

        if (item == class_1802.field_8475 || item == class_1802.field_8403)
        {
            craftToward(dweller, class_1802.field_8600);
            if (consumeItems(dweller, class_1802.field_8620, 3) && consumeItems(dweller, class_1802.field_8600, 2))
            {
                addToInventory(dweller, new class_1799(item));
            }
        }
    }

    /**
     * Uses only the first candidate that is a class_1263 holding the item. It returns true after
     * either walking toward it or taking from it, and false only when no candidate holds the item.
     */
    private static boolean takeFromNearbyStorage(class_3218 world, DwellerEntity dweller, class_1799 need, class_2338 targetPos)
    {
        for (class_2338 pos : candidateStorages(world, dweller, targetPos))
        {
            class_2586 blockEntity = world.method_8321(pos);
            if (!(blockEntity instanceof class_1263 inventory) || !contains(inventory, need.method_7909()))
            {
                continue;
            }

            // Too far away: navigation at speed 0.86 starts and nothing is taken this call; there
            // is an 18% chance of a spoken line when not already speaking.
            if (dweller.method_5649(pos.method_10263() + 0.5D, pos.method_10264(), pos.method_10260() + 0.5D) > STORAGE_USE_DISTANCE)
            {
                dweller.method_5942().method_6337(pos.method_10263() + 0.5D, pos.method_10264(), pos.method_10260() + 0.5D, 0.86D);
                if (!dweller.hasSpeechText() && world.method_8409().method_43057() < 0.18F)
                {
                    dweller.speak("我去箱子拿一下。");
                }
                return true;
            }

            // Takes the shortfall, at least 1, capped by room. Example: need 5, holding 2, room 58
            // gives min(max(1, 3), 58) = 3.
            class_1799 taken = take(inventory, need.method_7909(),
                    Math.min(Math.max(1, need.method_7947() - count(dweller, need.method_7909())), room(dweller, need.method_7909())));
            if (!taken.method_7960())
            {
                addToInventory(dweller, taken);
                NpcActionSoundSystem.playInsert(world, pos);
                // Called on the block entity only after items were removed from it.
                blockEntity.method_5431();
                dweller.method_6104(class_1268.field_5808);
            }
            return true;
        }
        return false;
    }

    /**
     * Order matters because takeFromNearbyStorage uses the first suitable entry: the common
     * storage position first, then containers within 8 of home, 5 of the dweller and 4 of the
     * target.
     */
    private static List<class_2338> candidateStorages(class_3218 world, DwellerEntity dweller, class_2338 targetPos)
    {
        List<class_2338> positions = new ArrayList<>();
        BeldeLorWorldData data = BeldeLorWorldData.get(world);
        if (data.getCommonStoragePos() != null)
        {
            // Added without checking that it holds a class_1263; takeFromNearbyStorage checks that
            // when it reads the block entity.
            positions.add(data.getCommonStoragePos());
        }

        collectInventories(world, dweller.getHomePos(), 8, positions);
        collectInventories(world, dweller.method_24515(), 5, positions);
        if (targetPos != null)
        {
            collectInventories(world, targetPos, 4, positions);
        }
        return positions;
    }

    /**
     * Scans a box from 2 below to 3 above the centre, with the given horizontal radius, and
     * appends positions whose block entity is a class_1263. A null centre or one whose method_8393
     * check fails adds nothing.
     */
    private static void collectInventories(class_3218 world, class_2338 center, int radius, List<class_2338> out)
    {
        if (center == null || !world.method_8393(center.method_10263() >> 4, center.method_10260() >> 4))
        {
            return;
        }

        for (class_2338 pos : class_2338.method_10097(center.method_10069(-radius, -2, -radius), center.method_10069(radius, 3, radius)))
        {
            if (world.method_8393(pos.method_10263() >> 4, pos.method_10260() >> 4)
                    && world.method_8321(pos) instanceof class_1263
                    && out.stream().noneMatch(existing -> existing.equals(pos)))
            {
                out.add(pos.method_10062());
            }
        }
    }

    /**
     * How many of the item addToInventory can accept. An empty slot takes any amount.
     */
    private static int room(DwellerEntity dweller, class_1792 item)
    {
        // Example with no empty slot: two matching stacks of 60 and 10 with limit 64 give 4 + 54 =
        // 58.
        class_1799 probe = new class_1799(item);
        int room = 0;
        for (class_1799 stack : dweller.getStoredInventory())
        {
            if (stack.method_7960())
            {
                // Any empty slot makes the room unlimited, matching addToInventory, which puts the
                // whole remainder there.
                return Integer.MAX_VALUE;
            }
            if (class_1799.method_31577(stack, probe))
            {
                room += Math.max(0, stack.method_7914() - stack.method_7947());
            }
        }
        return room;
    }

    /**
     * True if any non-empty slot of the container holds the item.
     */
    private static boolean contains(class_1263 inventory, class_1792 item)
    {
        for (int i = 0; i < inventory.method_5439(); i++)
        {
            class_1799 stack = inventory.method_5438(i);
            if (!stack.method_7960() && stack.method_31574(item))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes up to amount of the item from the container's slots in order and returns them as one
     * new stack. Example: slots of 5 and 10 with amount 8 take 5 then 3, returning 8 and emptying
     * the first slot. Returns class_1799.field_8037 when nothing matched.
     */
    private static class_1799 take(class_1263 inventory, class_1792 item, int amount)
    {
        class_1799 result = class_1799.field_8037;
        int remaining = amount;
        for (int i = 0; i < inventory.method_5439() && remaining > 0; i++)
        {
            class_1799 stack = inventory.method_5438(i);
            if (!stack.method_7960() && stack.method_31574(item))
            {
                int taken = Math.min(remaining, stack.method_7947());
                if (result.method_7960())
                {
                    result = new class_1799(item, taken);
                }
                else
                {
                    result.method_7933(taken);
                }
                stack.method_7934(taken);
                remaining -= taken;
                if (stack.method_7960())
                {
                    inventory.method_5447(i, class_1799.field_8037);
                }
            }
        }
        return result;
    }

    /**
     * Searches an 18 box around the dweller, widened by method_991 to also cover an 8 box around
     * the target, and picks the nearest live class_1542 whose stack matches the needed item.
     */
    private static boolean pickUpNearbyDrop(class_3218 world, DwellerEntity dweller, class_1799 need, class_2338 targetPos)
    {
        class_238 area = new class_238(dweller.method_24515()).method_1014(18.0D);
        if (targetPos != null)
        {
            area = area.method_991(new class_238(targetPos).method_1014(8.0D));
        }

        class_1542 drop = world.method_8390(
                class_1542.class,
                area,
                item -> item.method_5805() && item.method_6983().method_31574(need.method_7909())
        ).stream().min((a, b) -> Double.compare(dweller.method_5858(a), dweller.method_5858(b))).orElse(null);

        if (drop == null)
        {
            return false;
        }

        // Out of reach: navigation at speed 0.9 starts and true is returned, which ends the
        // current ensureAvailableInternal pass.
        if (dweller.method_5858(drop) > ITEM_PICKUP_DISTANCE)
        {
            dweller.method_5942().method_6337(drop.method_23317(), drop.method_23318(), drop.method_23321(), 0.9D);
            return true;
        }

        class_1799 stack = drop.method_6983();
        int needed = Math.max(1, need.method_7947() - count(dweller, need.method_7909()));
        // Takes the shortfall, at least 1, capped by the drop's count and by room. Example: need
        // 4, holding 1, drop of 16 takes 3.
        int taken = Math.min(Math.min(needed, stack.method_7947()), room(dweller, stack.method_7909()));
        addToInventory(dweller, new class_1799(stack.method_7909(), taken));
        stack.method_7934(taken);
        if (stack.method_7960())
        {
            // The drop entity is removed with method_31472 only once its stack is empty; otherwise
            // the rest stays in the world.
            drop.method_31472();
        }
        NpcActionSoundSystem.playDrop(world, dweller.method_24515());
        dweller.method_6104(class_1268.field_5808);
        return true;
    }

    /**
     * Finds a block matching the item's GatherTarget, first around the dweller and then around the
     * target, and either walks to it or breaks it. Returns false only when the item has no target
     * or no suitable block is found.
     */
    private static boolean gatherNaturalMaterial(class_3218 world, DwellerEntity dweller, class_1792 needed, class_2338 targetPos)
    {
        GatherTarget target = gatherTarget(needed);
        if (target == null)
        {
            return false;
        }

        class_2338 found = findGatherBlock(world, dweller.method_24515(), target);
        if (found == null && targetPos != null)
        {
            found = findGatherBlock(world, targetPos, target);
        }
        if (found == null)
        {
            return false;
        }

        if (dweller.method_5649(found.method_10263() + 0.5D, found.method_10264(), found.method_10260() + 0.5D) > GATHER_DISTANCE)
        {
            dweller.method_5942().method_6337(found.method_10263() + 0.5D, found.method_10264(), found.method_10260() + 0.5D, 0.82D);
            // Walking triggers a spoken line only 10% of the time and only when the dweller is not
            // already speaking.
            if (!dweller.hasSpeechText() && world.method_8409().method_43057() < 0.10F)
            {
                dweller.speak("差一點材料，我去弄。");
            }
            return true;
        }

        class_2680 state = world.method_8320(found);
        NpcActionSoundSystem.playBreak(world, found, state);
        // The block is broken with false as the second argument; the dweller's inventory gets the
        // stack from gatheredDrop instead.
        world.method_8651(found, false, dweller);
        addToInventory(dweller, gatheredDrop(needed, state));
        dweller.method_6104(class_1268.field_5808);
        return true;
    }

    /**
     * Scans 24 blocks horizontally, 6 below to 8 above the centre, and returns the first block in
     * iteration order that matches and passes safeToGather, not the nearest one.
     */
    private static class_2338 findGatherBlock(class_3218 world, class_2338 center, GatherTarget target)
    {
        if (center == null || !world.method_8393(center.method_10263() >> 4, center.method_10260() >> 4))
        {
            return null;
        }

        for (class_2338 pos : class_2338.method_10097(center.method_10069(-24, -6, -24), center.method_10069(24, 8, 24)))
        {
            class_2680 state = world.method_8320(pos);
            if (target.matches(state) && safeToGather(world, pos))
            {
                return pos.method_10062();
            }
        }
        return null;
    }

    /**
     * A block is rejected if method_8393 fails for its column, if it has a block entity, if
     * method_8316(pos).method_15769() is false, or if a living DwellerEntity is inside a box
     * expanded 1.7 by 1.2 by 1.7 around it.
     */
    private static boolean safeToGather(class_3218 world, class_2338 pos)
    {
        if (!world.method_8393(pos.method_10263() >> 4, pos.method_10260() >> 4) || world.method_8321(pos) != null || !world.method_8316(pos).method_15769())
        {
            return false;
        }

        class_238 area = new class_238(pos).method_1009(1.7D, 1.2D, 1.7D);
        if (!world.method_8390(DwellerEntity.class, area, class_1309::method_5805).isEmpty())
        {
            return false;
        }

        for (class_3222 player : world.method_18456())
        {
            // Also rejected when any player with method_7325() false stands within 3 blocks
            // (squared 9) of the block centre.
            if (!player.method_7325() && player.method_5649(pos.method_10263() + 0.5D, pos.method_10264(), pos.method_10260() + 0.5D) < 3.0D * 3.0D)
            {
                return false;
            }
        }

        class_2680 above = world.method_8320(pos.method_10084());
        // The block above must pass method_26215, or fail method_26212 at its position; any other
        // block above blocks gathering.
        return above.method_26215() || !above.method_26212(world, pos.method_10084());
    }

    /**
     * Returns a block predicate for the items that can be gathered, or null, in which case
     * gatherNaturalMaterial gives up. field_8620 shares the field_33400 predicate, so asking for
     * field_8620 breaks blocks that give field_33400.
     */
    private static GatherTarget gatherTarget(class_1792 needed)
    {
        if (needed == class_1802.field_8831)
        {
            return state -> state.method_27852(class_2246.field_10566) || state.method_27852(class_2246.field_10219);
        }
        if (needed == class_1802.field_20412)
        {
            return state -> state.method_27852(class_2246.field_10340) || state.method_27852(class_2246.field_10445);
        }
        if (needed == class_1802.field_8713)
        {
            return state -> state.method_27852(class_2246.field_10418) || state.method_27852(class_2246.field_29219);
        }
        if (needed == class_1802.field_33400 || needed == class_1802.field_8620)
        {
            return state -> state.method_27852(class_2246.field_10212) || state.method_27852(class_2246.field_29027);
        }
        if (needed == class_1802.field_8725)
        {
            return state -> state.method_27852(class_2246.field_10080) || state.method_27852(class_2246.field_29030);
        }
        if (needed == class_1802.field_8583)
        {
            return state -> state.method_27852(class_2246.field_10431);
        }
        if (needed == class_1802.field_8110)
        {
            return state -> state.method_27852(class_2246.field_10255);
        }
        if (needed == class_1802.field_8858)
        {
            return state -> state.method_27852(class_2246.field_10102);
        }
        if (needed == class_1802.field_8880)
        {
            return state -> state.method_27852(class_2246.field_10449);
        }
        if (needed == class_1802.field_8491)
        {
            return state -> state.method_27852(class_2246.field_10182);
        }
        if (needed == class_1802.field_17503)
        {
            return state -> state.method_27852(class_2246.field_10503);
        }
        if (needed == class_1802.field_8145)
        {
            return state -> state.method_27852(class_2246.field_10255);
        }
        if (needed == class_1802.field_8317 || needed == class_1802.field_8309)
        {
            return state -> state.method_27852(class_2246.field_10479) || state.method_27852(class_2246.field_10214)
                    || state.method_27852(class_2246.field_10112) || state.method_27852(class_2246.field_10313);
        }
        return null;
    }

    /**
     * Picks what the dweller receives for a broken block, based on the requested item; the state
     * argument is not used to choose. field_8620 gives one field_33400, field_8725 gives 3,
     * field_8309 gives one field_8317, and everything else gives one of the requested item.
     */
    private static class_1799 gatheredDrop(class_1792 needed, class_2680 state)
    {
        if (needed == class_1802.field_8620 || needed == class_1802.field_33400)
        {
            return new class_1799(class_1802.field_33400);
        }
        if (needed == class_1802.field_8145)
        {
            return new class_1799(class_1802.field_8145);
        }
        if (needed == class_1802.field_8725)
        {
            return new class_1799(class_1802.field_8725, 3);
        }
        if (needed == class_1802.field_8317 || needed == class_1802.field_8309)
        {
            return new class_1799(class_1802.field_8317, 1);
        }
        return new class_1799(needed);
    }

    /**
     * Maps a smelted result to its single input; unmapped results return field_8162, which
     * prepareIngredients treats as no recipe.
     */
    private static class_1792 smeltInput(class_1792 result)
    {
        if (result == class_1802.field_8512)
        {
            return class_1802.field_8567;
        }
        if (result == class_1802.field_8176)
        {
            return class_1802.field_8046;
        }
        if (result == class_1802.field_8261)
        {
            return class_1802.field_8389;
        }
        if (result == class_1802.field_8544)
        {
            return class_1802.field_8726;
        }
        if (result == class_1802.field_8347)
        {
            return class_1802.field_8748;
        }
        if (result == class_1802.field_8373)
        {
            return class_1802.field_8429;
        }
        if (result == class_1802.field_8509)
        {
            return class_1802.field_8209;
        }
        if (result == class_1802.field_8280)
        {
            return class_1802.field_8858;
        }
        if (result == class_1802.field_8665)
        {
            return class_1802.field_8583;
        }
        return class_1802.field_8162;
    }

    private static boolean consumeOne(DwellerEntity dweller, class_1792 item)
    {
        return consumeItems(dweller, item, 1);
    }

    /**
     * All or nothing: when the held total is below amount, nothing is removed and false is
     * returned. Otherwise stacks are drained front to back; for example, with 1 and 5 held and
     * amount 3, the first slot is emptied and 2 come from the second.
     */
    private static boolean consumeItems(DwellerEntity dweller, class_1792 item, int amount)
    {
        if (count(dweller, item) < amount)
        {
            return false;
        }

        int remaining = amount;
        for (int i = 0; i < dweller.getStoredInventory().size() && remaining > 0; i++)
        {
            class_1799 stack = dweller.getStoredInventory().get(i);
            if (!stack.method_7960() && stack.method_31574(item))
            {
                int taken = Math.min(remaining, stack.method_7947());
                stack.method_7934(taken);
                remaining -= taken;
                if (stack.method_7960())
                {
                    dweller.getStoredInventory().set(i, class_1799.field_8037);
                }
            }
        }
        return true;
    }

    /**
     * Block-state test supplied as a lambda by gatherTarget and applied to each scanned position
     * in findGatherBlock.
     */
    private interface GatherTarget
    {
        boolean matches(class_2680 state);
    }
}
