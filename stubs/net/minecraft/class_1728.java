// Stand-in for the game's merchant screen handler: only what Synavyr calls.
package net.minecraft;

// The trading screen: the stand-in has no slots to show, only the merchant's offers.
public class class_1728 extends class_1703 {
    private final class_1915 merchant;
    // The offers the client was sent for this screen, for the console host.
    public class_1916 offersShown = new class_1916();

    public class_1728(int a0, class_1661 a1, class_1915 a2) {
        super(a0);
        this.merchant = a2;
    }

    // The trade slot's merchant, for the console host.
    public class_1915 merchant() {
        return merchant;
    }

    public class_1916 method_17438() {
        return merchant.method_8264();
    }
}
