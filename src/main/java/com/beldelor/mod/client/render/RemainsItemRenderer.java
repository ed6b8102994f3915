/*
 * Renders the remains item through Fabric's builtin item renderer hook. The registered callback
 * reads the skin variant and arm style from the stack, picks one of two player models and a
 * dweller texture, then scales and rotates the model for the display mode before drawing it flat.
 * The two models are static and shared by every stack. They are created on first render by
 * ensureModels, and their pose is reset right before each draw so that the drawn pose comes only
 * from this method.
 */
package com.beldelor.mod.client.render;

import com.beldelor.mod.item.BeldeLorItems;
import com.beldelor.mod.item.RemainsData;
import com.beldelor.mod.world.DwellerStyleCatalog;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.BuiltinItemRendererRegistry;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_5599;
import net.minecraft.class_5602;
import net.minecraft.class_572;
import net.minecraft.class_591;
import net.minecraft.class_7833;
import net.minecraft.class_811;

/**
 * Draws the remains item as a small, flattened player model wearing the
 * stored dweller skin.
 */
@Environment(EnvType.CLIENT)
public final class RemainsItemRenderer {
    /**
     * Uses the same dweller_<index> names as the entity renderer, so an item shows the same skin
     * as the dweller it came from.
     */
    private static final class_2960[] DWELLER_TEXTURES = createTextures();

    /**
     * Null until the first render; ensureModels treats a non-null wideModel as meaning both models
     * exist.
     */
    private static class_591<class_1309> wideModel;
    private static class_591<class_1309> slimModel;

    private RemainsItemRenderer() {
    }

    public static void register() {
        // Must be called on the client before any remains item is drawn; BeldeLorClient does this
        // during client init.
        BuiltinItemRendererRegistry.INSTANCE.register(BeldeLorItems.REMAINS, RemainsItemRenderer::render);
    }

    private static void render(class_1799 stack, class_811 mode, class_4587 matrices,
            class_4597 vertices, int light, int overlay) {
        ensureModels();
        int variant = RemainsData.skinVariant(stack);
        boolean slim = RemainsData.slimArms(stack);
        class_591<class_1309> model = slim ? slimModel : wideModel;
        // floorMod keeps any stored variant in range; with 8 textures, for example, -1 maps to 7
        // and 9 maps to 1.
        class_2960 texture = DWELLER_TEXTURES[Math.floorMod(variant, DWELLER_TEXTURES.length)];
        // Pushed here and popped after drawing, so these transforms do not affect later items.
        matrices.method_22903();
        matrices.method_46416(0.5F, 0.15F, 0.5F);
        // One display mode gets the largest scale plus a 210/25 degree angled view, another gets
        // 0.45, and every other mode gets 0.35.
        if (mode == class_811.field_4317) {
            matrices.method_22905(0.55F, 0.55F, 0.55F);
            matrices.method_22907(class_7833.field_40716.rotationDegrees(210.0F));
            matrices.method_22907(class_7833.field_40714.rotationDegrees(25.0F));
        } else if (mode == class_811.field_4319) {
            matrices.method_22905(0.45F, 0.45F, 0.45F);
            matrices.method_22907(class_7833.field_40716.rotationDegrees(180.0F));
        } else {
            matrices.method_22905(0.35F, 0.35F, 0.35F);
            matrices.method_22907(class_7833.field_40716.rotationDegrees(180.0F));
        }
        // Tips the model onto its back, then moves it down one unit to lie in the item's space.
        matrices.method_22907(class_7833.field_40714.rotationDegrees(90.0F));
        matrices.method_46416(0.0F, -1.0F, 0.0F);

        // Reset the shared model to a neutral, straight pose before drawing.
        model.field_3449 = false;
        model.field_3448 = false;
        model.field_3399 = class_572.class_573.field_3409;
        model.field_3395 = class_572.class_573.field_3409;
        model.field_3398.field_3654 = 0.0F;
        model.field_3398.field_3675 = 0.0F;
        // Runs after the head rotation is zeroed, so field_3394 copies the reset transform and
        // stays aligned with the head.
        model.field_3394.method_17138(model.field_3398);
        model.field_3391.field_3654 = 0.0F;
        model.field_27433.field_3654 = 0.0F;
        model.field_3401.field_3654 = 0.0F;
        model.field_3397.field_3654 = 0.0F;
        model.field_3392.field_3654 = 0.0F;
        // Draws with the given light and full white colour at full opacity.
        model.method_2828(matrices, vertices.getBuffer(class_1921.method_23578(texture)), light, class_4608.field_21444, 1.0F, 1.0F, 1.0F, 1.0F);
        matrices.method_22909();
    }

    private static void ensureModels() {
        if (wideModel != null) {
            return;
        }
        // Both models are built from the running client's entity model loader, with the boolean
        // matching the slim or wide layer.
        class_5599 loader = class_310.method_1551().method_31974();
        wideModel = new class_591<>(loader.method_32072(class_5602.field_27577), false);
        slimModel = new class_591<>(loader.method_32072(class_5602.field_27581), true);
    }

    private static class_2960[] createTextures() {
        class_2960[] textures = new class_2960[DwellerStyleCatalog.SKIN_COUNT];
        for (int index = 0; index < textures.length; index++) {
            textures[index] = new class_2960("synavyr", "textures/entity/dweller_" + index + ".png");
        }
        return textures;
    }

}
