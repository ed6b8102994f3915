// Stand-in for the game's sign block entity: only what Synavyr calls.
package net.minecraft;

public class class_2625 extends class_2586 {
    private class_8242 frontText = new class_8242();
    private class_8242 backText = new class_8242();

    public class_2625(class_2338 pos) {
        super(pos);
    }

    public class_8242 method_49843(boolean a0) {
        return a0 ? frontText : backText;
    }

    public class_8242 method_49853() {
        return frontText;
    }

    public boolean method_49840(class_8242 a0, boolean a1) {
        class_8242 current = method_49843(a1);
        if (a0 == current) {
            return false;
        }
        if (a1) {
            frontText = a0;
        } else {
            backText = a0;
        }
        // The game also notifies the world of the change, but here only the empty mark-dirty hook
        // runs.
        method_5431();
        return true;
    }
}
