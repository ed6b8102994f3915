// Stand-in for the game's look-at-entity goal: only what Synavyr calls.
package net.minecraft;

import java.util.Comparator;
import java.util.EnumSet;

public class class_1361 extends class_1352 {
    private final class_1308 mob;
    private final Class<? extends class_1309> targetType;
    private final float range;
    private class_1309 target;
    private int lookTime;

    public class_1361(class_1308 a0, Class<? extends class_1309> a1, float a2) {
        this.mob = a0;
        this.targetType = a1;
        this.range = a2;
        method_6265(EnumSet.of(class_1352.class_4134.field_18406));
    }

    @Override
    public boolean method_6264() {
        // The game first looks at the mob's attack target when it has one; this stub always
        // searches for the nearest living entity of the given type.
        if (mob.method_6051().method_43057() >= 0.02F || mob.method_37908() == null) return false;
        target = mob.method_37908()
                .method_8390(targetType, mob.method_5829().method_1009(range, 3.0, range), e -> e != mob && e.method_5805())
                .stream()
                .filter(e -> mob.method_5858(e) <= (double) range * range)
                .min(Comparator.comparingDouble(mob::method_5858))
                .orElse(null);
        return target != null;
    }

    @Override
    public boolean method_6266() {
        return target != null && target.method_5805() && lookTime > 0 && mob.method_5858(target) <= (double) range * range;
    }

    @Override
    public void method_6269() {
        lookTime = 40 + mob.method_6051().method_43048(40);
    }

    @Override
    protected void method_6270() {
        target = null;
    }

    @Override
    public void method_6268() {
        lookTime--;
        mob.method_5988().method_6226(target, 10.0F, 40.0F);
    }
}
