// Stand-in for the game's block hit result: only what Synavyr calls.
package net.minecraft;

public class class_3965 {
    private final class_2338 blockPos;

    // The game's (hit point, side, block, inside block); only the block is read here.
    public class_3965(class_243 pos, class_2350 side, class_2338 blockPos, boolean insideBlock) {
        this.blockPos = blockPos;
    }

    public class_2338 method_17777() {
        return blockPos;
    }
}
