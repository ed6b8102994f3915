/*
 * Draws a remains entity with the player-like renderer, but lays the model flat along its body yaw
 * instead of standing it upright. Each frame, method_4072 clears sneak, hand swing and pitch
 * before the parent applies the animation state and draws.
 */
package com.beldelor.mod.client.render;

import com.beldelor.mod.entity.RemainsEntity;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_5617;
import net.minecraft.class_7833;

/**
 * Renders Dweller remains as a player model lying flat on the ground.
 */
@Environment(EnvType.CLIENT)
public class RemainsEntityRenderer extends BeldeLorPlayerLikeRenderer<RemainsEntity> {
    public RemainsEntityRenderer(class_5617.class_5618 context) {
        super(context);
        // Lowers the shadow radius from the 0.5 the parent constructor passes to 0.35.
        this.field_4673 = 0.35F;
    }

    @Override
    public void method_4072(RemainsEntity entity, float yaw, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light) {
        entity.method_5660(false);
        entity.field_6251 = 0.0F;
        entity.method_36457(0.0F);
        super.method_4072(entity, yaw, tickDelta, matrices, vertexConsumers, light);
    }

    /**
     * Does not call the parent, so these steps fully replace the standard upright transform.
     */
    @Override
    protected void method_4058(RemainsEntity entity, class_4587 matrices, float animationProgress, float bodyYaw, float tickDelta) {
        // Face along the body yaw, then tip the model over so it lies flat.
        float facing = class_3532.method_17821(tickDelta, entity.field_6220, entity.field_6283);
        matrices.method_22907(class_7833.field_40716.rotationDegrees(180.0f - facing));
        matrices.method_22904(0.0D, 0.15D, 0.0D);
        matrices.method_22907(class_7833.field_40714.rotationDegrees(90.0f));
        // After the 90 degree tip, this shift moves the model into its lying position just above
        // the ground.
        matrices.method_22904(0.0D, -1.0D, 0.05D);
        if (entity.isCarried()) {
            matrices.method_22904(0.0D, 0.05D, -0.15D);
        }
    }

    /**
     * A constant 0 progress stops model motion that would otherwise follow the entity's age.
     */
    @Override
    protected float method_4044(RemainsEntity entity, float tickDelta) {
        return 0.0F;
    }
}
