// Stand-in for the game's fluid state: only what Synavyr calls.
package net.minecraft;

public class class_3610 {
    static final class_3610 EMPTY = new class_3610(class_3611.EMPTY);

    /**
     * No fluid level is kept, unlike the game's fluid state.
     */
    private final class_3611 fluid;

    class_3610(class_3611 fluid) {
        this.fluid = fluid;
    }

    public boolean method_15767(class_6862<class_3611> a0) {
        return fluid.isIn(a0);
    }

    public boolean method_15769() {
        return fluid == class_3611.EMPTY;
    }

    @Override
    public String toString() {
        return "FluidState{" + fluid + "}";
    }
}
