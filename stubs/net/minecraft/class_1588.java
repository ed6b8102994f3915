// Stand-in for the game's hostile mob: only what Synavyr calls.
package net.minecraft;

import java.util.Comparator;
import java.util.EnumSet;

public abstract class class_1588 extends class_1314 {
    protected class_1588(class_1299<? extends class_1588> type, class_1937 world) {
        super(type, world);
    }

    @Override
    protected void method_5959() {
        field_6201.method_6277(0, new class_1347(this));
        field_6201.method_6277(2, new Chase(this));
        field_6201.method_6277(5, new class_1394(this, 0.8));
        field_6201.method_6277(6, new class_1361(this, class_1657.class, 8.0F));
        field_6201.method_6277(6, new class_1376(this));
    }

    @Override
    class_5132 fallbackAttributes() {
        return method_26828().method_26868(class_5134.field_23719, 0.25).method_26868(class_5134.field_23721, 3.0).build();
    }

    // Within arm's reach of the target.
    boolean inReach(class_1297 target) {
        return method_5858(target) <= 4.0;
    }

    // The melee hit, for the mob's attack damage.
    void hit(class_1309 target) {
        target.method_5643(method_37908().method_48963().method_48812(this), (float) method_26825(class_5134.field_23721));
    }

    // Whom a hostile mob goes for: players and the other creatures that are neither monsters nor animals.
    static boolean prey(class_1297 entity) {
        return entity instanceof class_1309 && entity.method_5805() && (entity instanceof class_1657
                || entity instanceof class_1314 && !(entity instanceof class_1588) && !(entity instanceof class_1429)
                        && entity.method_5864().group() == class_1311.field_6294);
    }

    // Walks at the target (kept if set, else the nearest prey within 16 blocks) and hits it once a second in reach.
    static class Chase extends class_1352 {
        private final class_1588 mob;
        private int cooldown;

        Chase(class_1588 mob) {
            this.mob = mob;
            method_6265(EnumSet.of(class_1352.class_4134.field_18405, class_1352.class_4134.field_18406));
        }

        @Override
        public boolean method_6264() {
            class_1309 target = mob.method_5968();
            if (target == null || !prey(target) || mob.method_5858(target) > 256.0) {
                target = mob.method_37908().method_8390(class_1309.class, mob.method_5829().method_1014(16.0), class_1588::prey).stream()
                        .filter(e -> mob.method_5858(e) <= 256.0).min(Comparator.comparingDouble(mob::method_5858)).orElse(null);
                mob.method_5980(target);
            }
            return target != null;
        }

        @Override
        public void method_6269() {
            mob.method_5942().method_6335(mob.method_5968(), 1.0);
        }

        @Override
        public void method_6268() {
            class_1309 target = mob.method_5968();
            mob.method_5988().method_6226(target, 30.0F, 30.0F);
            if (cooldown > 0) cooldown--;
            if (!mob.inReach(target)) {
                if (mob.method_5942().method_6357()) mob.method_5942().method_6335(target, 1.0);
            } else if (cooldown == 0) {
                cooldown = 20;
                mob.hit(target);
            }
        }

        @Override
        protected void method_6270() {
            mob.method_5942().method_6340();
        }
    }
}
