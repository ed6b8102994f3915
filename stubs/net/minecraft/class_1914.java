// Stand-in for the game's trade offer: only what Synavyr calls.
package net.minecraft;

public class class_1914 {
    private final class_1799 firstBuyItem;
    private final class_1799 secondBuyItem;
    private final class_1799 sellItem;
    private final int maxUses;
    private final int merchantExperience;
    private final float priceMultiplier;
    private int uses;

    public class_1914(class_1799 a0, class_1799 a1, int a2, int a3, float a4) {
        this.firstBuyItem = a0;
        this.secondBuyItem = class_1799.field_8037;
        this.sellItem = a1;
        this.maxUses = a2;
        this.merchantExperience = a3;
        this.priceMultiplier = a4;
    }

    // The price to pay; no demand or special price applies, so it is the first buy item as set.
    public class_1799 method_19272() {
        return firstBuyItem.method_7972();
    }

    public class_1799 method_8247() {
        return secondBuyItem;
    }

    public class_1799 method_8250() {
        return sellItem;
    }

    public void method_8244() {
        uses++;
    }

    public int method_8249() {
        return uses;
    }

    public int method_8248() {
        return maxUses;
    }

    public boolean method_8255() {
        return uses >= maxUses;
    }

    @Override
    public String toString() {
        return firstBuyItem + " -> " + sellItem + " (" + uses + "/" + maxUses + " uses, " + merchantExperience
            + " xp, x" + priceMultiplier + ")";
    }
}
