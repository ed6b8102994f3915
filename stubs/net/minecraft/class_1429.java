// Stand-in for the game's animal: only what Synavyr calls.
package net.minecraft;

import java.util.Comparator;
import java.util.EnumSet;

public abstract class class_1429 extends class_1314 {
    private int loveTicks;
    private int breedingAge;

    protected class_1429(class_1299<? extends class_1429> type, class_1937 world) {
        super(type, world);
    }

    @Override
    protected void method_5959() {
        field_6201.method_6277(0, new class_1347(this));
        field_6201.method_6277(2, new Mate(this));
        field_6201.method_6277(6, new class_1394(this, 1.0));
        field_6201.method_6277(7, new class_1361(this, class_1657.class, 6.0F));
        field_6201.method_6277(8, new class_1376(this));
    }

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

    private static boolean inLove(class_1429 animal) {
        return animal.loveTicks > 0 && animal.method_5805();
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

    // Two animals of one kind, both in love, walk together; after 3 seconds close by, a young one is born.
    private void breed(class_1429 mate) {
        breedingAge = 6000;
        mate.breedingAge = 6000;
        loveTicks = 0;
        mate.loveTicks = 0;
        class_1297 child = method_5864() == null ? null : method_5864().method_5883(method_37908());
        if (child instanceof class_1429 young) {
            young.breedingAge = -24000;
            young.method_5808(method_23317(), method_23318(), method_23321(), 0.0F, 0.0F);
            method_37908().method_8649(young);
        }
    }

    private static final class Mate extends class_1352 {
        private final class_1429 animal;
        private class_1429 mate;
        private int timer;

        Mate(class_1429 animal) {
            this.animal = animal;
            method_6265(EnumSet.of(class_1352.class_4134.field_18405, class_1352.class_4134.field_18406));
        }

        @Override
        public boolean method_6264() {
            if (!inLove(animal)) return false;
            mate = animal.method_37908()
                    .method_8390(animal.getClass(), animal.method_5829().method_1014(8.0),
                            other -> other != animal && inLove(other))
                    .stream()
                    .min(Comparator.comparingDouble(animal::method_5858))
                    .orElse(null);
            return mate != null;
        }

        @Override
        public boolean method_6266() {
            return inLove(mate) && inLove(animal) && timer < 60;
        }

        @Override
        public void method_6269() {
            timer = 0;
        }

        @Override
        protected void method_6270() {
            mate = null;
            timer = 0;
        }

        @Override
        public void method_6268() {
            animal.method_5988().method_6226(mate, 10.0F, 40.0F);
            animal.method_5942().method_6335(mate, 1.0);
            timer++;
            if (timer >= 60 && animal.method_5858(mate) < 9.0) animal.breed(mate);
        }
    }
}
