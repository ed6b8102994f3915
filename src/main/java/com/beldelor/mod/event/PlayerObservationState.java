/*
 * Holds mutable observation counters, cooldowns and remembered entity UUIDs, all as public fields
 * with no logic of their own, so callers read and update them directly.
 */
package com.beldelor.mod.event;

import java.util.UUID;

public class PlayerObservationState {
	public UUID staredEntity;
	public int stareTicks;
	public UUID followedEntity;
	public int followTicks;
	public int diamondArmorCooldown;
	public int netheriteArmorCooldown;
	public int smfsCooldown;
	public long lastSeenTick;
	public int recentDeaths;
	public int deathCooldownTicks;
	/**
	 * This starts as an empty string rather than null, so reads before the first assignment need
	 * no null check.
	 */
	public String lastDeathCause = "";
	public long blockBreakWindowStart;
	public int blockBreaksInWindow;
	public int miningCommentCooldown;
	public int toolWarnCooldown;
	public int nightWorkCooldown;
	public int hostileHelpCooldown;
	public int exposeRepeatCount;
	public int exposeRepeatCooldown;
	public int buildPlacementCount;
	public int buildCommentCooldown;
	public int verticalDigDepth;
	public int verticalDigStartY;
	public int verticalDigX;
	public int verticalDigZ;
	public int deepMineCooldown;
	public int holeDigCooldown;
}
