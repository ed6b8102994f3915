/*
 * Registers operator debug commands under two root names. The "qa" command gathers world data,
 * diagnostics from several systems and living-entity counts around the calling player. It builds
 * these into one multi-line translated report, with an extra section describing one nearby
 * dweller. The "spawn" subcommands create a dweller with a chosen personality, or a guest, veteran
 * or cleric, at the player's position. The private helpers turn counts, positions and flags into
 * strings or translation keys for the report.
 */
package com.beldelor.mod.event;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.beldelor.mod.BeldeLorMod;
import com.beldelor.mod.compat.SereneSeasonsCompat;
import com.beldelor.mod.compat.SmfsCompat;
import com.beldelor.mod.entity.ClericEntity;
import com.beldelor.mod.entity.DwellerEntity;
import com.beldelor.mod.entity.GuestEntity;
import com.beldelor.mod.entity.BeldeLorEntities;
import com.beldelor.mod.entity.RemainsEntity;
import com.beldelor.mod.entity.VeteranEntity;
import com.beldelor.mod.personality.DwellerPersonality;
import com.beldelor.mod.personality.SocialFaction;
import com.beldelor.mod.world.ConversationChainSystem;
import com.beldelor.mod.world.DwellerCombatTacticsSystem;
import com.beldelor.mod.world.DwellerFurnaceWorkSystem;
import com.beldelor.mod.world.DwellerMindSystem;
import com.beldelor.mod.world.BeldeLorSpawner;
import com.beldelor.mod.world.BeldeLorWorldData;
import com.beldelor.mod.world.PlayerBoundarySystem;
import com.beldelor.mod.world.RemainsSystem;
import com.beldelor.mod.world.VisibleNpcActionSystem;
import com.beldelor.mod.world.build.CollaborativeBuildCoordinator;

import java.io.InputStream;
import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5250;

public final class BeldeLorCommands {
  /**
   * This is the growth applied to a box around the player's block for the near counts. The same
   * box feeds the faction summary and the mind sample.
   */
  private static final double QA_NEAR_RADIUS = 96.0D;
  /**
   * The wide box is used for dweller, veteran, cleric and remains counts and for both ritual
   * lookups.
   */
  private static final double QA_WIDE_RADIUS = 192.0D;

  private BeldeLorCommands() {
  }

  public static void register() {
    // Each root is built separately by commandRoot, so every subcommand works the same under
    // either name.
    CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
      dispatcher.register(commandRoot("synavyr"));
      dispatcher.register(commandRoot("beldelor"));
    });
  }

  private static LiteralArgumentBuilder<class_2168> commandRoot(String name) {
    // Access needs both enableDebugCommands and method_9259(2). BeldeLorMod.config() is called
    // inside the predicate rather than once when the tree is built. "dweller" passes a null
    // personality to the spawner, while each named subcommand passes its own DwellerPersonality.
    return class_2170.method_9247(name)
        .requires(source -> BeldeLorMod.config().enableDebugCommands && source.method_9259(2))
        .then(class_2170.method_9247("qa").executes(BeldeLorCommands::qaReport))
        .then(class_2170.method_9247("spawn")
            .then(class_2170.method_9247("dweller").executes(ctx -> spawnDweller(ctx, null)))
            .then(class_2170.method_9247("builder").executes(ctx -> spawnDweller(ctx, DwellerPersonality.BUILDER)))
            .then(class_2170.method_9247("organizer").executes(ctx -> spawnDweller(ctx, DwellerPersonality.ORGANIZER)))
            .then(class_2170.method_9247("brat").executes(ctx -> spawnDweller(ctx, DwellerPersonality.BRAT)))
            .then(class_2170.method_9247("explorer").executes(ctx -> spawnDweller(ctx, DwellerPersonality.EXPLORER)))
            .then(class_2170.method_9247("zen").executes(ctx -> spawnDweller(ctx, DwellerPersonality.ZEN)))
            .then(class_2170.method_9247("miner").executes(ctx -> spawnDweller(ctx, DwellerPersonality.MINER)))
            .then(class_2170.method_9247("redstoner").executes(ctx -> spawnDweller(ctx, DwellerPersonality.REDSTONER)))
            .then(class_2170.method_9247("guest").executes(ctx -> spawn(ctx, BeldeLorEntities.GUEST)))
            .then(class_2170.method_9247("veteran").executes(ctx -> spawn(ctx, BeldeLorEntities.VETERAN)))
            .then(class_2170.method_9247("cleric").executes(ctx -> spawn(ctx, BeldeLorEntities.CLERIC))));
  }

  /**
   * Every count and lookup is taken around the calling player's block. Reading the world data and
   * the diagnostics snapshots first lets the report below use them as fixed values. The method
   * always returns 1 once the report is sent.
   */
  private static int qaReport(CommandContext<class_2168> context) throws CommandSyntaxException {
    class_2168 source = context.getSource();
    class_3222 player = source.method_9207();
    class_3218 world = player.method_51469();
    class_2338 center = player.method_24515();
    BeldeLorWorldData data = BeldeLorWorldData.get(world);
    VisibleNpcActionSystem.ActionDiagnostics actions = VisibleNpcActionSystem.diagnostics(world);
    BeldeLorWorldTicker.TickDiagnostics ticks = BeldeLorWorldTicker.diagnostics();
    SereneSeasonsCompat.SeasonSnapshot season = SereneSeasonsCompat.current(world);

    class_238 near = new class_238(center).method_1014(QA_NEAR_RADIUS);
    class_238 wide = new class_238(center).method_1014(QA_WIDE_RADIUS);
    // count includes only entities for which method_5805 is true, so dead ones are left out of
    // every figure.
    int dwellersNear = count(world, DwellerEntity.class, near);
    int dwellersWide = count(world, DwellerEntity.class, wide);
    int guestsNear = count(world, GuestEntity.class, near);
    int veteransWide = count(world, VeteranEntity.class, wide);
    int clericsWide = count(world, ClericEntity.class, wide);
    int remainsWide = count(world, RemainsEntity.class, wide);
    // Integer division gives the day index, for example 50000 gives 2. It is passed in before any
    // of the "Today" getters below are read.
    data.refreshQaDay(world.method_8532() / 24000L);
    int intentConflicts = DwellerMindSystem.countIntentConflicts(world);
    // dwellersNear is passed along so the torch scan is skipped when no dwellers are near.
    int torchDensity = countTorchDensity(world, center, dwellersNear);
    // Nanoseconds are divided into milliseconds, so 2_500_000 gives 2.5, which format prints as
    // "2.500".
    double actionMs = actions.lastTickNanos() / 1_000_000.0D;

    // An empty list is shown as "-"; otherwise the items are joined with commas and no spaces.
    String topicsHit = data.getDialogueTopicsHitToday().isEmpty() ? "-" : String.join(",", data.getDialogueTopicsHitToday());
    String buildArchetypes = data.getBuildArchetypesToday().isEmpty() ? "-" : String.join(",", data.getBuildArchetypesToday());
    String factionState = factionSummary(world, near);
    // Each section is a translation key followed by positional arguments, joined with "\n". The
    // argument order must match the placeholders in each key's translation. The last combat
    // argument is the literal 192, separate from QA_WIDE_RADIUS, so changing the constant does not
    // change it. The boredom ratio uses the same three-decimal Locale.ROOT format as format().
    class_5250 report = class_2561.method_43471("synavyr.qa.header").method_27693("\n")
        .method_10852(class_2561.method_43469("synavyr.qa.balance",
            dwellersNear,
            data.getLivingDwellerTarget(),
            dwellersWide,
            guestsNear,
            veteransWide,
            clericsWide,
            remainsWide))
        .method_27693("\n")
        .method_10852(class_2561.method_43469("synavyr.qa.tps",
            format(ticks.fastTickNanos() / 1_000_000.0D),
            format(ticks.schedulerNanos() / 1_000_000.0D),
            ticks.schedulerGameTime(),
            format(actionMs),
            actions.pendingNow(),
            actions.processedLastTick(),
            actions.executedLastTick(),
            actions.pathRequestsLastTick(),
            actions.expiredLastTick(),
            actions.rejectedSinceLastReport()))
        .method_27693("\n")
        .method_10852(class_2561.method_43469("synavyr.qa.path",
            class_2561.method_43471(pathStatusKey(actions)),
            intentConflicts,
            torchDensity,
            BeldeLorMod.config().max_torches_per_home_radius))
        .method_27693("\n")
        .method_10852(class_2561.method_43469("synavyr.qa.facilities",
            posStatus(world, data.getMessageBoardPos()),
            posStatus(world, data.getCommonStoragePos()),
            posStatus(world, data.getSanctuaryPos()),
            data.getCommunityMood()))
        .method_27693("\n")
        .method_10852(class_2561.method_43469("synavyr.qa.deepening",
            ritualPhase(world, wide),
            ritualSpectators(world, wide),
            PlayerBoundarySystem.trapStageFor(player),
            CollaborativeBuildCoordinator.activeProjectId(world),
            CollaborativeBuildCoordinator.progressPercent(world),
            CollaborativeBuildCoordinator.distinctWorkerCount(world)))
        .method_27693("\n")
        .method_10852(class_2561.method_43469("synavyr.qa.experience",
            data.getPerceptionEventsToday(),
            data.getGossipSpreadToday(),
            ConversationChainSystem.activeCount(world),
            data.getBoredomActionsToday(),
            data.getTogetherBoredomToday(),
            data.getBuildAbandons(),
            String.format(Locale.ROOT, "%.3f", data.getBoredomRatio()),
            data.getBoredomTicksToday(),
            data.getAwakeTicksToday(),
            topicsHit,
            buildArchetypes,
            factionState,
            class_2561.method_43471(assetsOk() ? "synavyr.qa.assets.ok" : "synavyr.qa.assets.missing")))
        .method_27693("\n")
        .method_10852(class_2561.method_43469("synavyr.qa.combat",
            DwellerCombatTacticsSystem.qaCombatIntents(),
            DwellerCombatTacticsSystem.qaMeleeHits(),
            DwellerCombatTacticsSystem.qaHurtReactions(),
            DwellerCombatTacticsSystem.qaShieldBlocks(),
            DwellerCombatTacticsSystem.qaCombatSays(),
            192))
        .method_27693("\n")
        .method_10852(class_2561.method_43469("synavyr.qa.compat",
            class_2561.method_43471(onOffKey(SmfsCompat.isLoaded())),
            class_2561.method_43471(onOffKey(SereneSeasonsCompat.isLoaded())),
            class_2561.method_43471(onOffKey(isLoaded("carryon"))),
            season.season(),
            season.subSeason(),
            class_2561.method_43471(season.external() ? "synavyr.qa.season.external" : "synavyr.qa.season.builtin")))
        .method_27693("\n")
        .method_10852(class_2561.method_43471(firstExperienceKey(dwellersNear, actions, data)));

    // The sample is the first living dweller the second query returns. The null check covers an
    // empty result. A blank clique id is shown as "-".
    if (dwellersNear > 0) {
      DwellerEntity sample = world.method_8390(DwellerEntity.class, near, class_1309::method_5805)
          .stream()
          .findFirst()
          .orElse(null);
      if (sample != null) {
        report.method_27693("\n").method_10852(class_2561.method_43469("synavyr.qa.mind_sample",
            sample.getCurrentIntent(),
            sample.getLongTermDrive(),
            sample.getDriveStreakDays(),
            sample.getFarmExpansionRadius(),
            DwellerFurnaceWorkSystem.activeFurnaceJobs(sample),
            sample.memoryEventSecure(),
            sample.memoryEventStockpile(),
            sample.memoryEventSocial(),
            sample.getAnimationState(),
            sample.getCliqueId().isBlank() ? "-" : sample.getCliqueId()));
      }
    }

    // The whole report goes out as one message, with false as the second argument, whereas the
    // spawn replies pass true.
    source.method_9226(() -> report, false);
    return 1;
  }

  /**
   * Counts living dwellers per faction in the near box. Entries print in enum declaration order
   * because the map is an EnumMap, and NONE is left out. Two dwellers of one faction and one of
   * another give "A:2,B:1". If nothing remains the result is "none".
   */
  private static String factionSummary(class_3218 world, class_238 near) {
    Map<SocialFaction, Integer> counts = new EnumMap<>(SocialFaction.class);
    for (DwellerEntity dweller : world.method_8390(DwellerEntity.class, near, class_1309::method_5805)) {
      counts.merge(dweller.getSocialFaction(), 1, Integer::sum);
    }
    String summary = counts.entrySet().stream()
        .filter(entry -> entry.getValue() > 0 && entry.getKey() != SocialFaction.NONE)
        .map(entry -> entry.getKey().name() + ":" + entry.getValue())
        .collect(Collectors.joining(","));
    return summary.isBlank() ? "none" : summary;
  }

  /**
   * Uses the first living RemainsEntity the wide query returns. When there is none, the result is
   * "none".
   */
  private static String ritualPhase(class_3218 world, class_238 wide) {
    return world.method_8390(RemainsEntity.class, wide, class_1309::method_5805).stream()
        .findFirst()
        .map(RemainsSystem::ritualPhaseFor)
        .orElse("none");
  }

  /**
   * Spectators are counted around the first living cleric found. With no cleric the result is 0.
   */
  private static int ritualSpectators(class_3218 world, class_238 wide) {
    ClericEntity cleric = world.method_8390(ClericEntity.class, wide, class_1309::method_5805).stream()
        .findFirst()
        .orElse(null);
    return cleric == null ? 0 : RemainsSystem.ritualSpectators(world, cleric);
  }

  /**
   * Only these five paths are probed; of the dweller textures only indices 0 and 191 are checked.
   * The && chain stops at the first missing file.
   */
  private static boolean assetsOk() {
    ClassLoader loader = BeldeLorMod.class.getClassLoader();
    return resourceExists(loader, "assets/synavyr/textures/entity/dweller_0.png")
        && resourceExists(loader, "assets/synavyr/textures/entity/dweller_191.png")
        && resourceExists(loader, "assets/synavyr/textures/entity/guest.png")
        && resourceExists(loader, "assets/synavyr/textures/entity/veteran.png")
        && resourceExists(loader, "assets/synavyr/textures/entity/cleric.png");
  }

  /**
   * A missing resource yields a null stream and so false. try-with-resources closes a stream that
   * was opened, and any exception also gives false.
   */
  private static boolean resourceExists(ClassLoader loader, String path) {
    try (InputStream stream = loader.getResourceAsStream(path)) {
      return stream != null;
    } catch (Exception ignored) {
      return false;
    }
  }

  /**
   * Returns 0 at once when no dwellers are near. Otherwise the configured value is used as a
   * radius of at least 4: a setting of 2 scans radius 4, and a setting of 10 scans radius 10.
   */
  private static int countTorchDensity(class_3218 world, class_2338 center, int dwellersNear) {
    if (dwellersNear <= 0) {
      return 0;
    }
    int radius = Math.max(4, BeldeLorMod.config().max_torches_per_home_radius);
    return DwellerMindSystem.countTorchDensityNear(world, center, radius);
  }

  /**
   * The size of the list of entities of the given type in the box for which method_5805 is true.
   */
  private static <T extends class_1297> int count(class_3218 world, Class<T> type, class_238 box) {
    return world.method_8390(type, box, class_1297::method_5805).size();
  }

  /**
   * The checks run in priority order, so the first match wins. For example, 90 pending and 3
   * expired gives the queue key; 20 pending, 0 expired and 12 path requests gives the pressure
   * key.
   */
  private static String pathStatusKey(VisibleNpcActionSystem.ActionDiagnostics actions) {
    if (actions.pendingNow() > 80) {
      return "synavyr.qa.path.queue";
    }
    if (actions.expiredLastTick() > 0) {
      return "synavyr.qa.path.expired";
    }
    if (actions.pathRequestsLastTick() >= 10) {
      return "synavyr.qa.path.pressure";
    }
    return "synavyr.qa.path.ok";
  }

  /**
   * Dweller count is checked first, then queue size, then facilities. For example, 5 dwellers with
   * 70 pending gives "busy" even if the board and storage are unset. Counts from 3 to 18 pass the
   * first two checks.
   */
  private static String firstExperienceKey(int dwellersNear, VisibleNpcActionSystem.ActionDiagnostics actions, BeldeLorWorldData data) {
    if (dwellersNear < 3) {
      return "synavyr.qa.first.cold";
    }
    if (dwellersNear > 18) {
      return "synavyr.qa.first.hot";
    }
    if (actions.pendingNow() > 64) {
      return "synavyr.qa.first.busy";
    }
    if (data.getMessageBoardPos() == null || data.getCommonStoragePos() == null) {
      return "synavyr.qa.first.early";
    }
    return "synavyr.qa.first.ok";
  }

  /**
   * A null position gives "unset". Otherwise the chunk indices come from shifting right by 4,
   * which floors: x=-1 gives -1 and x=17 gives 1. If method_8393 is false for that chunk, "
   * unloaded" is appended.
   */
  private static String posStatus(class_3218 world, class_2338 pos) {
    if (pos == null) {
      return "unset";
    }
    if (!world.method_8393(pos.method_10263() >> 4, pos.method_10260() >> 4)) {
      return formatPos(pos) + " unloaded";
    }
    return formatPos(pos);
  }

  /**
   * Prints, for example, "(10,64,-3)", with no spaces.
   */
  private static String formatPos(class_2338 pos) {
    return "(" + pos.method_10263() + "," + pos.method_10264() + "," + pos.method_10260() + ")";
  }

  /**
   * Returns a translation key, which callers wrap with method_43471.
   */
  private static String onOffKey(boolean value) {
    return value ? "synavyr.qa.on" : "synavyr.qa.off";
  }

  /**
   * Takes the mod id as given, for example "carryon" in the compat line.
   */
  private static boolean isLoaded(String modId) {
    return FabricLoader.getInstance().isModLoaded(modId);
  }

  /**
   * Locale.ROOT keeps "." as the decimal separator whatever the server's default locale is. The
   * value is printed with three decimals.
   */
  private static String format(double value) {
    return String.format(Locale.ROOT, "%.3f", value);
  }

  /**
   * Spawns at the player's block position and always returns 1 after sending the spawned message.
   * What a null personality leads to is decided inside BeldeLorSpawner.spawnDweller.
   */
  private static int spawnDweller(CommandContext<class_2168> context, DwellerPersonality personality) throws CommandSyntaxException {
    class_3222 player = context.getSource().method_9207();
    class_3218 world = player.method_51469();
    BeldeLorSpawner.spawnDweller(world, player.method_24515(), personality);
    context.getSource().method_9226(() -> class_2561.method_43471("text.synavyr.spawned"), true);
    return 1;
  }

  /**
   * Guest, veteran and cleric are matched by identity and go through BeldeLorSpawner. Any other
   * type is created directly and copies the player's position and angle getters. If method_5883
   * returns null, the command returns 0 and sends no message.
   */
  private static int spawn(CommandContext<class_2168> context, class_1299<? extends class_1297> entityType) throws CommandSyntaxException {
    class_3222 player = context.getSource().method_9207();
    class_3218 world = player.method_51469();
    if (entityType == BeldeLorEntities.GUEST) {
      BeldeLorSpawner.spawnGuest(world, player.method_24515());
      context.getSource().method_9226(() -> class_2561.method_43471("text.synavyr.spawned"), true);
      return 1;
    }
    if (entityType == BeldeLorEntities.VETERAN) {
      BeldeLorSpawner.spawnVeteran(world, player.method_24515());
      context.getSource().method_9226(() -> class_2561.method_43471("text.synavyr.spawned"), true);
      return 1;
    }
    if (entityType == BeldeLorEntities.CLERIC) {
      BeldeLorSpawner.spawnCleric(world, player.method_24515());
      context.getSource().method_9226(() -> class_2561.method_43471("text.synavyr.spawned"), true);
      return 1;
    }
    // Only reached for types that are not guest, veteran or cleric, none of which the command tree
    // passes here.
    class_1297 entity = entityType.method_5883(world);
    if (entity == null) {
      return 0;
    }
    entity.method_5808(player.method_23317(), player.method_23318(), player.method_23321(), player.method_36454(), player.method_36455());
    world.method_8649(entity);
    context.getSource().method_9226(() -> class_2561.method_43471("text.synavyr.spawned"), true);
    return 1;
  }
}
