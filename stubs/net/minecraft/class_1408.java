// Stand-in for the game's entity navigation: only what Synavyr calls.
package net.minecraft;

// No path finding: the mob walks straight at the target, stepping up one block.
public class class_1408 {
    private static final int GIVE_UP_TICKS = 60;
    private final class_1308 mob;
    private class_1297 targetEntity;
    private double targetX, targetZ, speed;
    private boolean active;
    private double bestDistance;
    private int stuckTicks;

    public class_1408(class_1308 mob) {
        this.mob = mob;
    }

    public boolean method_6335(class_1297 a0, double a1) {
        if (a0 == null || !method_6337(a0.method_23317(), a0.method_23318(), a0.method_23321(), a1)) return false;
        targetEntity = a0;
        return true;
    }

    public boolean method_6337(double a0, double a1, double a2, double a3) {
        if (Double.isNaN(a0) || Double.isNaN(a1) || Double.isNaN(a2)) return false;
        targetEntity = null;
        targetX = a0;
        targetZ = a2;
        speed = a3;
        active = true;
        bestDistance = Double.MAX_VALUE;
        stuckTicks = 0;
        return true;
    }

    public void method_6340() {
        active = false;
        targetEntity = null;
    }

    public boolean method_6357() { return !active; }

    public void tick() {
        if (!active) return;
        if (targetEntity != null) {
            if (targetEntity.isRemoved() || !targetEntity.method_5805()) {
                method_6340();
                return;
            }
            targetX = targetEntity.method_23317();
            targetZ = targetEntity.method_23321();
        }
        double x = mob.method_23317(), y = mob.method_23318(), z = mob.method_23321();
        double dx = targetX - x, dz = targetZ - z;
        double distance = Math.sqrt(dx * dx + dz * dz);
        if (distance < 1.0) {
            method_6340();
            return;
        }
        if (distance < bestDistance - 0.01) {
            bestDistance = distance;
            stuckTicks = 0;
        } else if (++stuckTicks > GIVE_UP_TICKS) {
            method_6340();
            return;
        }
        double step = Math.min(distance, speed * mob.method_26825(class_5134.field_23719));
        float yaw = (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0);
        if (step > 0.0) {
            double mx = dx / distance * step, mz = dz / distance * step;
            double[] to = walk(x, y, z, mx, mz);
            if (to == null) to = Math.abs(mx) >= Math.abs(mz) ? walkEither(x, y, z, mx, 0, 0, mz) : walkEither(x, y, z, 0, mz, mx, 0);
            if (to != null) {
                x = to[0];
                y = to[1];
                z = to[2];
            }
        }
        mob.method_5808(x, y, z, yaw, mob.method_36455());
        mob.method_5847(yaw);
        mob.field_6283 = yaw;
        double left = Math.hypot(targetX - x, targetZ - z);
        if (left < 1.0) method_6340();
    }

    private double[] walkEither(double x, double y, double z, double ax, double az, double bx, double bz) {
        double[] to = walk(x, y, z, ax, az);
        return to != null ? to : walk(x, y, z, bx, bz);
    }

    // Where the mob stands after a horizontal move (checked at its leading edge, half its width out): one block up onto a
    // step, else at its height (falling is the entity's own gravity); null if a wall is in the way, or if it crosses a block
    // corner (a new x and a new z block at once) and either side block is a wall.
    private double[] walk(double x, double y, double z, double mx, double mz) {
        if (mx == 0.0 && mz == 0.0) return null;
        class_1937 world = mob.method_37908();
        double nx = x + mx, nz = z + mz, edge = mob.dimensions().field_18067 / 2.0;
        int bx = (int) Math.floor(nx + Math.signum(mx) * edge), bz = (int) Math.floor(nz + Math.signum(mz) * edge);
        int cx = (int) Math.floor(x + Math.signum(mx) * edge), cz = (int) Math.floor(z + Math.signum(mz) * edge);
        int by = (int) Math.floor(y + 1.0E-6);
        double ny = y;
        if (solid(world, bx, by, bz) || solid(world, bx, by + 1, bz)) {
            if (solid(world, bx, by + 1, bz) || solid(world, bx, by + 2, bz)) return null;
            ny = by + 1;
        }
        if (bx != cx && bz != cz && (!passable(world, bx, by, cz) || !passable(world, cx, by, bz))) return null;
        return new double[] {nx, ny, nz};
    }

    private static boolean passable(class_1937 world, int x, int y, int z) {
        return !solid(world, x, y, z) && !solid(world, x, y + 1, z);
    }

    // A block the mob bumps into: anything with a collision shape.
    static boolean solid(class_1937 world, int x, int y, int z) {
        class_2338 pos = new class_2338(x, y, z);
        class_2680 state = world.method_8320(pos);
        if (state == null || state.method_26215()) return false;
        class_265 shape = state.method_26220(world, pos);
        return shape != null ? !shape.method_1110() : state.method_26212(world, pos);
    }
}
