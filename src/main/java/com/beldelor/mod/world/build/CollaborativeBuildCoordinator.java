/*
 * Runs at most one shared build project per world, in which several dwellers take turns placing a
 * fixed list of blocks. startProject stores the project in a static map keyed by a string derived
 * from the world, replacing any project already there. tick must be called every world tick. It
 * enforces the deadline, then every 40 ticks picks a worker for the first remaining step and
 * queues its placement. The progress and status getters read the same map.
 */
package com.beldelor.mod.world.build;

import com.beldelor.mod.entity.DwellerEntity;
import com.beldelor.mod.world.DwellerMindSystem;
import com.beldelor.mod.world.BeldeLorWorldData;
import com.beldelor.mod.world.VisibleNpcActionSystem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1309;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2680;
import net.minecraft.class_3218;

public final class CollaborativeBuildCoordinator {
    /**
     * Project lifetime in ticks counted from startProject, after which tick drops an unfinished
     * project.
     */
    public static final long HALF_DAY_TICKS = 6000L;
    /**
     * Until this many different dwellers have placed a block, pickWorker prefers a dweller who has
     * not yet worked on the project.
     */
    private static final int MIN_DISTINCT_WORKERS = 3;
    /**
     * Static and shared across all worlds, with one entry per world key. It lives only in memory.
     */
    private static final Map<String, ActiveProject> PROJECTS = new HashMap<>();

    private CollaborativeBuildCoordinator() {
    }

    public record BuildStep(class_2338 pos, class_2680 state, String chatLine) {
    }

    /**
     * Immutable holder around two mutable collections: steps shrinks as blocks are queued and
     * workers grows. Only lastWorker changes by building a new record.
     */
    private record ActiveProject(String id, List<BuildStep> steps, int totalSteps, long deadlineTick, Set<UUID> workers, UUID lastWorker) {
    }

    /**
     * Key for PROJECTS, so each world or dimension gets its own independent project.
     */
    private static String worldKey(class_3218 world) {
        return world.method_27983().method_29177().toString();
    }

    public static void tick(class_3218 world, BeldeLorWorldData data) {
        ActiveProject project = PROJECTS.get(worldKey(world));
        if (project == null) {
            return;
        }
        // The deadline is checked before the 40-tick gate, so an expired project is removed on the
        // first tick after the deadline.
        if (world.method_8510() > project.deadlineTick) {
            PROJECTS.remove(worldKey(world));
            data.addEvent("協作工程超時暫停。");
            return;
        }
        // Work advances at most one step every 40 ticks.
        if (world.method_8510() % 40L != 0L) {
            return;
        }
        Iterator<BuildStep> iterator = project.steps.iterator();
        // Completion is noticed on the first eligible tick after the last step has been queued,
        // not on the tick that queued it.
        if (!iterator.hasNext()) {
            PROJECTS.remove(worldKey(world));
            data.addEvent("協作工程完成了：" + project.id + "（" + project.workers.size() + " 人參與）");
            return;
        }
        BuildStep step = iterator.next();
        // If no worker qualifies, the step stays at the head of the list and is tried again 40
        // ticks later.
        DwellerEntity worker = pickWorker(world, step.pos(), project);
        if (worker == null) {
            return;
        }
        worker.setCurrentIntent("COLLABORATIVE_BUILD", world.method_8510() + 200L, "協作施工");
        // A step is removed and credited only after the placement is queued. A refused request
        // leaves it for a later retry.
        if (VisibleNpcActionSystem.queuePlaceFlexible(world, worker, step.pos(), step.state(), "", step.chatLine())) {
            iterator.remove();
            project.workers.add(worker.method_5667());
            // A new record is stored so that lastWorker moves to this dweller, while the same
            // steps list and workers set are carried over.
            ActiveProject updated = new ActiveProject(project.id, project.steps, project.totalSteps, project.deadlineTick, project.workers, worker.method_5667());
            PROJECTS.put(worldKey(world), updated);
        }
    }

    private static DwellerEntity pickWorker(class_3218 world, class_2338 target, ActiveProject project) {
        // Considers only living dwellers within 96 blocks of the target box. Dwellers who should
        // delay low-priority work are still kept if they are already on this build.
        List<DwellerEntity> candidates = world.method_8390(DwellerEntity.class, new class_238(target).method_1014(96.0), class_1309::method_5805)
                .stream()
                .filter(d -> !DwellerMindSystem.shouldDelayLowPriority(d, world) || "COLLABORATIVE_BUILD".equals(d.getCurrentIntent()))
                .sorted((a, b) -> {
                    // Orders candidates so the previous worker comes last and everyone else is
                    // sorted by the value method_5649 gives for the target's coordinates, smallest
                    // first, which spreads turns across dwellers.
                    if (project.lastWorker != null) {
                        if (a.method_5667().equals(project.lastWorker)) {
                            return 1;
                        }
                        if (b.method_5667().equals(project.lastWorker)) {
                            return -1;
                        }
                    }
                    return Double.compare(a.method_5649(target.method_10263(), target.method_10264(), target.method_10260()),
                            b.method_5649(target.method_10263(), target.method_10264(), target.method_10260()));
                })
                .toList();
        if (candidates.isEmpty()) {
            return null;
        }
        // Below three distinct workers, the first candidate not yet in the worker set wins. If
        // every candidate has already worked, the fallback below picks the first in sorted order.
        if (project.workers.size() < MIN_DISTINCT_WORKERS) {
            for (DwellerEntity candidate : candidates) {
                if (!project.workers.contains(candidate.method_5667())) {
                    return candidate;
                }
            }
        }
        return candidates.get(0);
    }

    /**
     * A null or empty list starts nothing. Otherwise any project already running in this world is
     * replaced without a timeout or completion event.
     */
    public static boolean startProject(class_3218 world, BeldeLorWorldData data, String projectId, List<BuildStep> steps) {
        if (steps == null || steps.isEmpty()) {
            return false;
        }
        // Taking a copy keeps the caller's list unchanged while tick removes entries from the
        // project's own list.
        List<BuildStep> copy = new ArrayList<>(steps);
        PROJECTS.put(worldKey(world), new ActiveProject(projectId, copy, steps.size(), world.method_8510() + HALF_DAY_TICKS, new HashSet<>(), null));
        data.addEvent("協作工程開始：" + projectId);
        return true;
    }

    public static int progressPercent(class_3218 world) {
        ActiveProject project = PROJECTS.get(worldKey(world));
        if (project == null || project.totalSteps <= 0) {
            return 0;
        }
        int remaining = project.steps.size();
        // Integer division rounds down: with 8 total steps and 3 remaining, 5 * 100 / 8 = 62.
        return Math.max(0, Math.min(100, (project.totalSteps - remaining) * 100 / project.totalSteps));
    }

    public static String activeProjectId(class_3218 world) {
        ActiveProject project = PROJECTS.get(worldKey(world));
        // Returns an empty string when no project is active.
        return project == null ? "" : project.id;
    }

    public static int distinctWorkerCount(class_3218 world) {
        ActiveProject project = PROJECTS.get(worldKey(world));
        return project == null ? 0 : project.workers.size();
    }
}
