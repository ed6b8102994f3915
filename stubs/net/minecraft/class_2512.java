// Stand-in for the game's NBT helper: only what Synavyr calls.
package net.minecraft;

public class class_2512 {
    public static class_2487 method_10692(class_2338 a0) {
        class_2487 nbt = new class_2487();
        nbt.method_10569("X", a0.method_10263());
        nbt.method_10569("Y", a0.method_10264());
        nbt.method_10569("Z", a0.method_10260());
        return nbt;
    }

    public static class_2338 method_10691(class_2487 a0) {
        return new class_2338(a0.method_10550("X"), a0.method_10550("Y"), a0.method_10550("Z"));
    }
}
