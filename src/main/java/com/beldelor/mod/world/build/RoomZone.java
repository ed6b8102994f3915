package com.beldelor.mod.world.build;

/** 方块所属功能区。 */
public enum RoomZone {
    /**
     * Each build step's block is assigned to one of these zones.
     */
    SLEEP,     // 床区
    STORAGE,   // 仓储区
    WORKSHOP,  // 工坊区
    FARM,      // 农业区
    SOCIAL     // 社交区
}
