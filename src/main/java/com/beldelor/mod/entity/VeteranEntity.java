/*
 * Defines a tougher dweller variant with 40 health, slow movement and a 64-block follow range. It
 * adds a warning goal and a guest-avoidance goal on top of the base goals, sets a fixed skin
 * variant when it spawns, and caps incoming damage so its health stays at least 1.
 */
package com.beldelor.mod.entity;

import com.beldelor.mod.entity.ai.AvoidGuestGoal;
import com.beldelor.mod.entity.ai.VeteranWarningGoal;

import net.minecraft.class_1266;
import net.minecraft.class_1282;
import net.minecraft.class_1299;
import net.minecraft.class_1315;
import net.minecraft.class_1937;
import net.minecraft.class_2487;
import net.minecraft.class_3730;
import net.minecraft.class_5132;
import net.minecraft.class_5134;
import net.minecraft.class_5425;

import org.jetbrains.annotations.Nullable;

public class VeteranEntity extends AbstractDwellerEntity {
    public VeteranEntity(class_1299<? extends VeteranEntity> entityType, class_1937 world) {
        super(entityType, world);
    }

    public static class_5132.class_5133 createVeteranAttributes() {
        return AbstractDwellerEntity.createBaseAttributes(40.0D)
            .method_26868(class_5134.field_23719, 0.18D)
            .method_26868(class_5134.field_23717, 64.0D);
    }

    /**
     * The base goals stay. The warning goal at priority 1 is checked before guest avoidance at 2,
     * since lower numbers run first.
     */
    @Override
    protected void method_5959() {
        super.method_5959();
        this.field_6201.method_6277(1, new VeteranWarningGoal(this));
        this.field_6201.method_6277(2, new AvoidGuestGoal(this));
    }

    @Override
    public class_1315 method_5943(class_5425 world, class_1266 difficulty, class_3730 spawnReason, @Nullable class_1315 entityData, @Nullable class_2487 entityNbt) {
        // Base initialisation runs first, then the skin variant is overwritten with 200, so the
        // value kept is always this one.
        class_1315 initialized = super.method_5943(world, difficulty, spawnReason, entityData, entityNbt);
        this.setSkinVariant(200);
        return initialized;
    }

    public boolean method_5753() {
        return true;
    }

    public boolean method_6094() {
        return true;
    }

    /**
     * Returns false from the fall hook without calling the base, so no fall handling runs here.
     */
    public boolean method_5747(float fallDistance, float damageMultiplier, class_1282 damageSource) {
        return false;
    }

    /**
     * Damage is capped at health minus 1: with 40 health, a 50-point hit becomes 39 and leaves 1.
     * At 1 health the cap is 0, so the call resets health to 1 and reports no damage. The check
     * after the base call puts health back to 1 if base processing left less.
     */
    @Override
    public boolean method_5643(class_1282 source, float amount) {
        float cappedAmount = Math.min(amount, Math.max(0.0f, this.method_6032() - 1.0f));
        if (cappedAmount <= 0.0f) {
            this.method_6033(1.0f);
            return false;
        }
        boolean damaged = super.method_5643(source, cappedAmount);
        if (this.method_6032() < 1.0f) {
            this.method_6033(1.0f);
        }
        return damaged;
    }
}
