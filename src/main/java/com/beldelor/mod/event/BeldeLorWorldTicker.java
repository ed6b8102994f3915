/*
 * Runs the mod's world systems from a single static entry point, tick(world), which returns unless
 * the world key matches class_1937.field_25179. Four fast systems run on every call. The rest run
 * only when method_8510() is a multiple of 200, in a fixed order, and all of them share one
 * BeldeLorWorldData. That data also holds the schedule for a recurring freeze event. Timings of
 * the latest fast run and scheduler pass are kept in static fields, and diagnostics() reads them.
 */
package com.beldelor.mod.event;

import com.beldelor.mod.entity.DwellerEntity;
import com.beldelor.mod.world.AtmosphereSystem;
import com.beldelor.mod.world.CommunityCultureSystem;
import com.beldelor.mod.world.CommunityDepthSystem;
import com.beldelor.mod.world.ConversationChainSystem;
import com.beldelor.mod.world.DwellerAgricultureSystem;
import com.beldelor.mod.world.DwellerBaseUpgradeSystem;
import com.beldelor.mod.world.DwellerChatSystem;
import com.beldelor.mod.world.DwellerCliqueSystem;
import com.beldelor.mod.world.DwellerCognitionSystem;
import com.beldelor.mod.world.DwellerCombatTacticsSystem;
import com.beldelor.mod.world.DwellerCommunitySystem;
import com.beldelor.mod.world.DwellerFurnaceWorkSystem;
import com.beldelor.mod.world.DwellerHomeBeautificationSystem;
import com.beldelor.mod.world.DwellerInnerLifeSystem;
import com.beldelor.mod.world.DwellerLeisureSystem;
import com.beldelor.mod.world.DwellerLifeGoalSystem;
import com.beldelor.mod.world.DwellerLongTermMemorySystem;
import com.beldelor.mod.world.DwellerLongTermProjectSystem;
import com.beldelor.mod.world.DwellerMicroBuildSystem;
import com.beldelor.mod.world.DwellerMindSystem;
import com.beldelor.mod.world.DwellerRoutineSystem;
import com.beldelor.mod.world.DwellerSecretLifeSystem;
import com.beldelor.mod.world.DwellerSettlementIntentSystem;
import com.beldelor.mod.world.DwellerSurvivalSystem;
import com.beldelor.mod.world.DwellerVisitSystem;
import com.beldelor.mod.world.DynamicBehaviorSystem;
import com.beldelor.mod.world.EcosystemSynergySystem;
import com.beldelor.mod.world.GossipSignSystem;
import com.beldelor.mod.world.GuestEtiquetteSystem;
import com.beldelor.mod.world.MessageBoardSystem;
import com.beldelor.mod.world.BeldeLorSpawner;
import com.beldelor.mod.world.BeldeLorWorldData;
import com.beldelor.mod.world.NpcPerceptionSystem;
import com.beldelor.mod.world.PlayerBaseEvaluationSystem;
import com.beldelor.mod.world.PlayerBoundarySystem;
import com.beldelor.mod.world.PlayerMimicrySystem;
import com.beldelor.mod.world.PlayerReputationSystem;
import com.beldelor.mod.world.RemainsSystem;
import com.beldelor.mod.world.RitualAndGatheringSystem;
import com.beldelor.mod.world.SeasonalWorldSystem;
import com.beldelor.mod.world.SocialLifeSystem;
import com.beldelor.mod.world.SocialSupplySystem;
import com.beldelor.mod.world.SpeechBubbleSystem;
import com.beldelor.mod.world.ViolenceFactionSystem;
import com.beldelor.mod.world.VisibleNpcActionSystem;
import com.beldelor.mod.world.WorldDeepeningSystem;
import com.beldelor.mod.world.WorldEventSystem;
import com.beldelor.mod.world.WorldRelicSystem;
import com.beldelor.mod.world.build.CollaborativeBuildCoordinator;

import net.minecraft.class_1309;
import net.minecraft.class_1937;
import net.minecraft.class_238;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

/**
 * Runs the mod's per-world systems. Four light systems run on every call, and the rest run only
 * on scheduler passes. Only the world whose key equals class_1937.field_25179 is handled; any
 * other world returns before anything runs.
 */
public final class BeldeLorWorldTicker {
	/**
	 * Example: method_8510() values of 400 and 600 trigger a scheduler pass, and 401 returns after
	 * the fast systems.
	 */
	private static final int SCHEDULER_INTERVAL_TICKS = 200;
	/**
	 * This sets how long each dweller stays frozen and also how wide the event window is after
	 * dayTick 12000.
	 */
	private static final int MIMIC_FREEZE_TICKS = 200;
	/**
	 * These are static, so they hold only the most recent measurement and are overwritten on each
	 * run rather than accumulated.
	 */
	private static long lastFastTickNanos;
	private static long lastSchedulerNanos;
	private static long lastSchedulerGameTime;

	private BeldeLorWorldTicker() {}

	public static void tick(class_3218 world) {
		if (!class_1937.field_25179.equals(world.method_27983())) return;

		// This timing covers only the four fast systems, not the scheduler work below.
		long fastStarted = System.nanoTime();
		SpeechBubbleSystem.tick(world);
		VisibleNpcActionSystem.tick(world);
		DwellerCombatTacticsSystem.tickFast(world);
		CollaborativeBuildCoordinator.tick(world, BeldeLorWorldData.get(world));
		lastFastTickNanos = System.nanoTime() - fastStarted;

		// Everything below runs only on the scheduler pass.
		if (world.method_8510() % SCHEDULER_INTERVAL_TICKS != 0) return;
		long schedulerStarted = System.nanoTime();

		BeldeLorWorldData data = BeldeLorWorldData.get(world);
		// The tick is recorded before any scheduled system runs, so those systems see the current
		// pass's tick.
		data.setLastSchedulerTick(world.method_8510());

		SpeechBubbleSystem.cleanupFarDisplays(world);
		BeldeLorSpawner.tick(world, data);
		MessageBoardSystem.tick(world, data);
		GossipSignSystem.tick(world, data);
		WorldEventSystem.tick(world, data);
		RitualAndGatheringSystem.tick(world, data);
		SocialSupplySystem.tick(world, data);
		DwellerCommunitySystem.tick(world, data);
		AtmosphereSystem.tick(world, data);
		CommunityDepthSystem.tick(world, data);
		GuestEtiquetteSystem.tick(world, data);
		PlayerBoundarySystem.tick(world, data);
		PlayerBaseEvaluationSystem.tick(world, data);
		WorldDeepeningSystem.tick(world, data);
		WorldRelicSystem.tick(world, data);
		RemainsSystem.tick(world, data);
		ViolenceFactionSystem.tick(world, data);
		DwellerCombatTacticsSystem.tick(world, data);
		DynamicBehaviorSystem.tick(world, data);
		SeasonalWorldSystem.tick(world, data);
		EcosystemSynergySystem.tick(world, data);
		CommunityCultureSystem.tick(world, data);
		DwellerInnerLifeSystem.tick(world, data);
		DwellerLongTermMemorySystem.tick(world, data);
		DwellerCognitionSystem.tick(world, data);
		DwellerMindSystem.tick(world, data);
		DwellerLifeGoalSystem.tick(world, data);
		DwellerAgricultureSystem.tick(world, data);
		DwellerFurnaceWorkSystem.tick(world, data);
		DwellerSurvivalSystem.tick(world, data);
		DwellerRoutineSystem.tick(world, data);
		DwellerSettlementIntentSystem.tick(world, data);
		DwellerBaseUpgradeSystem.tick(world, data);
		DwellerHomeBeautificationSystem.tick(world, data);
		DwellerSecretLifeSystem.tick(world, data);
		DwellerLeisureSystem.tick(world, data);
		DwellerMicroBuildSystem.tick(world, data);
		DwellerLongTermProjectSystem.tick(world, data);
		DwellerVisitSystem.tick(world, data);
		DwellerCliqueSystem.tick(world, data);
		PlayerMimicrySystem.tick(world, data);
		PlayerReputationSystem.tick(world, data);
		SocialLifeSystem.tick(world, data);
		NpcPerceptionSystem.tick(world, data);
		ConversationChainSystem.tick(world, data);
		DwellerChatSystem.tick(world, data);
		// Scheduling must come first: with a negative next day, the check currentDay <
		// nextMimicDay in tickMimicEvent would fail, and the event could fire on the very first
		// eligible window.
		ensureMimicScheduled(world, data);
		tickMimicEvent(world, data);

		lastSchedulerNanos = System.nanoTime() - schedulerStarted;
		lastSchedulerGameTime = world.method_8510();
	}

	/**
	 * This returns a snapshot of the three static timing fields; before the first run, each one is
	 * 0.
	 */
	public static TickDiagnostics diagnostics() {
		return new TickDiagnostics(lastFastTickNanos, lastSchedulerNanos, lastSchedulerGameTime);
	}

	public record TickDiagnostics(long fastTickNanos, long schedulerNanos, long schedulerGameTime) {}

	/**
	 * A negative next day means nothing is scheduled, and only then is a day picked. The day count
	 * is method_8532() / 24000, so 50000 gives day 2, and the result is day 2 + 3 plus
	 * method_8409().method_43048(3).
	 */
	private static void ensureMimicScheduled(class_3218 world, BeldeLorWorldData data) {
		if (data.getNextMimicDay() >= 0) return;
		long currentDay = world.method_8532() / 24000L;
		data.setNextMimicDay(currentDay + 3 + world.method_8409().method_43048(3));
	}

	/**
	 * This fires at most once per day, only on or after the scheduled day, and only while dayTick
	 * falls in [12000, 12000 + MIMIC_FREEZE_TICKS].
	 */
	private static void tickMimicEvent(class_3218 world, BeldeLorWorldData data) {
		long timeOfDay = world.method_8532();
		long currentDay = timeOfDay / 24000L;
		long dayTick = timeOfDay % 24000L;
		// The lastMimicDay check stops a second firing on the same day, for example when passes
		// land at dayTick 12000 and again at 12200.
		if (currentDay < data.getNextMimicDay() || data.getLastMimicDay() == currentDay) return;
		// The window covers 201 dayTick values, one more than the scheduler interval. Example:
		// 12150 passes, while 11999 and 12201 return.
		if (dayTick < 12000L || dayTick > 12000L + MIMIC_FREEZE_TICKS) return;

		// Every living dweller near a player stops and faces west for a moment
		for (class_3222 player : world.method_18456()) {
			class_238 area = player.method_5829().method_1014(96.0D);
			for (DwellerEntity dweller : world.method_8390(DwellerEntity.class, area, class_1309::method_5805)) {
				// Navigation is cleared before freezing so that no pending path resumes once the
				// freeze ends.
				dweller.method_5942().method_6340();
				dweller.freezeByRule(MIMIC_FREEZE_TICKS);
				dweller.method_36456(90.0F);
				dweller.method_5847(90.0F);
				dweller.field_6283 = 90.0F;
			}
		}

		// Rescheduling counts from today, so the next event falls at least 3 days later under the
		// same formula as ensureMimicScheduled.
		data.setLastMimicDay(currentDay);
		data.setNextMimicDay(currentDay + 3 + world.method_8409().method_43048(3));
		data.suppressGuestsUntil(currentDay);
		data.addEvent("所有人突然面向西方安靜了一會。");
	}
}
