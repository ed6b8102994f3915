/*
 * Fabric common entry point that loads the config, then registers entities, items, server network
 * receivers, commands, event hooks and a per-world end-of-tick callback, and finally logs the mod
 * id. The loaded config is kept in a static field and read through config(), which returns null
 * until onInitialize has run.
 */
package com.beldelor.mod;

import com.beldelor.mod.config.BeldeLorConfig;
import com.beldelor.mod.entity.BeldeLorEntities;
import com.beldelor.mod.event.BeldeLorCommands;
import com.beldelor.mod.event.BeldeLorEventHooks;
import com.beldelor.mod.event.BeldeLorWorldTicker;
import com.beldelor.mod.item.BeldeLorItems;
import com.beldelor.mod.network.BeldeLorNetworking;
import com.beldelor.mod.utils.BeldeLorIds;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BeldeLorMod implements ModInitializer {
    public static final String MOD_ID = "synavyr";
    public static final Logger LOGGER = LoggerFactory.getLogger("Synavyr");

    private static BeldeLorConfig config;

    @Override
    public void onInitialize() {
        // The config is loaded before any register call, so code those calls run can already read
        // it through config().
        config = BeldeLorConfig.load();
        BeldeLorEntities.register();
        BeldeLorItems.register();
        BeldeLorNetworking.registerServerReceivers();
        BeldeLorCommands.register();
        BeldeLorEventHooks.register();
        // Runs once at the end of every world's tick, so work in BeldeLorWorldTicker is done
        // separately for each loaded world.
        ServerTickEvents.END_WORLD_TICK.register(BeldeLorWorldTicker::tick);
        LOGGER.info("Synavyr initialized as {}", BeldeLorIds.id("root"));
    }

    public static BeldeLorConfig config() {
        return config;
    }
}
