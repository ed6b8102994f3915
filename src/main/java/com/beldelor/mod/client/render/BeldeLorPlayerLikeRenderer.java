package com.beldelor.mod.client.render;

import com.beldelor.mod.entity.AbstractDwellerEntity;
import com.beldelor.mod.entity.ClericEntity;
import com.beldelor.mod.entity.GuestEntity;
import com.beldelor.mod.entity.VeteranEntity;
import com.beldelor.mod.world.DwellerStyleCatalog;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_5602;
import net.minecraft.class_5617;
import net.minecraft.class_591;
import net.minecraft.class_909;

/**
 * Renders Dwellers (and other mod mobs) as players, switching to the dweller's
 * slim-arms variant per-instance via {@code field_4737}.
 */
@Environment(EnvType.CLIENT)
public class BeldeLorPlayerLikeRenderer<T extends AbstractDwellerEntity> extends class_909<T, class_591<T>> {
    private static final class_2960 GUEST_TEXTURE = new class_2960("synavyr", "textures/entity/guest.png");
    private static final class_2960 VETERAN_TEXTURE = new class_2960("synavyr", "textures/entity/veteran.png");
    private static final class_2960 CLERIC_TEXTURE = new class_2960("synavyr", "textures/entity/cleric.png");
    /**
     * The 192 paths are built once and shared by every renderer instance.
     */
    private static final class_2960[] DWELLER_TEXTURES = createDwellerTextures();
    private final class_591<T> wideModel;
    private final class_591<T> slimModel;
    /** Entities this renderer crouched for "sneak" or "block"; weak, so gone entities drop out. */
    private final Set<T> crouched = Collections.newSetFromMap(new WeakHashMap<>());

    public BeldeLorPlayerLikeRenderer(class_5617.class_5618 context) {
        super(context, new class_591<>(context.method_32167(class_5602.field_27577), false), 0.5f);
        // The superclass constructor stored the wide model in field_4737. Keeping it here lets the
        // per-frame swap switch back to it.
        this.wideModel = this.field_4737;
        this.slimModel = new class_591<>(context.method_32167(class_5602.field_27581), true);
    }

    @Override
    public void method_4072(T entity, float yaw, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light) {
        // This is chosen again every frame before super draws, because one renderer serves
        // entities with both arm styles.
        this.field_4737 = entity.hasSlimArms() ? slimModel : wideModel;
        String anim = entity.getAnimationState();
        // The animation state string sets entity pose fields right before drawing. An unknown or
        // null state leaves the pose untouched, except that a crouch set here for "sneak" or
        // "block" is cleared once that state has ended. Sneaking set by the server stays.
        boolean crouch = "sneak".equals(anim) || "block".equals(anim);
        if (!crouch && this.crouched.remove(entity)) {
            entity.method_5660(false); // isSneaking
        }
        if (crouch) {
            entity.method_5660(true); // isSneaking
            this.crouched.add(entity);
        } else if ("attack".equals(anim) || "swing".equals(anim) || "work".equals(anim)) {
            entity.field_6251 = 0.65f; // handSwingProgress
        } else if ("hurt".equals(anim)) {
            entity.field_6251 = 0.25f;
            matrices.method_22904(0, 0, 0);
            // The sine of (age + tickDelta) * 1.8 is scaled by 0.04, so the sideways shake stays
            // within ±0.04.
            float shake = class_3532.method_15374((entity.field_6012 + tickDelta) * 1.8f) * 0.04f;
            matrices.method_22904(shake, 0, 0);
        } else if ("jump".equals(anim)) {
            entity.method_5660(false); // Ensure it doesn't keep sneaking
            // The swing is set only for ages 0–4 of each 10-tick cycle. For example, age 13 swings
            // and age 17 does not.
            if ((entity.field_6012 % 10) < 5) {
                entity.field_6251 = 0.3f;
            }
        } else if ("look_up".equals(anim)) {
            entity.method_36457(-35.0f); // Forcefully tilt head up
        }
        super.method_4072(entity, yaw, tickDelta, matrices, vertexConsumers, light);
    }

    @Override
    public class_2960 method_3931(T entity) {
        // Class checks come before the pool, so these mobs never take a dweller skin.
        if (entity instanceof GuestEntity) {
            return GUEST_TEXTURE;
        }
        if (entity instanceof VeteranEntity) {
            return VETERAN_TEXTURE;
        }
        if (entity instanceof ClericEntity) {
            return CLERIC_TEXTURE;
        }
        // floorMod keeps any variant in range, for example -1 → 191 and 192 → 0.
        return DWELLER_TEXTURES[Math.floorMod(entity.getSkinVariant(), DWELLER_TEXTURES.length)];
    }

    private static class_2960[] createDwellerTextures() {
        class_2960[] textures = new class_2960[DwellerStyleCatalog.SKIN_COUNT];
        for (int index = 0; index < textures.length; index++) {
            textures[index] = new class_2960("synavyr", "textures/entity/dweller_" + index + ".png");
        }
        return textures;
    }
}
