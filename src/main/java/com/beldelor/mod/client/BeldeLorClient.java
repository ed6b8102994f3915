package com.beldelor.mod.client;

import com.beldelor.mod.client.render.BeldeLorPlayerLikeRenderer;
import com.beldelor.mod.client.render.RemainsEntityRenderer;
import com.beldelor.mod.client.render.RemainsItemRenderer;
import com.beldelor.mod.entity.DwellerEntity;
import com.beldelor.mod.entity.BeldeLorEntities;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.minecraft.class_1299;

@Environment(EnvType.CLIENT)
public class BeldeLorClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        // Each Dweller type gets its own renderer instance; all of them draw
        // from the same dweller skin texture pool.
        for (class_1299<DwellerEntity> type : BeldeLorEntities.DWELLER_TYPES) {
            // The factory is called once per type, so each Dweller type gets its own renderer with
            // its own wide and slim model pair.
            EntityRendererRegistry.register(type, context -> new BeldeLorPlayerLikeRenderer<>(context));
        }
        // Guest, Veteran and Cleric share the renderer class but do not use the skin pool;
        // method_3931 gives each its own fixed texture.
        EntityRendererRegistry.register(BeldeLorEntities.GUEST, context -> new BeldeLorPlayerLikeRenderer<>(context));
        EntityRendererRegistry.register(BeldeLorEntities.VETERAN, context -> new BeldeLorPlayerLikeRenderer<>(context));
        EntityRendererRegistry.register(BeldeLorEntities.CLERIC, context -> new BeldeLorPlayerLikeRenderer<>(context));
        // Remains use a subclass that lays the same player model flat on the ground.
        EntityRendererRegistry.register(BeldeLorEntities.REMAINS, RemainsEntityRenderer::new);
        // Inventory / dropped / held remains item is drawn as a player model.
        RemainsItemRenderer.register();
    }
}
