// Stand-in for the game's player: only what Synavyr calls.
package net.minecraft;

import com.mojang.authlib.GameProfile;
import java.util.List;
import java.util.OptionalInt;

public abstract class class_1657 extends class_1309 {
    private final GameProfile profile;
    private final class_1661 inventory;
    private int screenSyncId;
    // The screen handler open on this player (the game's current screen handler), for the console host.
    public class_1703 screen;
    // Where the console's player walks to (the client's movement input), and this tick's step.
    public class_243 walkTarget;
    private class_243 walkStep;

    protected class_1657(class_1937 world, GameProfile profile) {
        super(class_1299.PLAYER, world);
        this.profile = profile;
        this.inventory = new class_1661(this);
        setUuid(profile.getId());
    }

    @Override
    class_5132 fallbackAttributes() {
        return new class_5132.class_5133()
                .method_26868(class_5134.field_23716, 20.0)
                .method_26868(class_5134.field_23719, 0.1)
                .method_26868(class_5134.field_23721, 1.0)
                .build();
    }

    @Override
    float eyeHeight() {
        return method_5715() ? 1.27F : 1.62F;
    }

    // Walking: a step a tick toward walkTarget at walking speed (4.3 blocks a second), facing the way he walks.
    @Override
    void tickAi() {
        if (walkTarget == null) {
            return;
        }
        double dx = walkTarget.field_1352 - method_23317();
        double dz = walkTarget.field_1350 - method_23321();
        double distance = Math.hypot(dx, dz);
        if (distance < 1.0E-4) {
            walkTarget = null;
            return;
        }
        double step = Math.min(0.2158, distance);
        walkStep = new class_243(dx / distance * step, 0.0, dz / distance * step);
        float yaw = (float) Math.toDegrees(Math.atan2(-dx, dz));
        method_36456(yaw);
        method_5847(yaw);
        field_6283 = yaw;
        method_18800(walkStep.field_1352, method_18798().field_1351, walkStep.field_1350);
        if (step >= distance) {
            walkTarget = null;
        }
    }

    // While he walks his velocity is the step; it is zero once he arrives or a wall stops him.
    @Override
    public void method_5773() {
        super.method_5773();
        if (walkStep == null) {
            return;
        }
        boolean walking = walkTarget != null && !field_5976;
        if (!walking) {
            walkTarget = null;
        }
        method_18800(walking ? walkStep.field_1352 : 0.0, method_18798().field_1351, walking ? walkStep.field_1350 : 0.0);
        walkStep = null;
    }

    // Players collect item entities within a block (half a block up and down) once their pickup
    // delay has run out.
    @Override
    void tickPickups() {
        for (class_1542 item : method_37908().method_8390(class_1542.class, method_5829().method_1009(1.0, 0.5, 1.0), e -> true)) {
            class_1799 stack = item.method_6983();
            if (!item.isRemoved() && !item.cannotPickup() && inventory.method_7394(stack) && stack.method_7960()) {
                item.method_31472();
            }
        }
    }

    // The game tells every player how someone died, then drops the dead player's items.
    @Override
    void afterDeath(class_1282 source) {
        class_1297 attacker = source.method_5529();
        class_2561 message = attacker != null && attacker != this
                ? class_2561.method_48322("death.attack." + source.method_5525() + ".player", "%1$s was killed by %2$s", method_5477(), attacker.method_5477())
                : class_2561.method_48322("death.attack." + source.method_5525(), "%1$s died", method_5477());
        if (method_37908() instanceof class_3218 world) {
            for (class_3222 player : world.method_18456()) {
                player.method_7353(message, false);
            }
        }
        for (class_2371<class_1799> list : List.of(inventory.field_7547, inventory.field_7548, inventory.field_7544)) {
            for (int i = 0; i < list.size(); i++) {
                if (!list.get(i).method_7960()) {
                    method_7328(list.get(i), true);
                    list.set(i, class_1799.field_8037);
                }
            }
        }
    }

    // Equipment lives in the inventory: the selected hotbar slot, the offhand and the armor slots.
    private class_2371<class_1799> slotList(class_1304 slot) {
        return switch (slot) {
            case field_6173 -> inventory.field_7547;
            case field_6171 -> inventory.field_7544;
            default -> inventory.field_7548;
        };
    }

    private int slotIndex(class_1304 slot) {
        return switch (slot) {
            case field_6173 -> inventory.selectedSlot;
            case field_6172 -> 1;
            case field_6174 -> 2;
            case field_6169 -> 3;
            default -> 0;
        };
    }

    @Override
    public class_2561 method_5477() {
        return class_2561.method_43470(profile.getName());
    }

    @Override
    public class_1799 method_6118(class_1304 a0) {
        return slotList(a0).get(slotIndex(a0));
    }

    @Override
    public void method_5673(class_1304 a0, class_1799 a1) {
        slotList(a0).set(slotIndex(a0), a1 == null ? class_1799.field_8037 : a1);
    }

    // The console player always plays in survival mode.
    public boolean method_7325() { return false; }

    // Thrown from the eyes, ahead or in a random direction, and only collectable after 2 seconds.
    public class_1542 method_7328(class_1799 a0, boolean a1) {
        if (a0.method_7960() || method_37908() == null) {
            return null;
        }
        class_1542 item = new class_1542(method_37908(), method_23317(), method_23320() - 0.3, method_23321(), a0);
        item.method_6982(40);
        if (a1) {
            float speed = field_5974.method_43057() * 0.5F;
            float angle = field_5974.method_43057() * (float) (Math.PI * 2.0);
            item.method_18800(-Math.sin(angle) * speed, 0.2, Math.cos(angle) * speed);
        } else {
            double yaw = Math.toRadians(method_36454());
            double pitch = Math.toRadians(method_36455());
            item.method_18800(-Math.sin(yaw) * Math.cos(pitch) * 0.3, -Math.sin(pitch) * 0.3 + 0.1, Math.cos(yaw) * Math.cos(pitch) * 0.3);
        }
        method_37908().method_8649(item);
        return item;
    }

    public GameProfile method_7334() { return profile; }

    // Only server players have somewhere to send messages to.
    public void method_7353(class_2561 a0, boolean a1) {}

    public class_1661 method_31548() { return inventory; }

    // Screens are drawn client side: the stand-in logs the opening, creates the handler and keeps it.
    public OptionalInt method_17355(class_3908 a0) {
        if (a0 == null) {
            return OptionalInt.empty();
        }
        screenSyncId = screenSyncId % 100 + 1;
        LOG.debug("{} opens screen {} (sync id {})", profile.getName(), a0, screenSyncId);
        screen = a0.createMenu(screenSyncId, inventory, this);
        return OptionalInt.of(screenSyncId);
    }
}
