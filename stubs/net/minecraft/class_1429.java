// Stand-in for the game's animal: only what Synavyr calls.
package net.minecraft;

public abstract class class_1429 extends class_1314 {
    private int loveTicks;
    private int breedingAge;

    protected class_1429(class_1299<? extends class_1429> type, class_1937 world) {
        super(type, world);
    }

    @Override
    protected void method_5959() {
        field_6201.method_6277(0, new class_1347(this));
        field_6201.method_6277(6, new class_1394(this, 1.0));
        field_6201.method_6277(7, new class_1361(this, class_1657.class, 6.0F));
        field_6201.method_6277(8, new class_1376(this));
    }

    /**
     * The player is ignored; the game also records who caused the love and saves it as LoveCause.
     */
    public void method_6480(class_1657 a0) {
        loveTicks = 600;
    }

    public int method_5618() { return breedingAge; }

    @Override
    public void method_5773() {
        super.method_5773();
        if (breedingAge < 0) breedingAge++;
        else if (breedingAge > 0) breedingAge--;
        if (breedingAge != 0) loveTicks = 0;
        else if (loveTicks > 0) loveTicks--;
    }

    @Override
    public void method_5652(class_2487 a0) {
        super.method_5652(a0);
        a0.method_10569("Age", breedingAge);
        a0.method_10569("InLove", loveTicks);
    }

    @Override
    public void method_5749(class_2487 a0) {
        super.method_5749(a0);
        breedingAge = a0.method_10550("Age");
        loveTicks = a0.method_10550("InLove");
    }
}
