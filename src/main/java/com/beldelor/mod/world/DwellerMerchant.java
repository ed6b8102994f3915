/*
 * Acts as the trading counterpart for one dweller. open records the player as customer, opens a
 * menu built from class_1728 over this object and, if an id comes back, sends the current offers
 * with level 0, the experience from method_19269 and false flags. A completed trade runs through
 * method_8262, which hands the offer to DwellerTradeSystem and credits one social point.
 */
package com.beldelor.mod.world;

import com.beldelor.mod.entity.DwellerEntity;

import net.minecraft.class_1657;
import net.minecraft.class_1728;
import net.minecraft.class_1799;
import net.minecraft.class_1914;
import net.minecraft.class_1915;
import net.minecraft.class_1916;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_747;

import org.jetbrains.annotations.Nullable;

public final class DwellerMerchant implements class_1915 {
    private final DwellerEntity dweller;
    private final class_3222 opener;
    @Nullable
    private class_1657 customer;
    /**
     * Starts empty, and this class replaces it only through method_8261.
     */
    private class_1916 offers = new class_1916();

    public DwellerMerchant(DwellerEntity dweller, class_3222 opener) {
        this.dweller = dweller;
        this.opener = opener;
    }

    public void open(class_3222 player) {
        method_8259(player);
        player.method_17355(new class_747(
                (syncId, playerInventory, p) -> new class_1728(syncId, playerInventory, this),
                dweller.method_5476())).ifPresent(id -> player.method_17354(
                        id, method_8264(), 0, method_19269(), method_19270(), false));
    }

    @Override
    public void method_8259(@Nullable class_1657 customer) {
        this.customer = customer;
    }

    @Nullable
    @Override
    public class_1657 method_8257() {
        return customer;
    }

    @Override
    public class_1916 method_8264() {
        return offers;
    }

    @Override
    public void method_8261(class_1916 offers) {
        // A null list becomes an empty one, so method_8264 never returns null.
        this.offers = offers == null ? new class_1916() : offers;
    }

    @Override
    public void method_8262(class_1914 offer) {
        offer.method_8244();
        DwellerTradeSystem.onMerchantTrade(dweller, offer);
        // Credits the customer when it is a class_3222, and otherwise the player who opened the
        // screen.
        if (customer instanceof class_3222 serverPlayer) {
            BeldeLorWorldData.get(serverPlayer.method_51469()).addSocial(serverPlayer.method_5667(), 1);
        } else {
            BeldeLorWorldData.get(opener.method_51469()).addSocial(opener.method_5667(), 1);
        }
    }

    @Override
    public void method_8258(class_1799 stack) {
    }

    @Override
    public int method_19269() {
        return 0;
    }

    @Override
    public void method_19271(int experience) {
    }

    @Override
    public boolean method_19270() {
        return false;
    }

    @Override
    public class_3414 method_18010() {
        return class_3417.field_14815;
    }

    @Override
    public boolean method_38069() {
        // Follows method_8608 of the dweller's level.
        return dweller.method_37908().method_8608();
    }
}
