/*
 * Picks and renders localized dialogue lines for dwellers. A topic's pooled translation keys are
 * copied and widened with bond-tier, faction-tone, filler and personality keys, then one is drawn
 * at random. Pools, personality lines and the per-key variable order are filled once in the static
 * block, and every lookup reads those shared maps. Keys starting with "synavyr." become a
 * DialogueLine whose arguments are components built from context slots; other text goes through
 * the bracket/placeholder renderer. Per-dweller deques of recent line ids and topic:key hashes
 * hold the last five picks and steer the retry loop away from repeats.
 */
package com.beldelor.mod.dialogue;

import com.beldelor.mod.personality.DwellerPersonality;
import com.beldelor.mod.personality.SocialFaction;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_2561;
import net.minecraft.class_5819;

import org.jetbrains.annotations.Nullable;

/**
 * Static-only holder: the private constructor blocks instances, and the pools and recent-history
 * maps are static fields shared by every caller and dweller.
 */
public final class DialogueEngine {
    /**
     * Caps both history deques per dweller, so a sixth entry evicts the oldest and a key becomes
     * pickable again once five other picks have followed it.
     */
    private static final int RECENT_LINE_LIMIT = 5;
    /**
     * Keyed by dweller UUID and holds DialogueLine.dedupId values, which mix the key with a hash
     * of its arguments, so one key with different fill-ins counts as a different line here.
     */
    private static final Map<UUID, Deque<String>> RECENT_LINES = new HashMap<>();
    /**
     * Holds "TOPIC:templateKey" strings per dweller, which block the same template under the same
     * topic even when its arguments differ.
     */
    private static final Map<UUID, Deque<String>> RECENT_TOPICS = new HashMap<>();
    /**
     * Matches only a bracket group with no brackets inside, e.g. "[a|b]", whose body renderLegacy
     * splits on '|'.
     */
    private static final Pattern BRANCH = Pattern.compile("\\[([^\\[\\]]+)]");
    /**
     * Matches uppercase/underscore placeholders such as "{ITEM}"; "{...}" does not match and is
     * replaced separately in renderLegacy.
     */
    private static final Pattern VARIABLE = Pattern.compile("\\{([A-Z_]+)}");

    /**
     * Topic to candidate keys; a topic with no entry or an empty one falls back to IDLE_CHAT's
     * pool or, failing that, COMMON_FILLER.
     */
    private static final EnumMap<DialogueTopic, List<String>> POOLS = new EnumMap<>(DialogueTopic.class);
    private static final EnumMap<DwellerPersonality, List<String>> PERSONALITY_LINES = new EnumMap<>(DwellerPersonality.class);
    /**
     * Fallback pool, used three ways: padding for small option lists, the default when IDLE_CHAT
     * has no entry, and the direct source when eight picks in a row are duplicates.
     */
    private static final List<String> COMMON_FILLER = List.of(
        "synavyr.dialogue.filler.001",
        "synavyr.dialogue.filler.002",
        "synavyr.dialogue.filler.003",
        "synavyr.dialogue.filler.004",
        "synavyr.dialogue.filler.005",
        "synavyr.dialogue.filler.006",
        "synavyr.dialogue.filler.007",
        "synavyr.dialogue.filler.008",
        "synavyr.dialogue.filler.009",
        "synavyr.dialogue.filler.010",
        "synavyr.dialogue.filler.011",
        "synavyr.dialogue.filler.012",
        "synavyr.dialogue.filler.013",
        "synavyr.dialogue.filler.014",
        "synavyr.dialogue.filler.015",
        "synavyr.dialogue.filler.016",
        "synavyr.dialogue.filler.017",
        "synavyr.dialogue.filler.018",
        "synavyr.dialogue.filler.019",
        "synavyr.dialogue.filler.020"
    );

    /**
     * Template key to the ordered context variable names whose values become its positional
     * arguments; keys absent here render with no arguments.
     */
    private static final Map<String, List<String>> TEMPLATE_VAR_ORDER = new HashMap<>();

    static {
        // Runs once on class load, so the pools and variable order are complete before any entry
        // point picks a line.
        DialogueCorpus.apply(POOLS, PERSONALITY_LINES);
        DialogueExpansionCorpus.apply(POOLS, PERSONALITY_LINES);
        DialogueDensityCorpus.apply(POOLS, PERSONALITY_LINES);
        AwkwardDialogueKeys.apply(POOLS);
        ChatReplyCorpus.apply(POOLS, PERSONALITY_LINES);
        TEMPLATE_VAR_ORDER.putAll(DialogueTemplateVars.build());
    }

    private DialogueEngine() {
    }

    /**
     * Every overload funnels into the nine-argument lineDialogue. Missing values default to no
     * dweller id, which means no repeat history, bond 0, SocialFaction.NONE and zero fear and
     * hatred.
     */
    public static DialogueLine line(DialogueTopic topic, DwellerPersonality personality, DialogueContext context, class_5819 random) {
        return lineDialogue(topic, personality, context, random, null);
    }

    public static DialogueLine line(DialogueTopic topic, DwellerPersonality personality, DialogueContext context, class_5819 random, @Nullable UUID dwellerId) {
        return lineDialogue(topic, personality, context, random, dwellerId);
    }

    public static DialogueLine line(DialogueTopic topic, DwellerPersonality personality, DialogueContext context, class_5819 random, @Nullable UUID dwellerId, int socialBond) {
        return lineDialogue(topic, personality, context, random, dwellerId, socialBond);
    }

    public static DialogueLine line(DialogueTopic topic, DwellerPersonality personality, DialogueContext context, class_5819 random, @Nullable UUID dwellerId, int socialBond, SocialFaction faction, int fearOfPlayer, int hatredOfPlayer) {
        return lineDialogue(topic, personality, context, random, dwellerId, socialBond, faction, fearOfPlayer, hatredOfPlayer);
    }

    /**
     * Returns only the chosen key and drops its rendered arguments, though the pick is still
     * recorded in the dweller's history.
     */
    public static String lineKey(DialogueTopic topic, DwellerPersonality personality, DialogueContext context, class_5819 random, @Nullable UUID dwellerId, int socialBond, SocialFaction faction, int fearOfPlayer, int hatredOfPlayer) {
        return lineDialogue(topic, personality, context, random, dwellerId, socialBond, faction, fearOfPlayer, hatredOfPlayer).token();
    }

    public static DialogueLine lineDialogue(DialogueTopic topic, DwellerPersonality personality, DialogueContext context, class_5819 random, @Nullable UUID dwellerId) {
        return lineDialogue(topic, personality, context, random, dwellerId, 0);
    }

    public static DialogueLine lineDialogue(DialogueTopic topic, DwellerPersonality personality, DialogueContext context, class_5819 random, @Nullable UUID dwellerId, int socialBond) {
        return lineDialogue(topic, personality, context, random, dwellerId, socialBond, SocialFaction.NONE, 0, 0);
    }

    /**
     * Tries up to eight random picks and accepts the first whose dedup id and topic hash are both
     * missing from this dweller's history. Without a dweller id the first pick always wins and
     * nothing is remembered.
     */
    public static DialogueLine lineDialogue(DialogueTopic topic, DwellerPersonality personality, DialogueContext context, class_5819 random, @Nullable UUID dwellerId, int socialBond, SocialFaction faction, int fearOfPlayer, int hatredOfPlayer) {
        List<String> base = POOLS.get(topic);
        // A topic present with an empty list still falls through here, but an IDLE_CHAT entry that
        // exists yet is empty is used as is; options can never end up empty, because
        // applyBondTiers always adds at least three keys.
        if (base == null || base.isEmpty()) {
            base = POOLS.getOrDefault(DialogueTopic.IDLE_CHAT, COMMON_FILLER);
        }
        // Works on a copy, so the additions below never change the shared pool lists.
        List<String> options = new ArrayList<>(base);
        applyBondTiers(options, socialBond);
        applyFactionTone(options, faction, fearOfPlayer, hatredOfPlayer);
        // Example: a 6-key pool plus 3 low-bond keys and 3 fearful keys gives 12, which is under
        // 15, so the 20 filler keys are added for 32 options.
        if (options.size() < 15) {
            options.addAll(COMMON_FILLER);
        }
        // IDLE_CHAT always mixes in the personality's lines; other topics do so only when
        // random.method_43057() is below 0.25.
        if (topic == DialogueTopic.IDLE_CHAT || random.method_43057() < 0.25F) {
            options.addAll(PERSONALITY_LINES.getOrDefault(personality, List.of()));
        }
        // Filled once before the loop, so every retry renders against the same word choices.
        populateContext(context, random);

        String topicKey = topic.name();
        for (int attempt = 0; attempt < 8; attempt++) {
            String templateKey = options.get(random.method_43048(options.size()));
            DialogueLine rendered = renderKey(templateKey, context, random);
            // Built from the template key rather than the rendered id, so a repeated template is
            // rejected for this topic whatever its arguments.
            String topicHash = topicKey + ":" + templateKey;
            // With a null dweller id the history check is skipped, and the remember calls below
            // return without storing anything.
            if (dwellerId == null || (!isRecentDuplicate(dwellerId, rendered.dedupId()) && !isRecentTopicDuplicate(dwellerId, topicHash))) {
                rememberLine(dwellerId, rendered.dedupId());
                rememberTopic(dwellerId, topicHash);
                return rendered;
            }
        }
        // After eight rejections a filler line is returned even if it repeats. Its topic hash is
        // "TOPIC:fallback", so fallbacks still push real entries out of the topic history.
        DialogueLine fallback = renderKey(COMMON_FILLER.get(random.method_43048(COMMON_FILLER.size())), context, random);
        rememberLine(dwellerId, fallback.dedupId());
        rememberTopic(dwellerId, topicKey + ":fallback");
        return fallback;
    }

    /**
     * Overwrites each word-bank slot on every call with a fresh random key; LOCATION and LOC draw
     * separately, so they can differ.
     */
    private static void populateContext(DialogueContext context, class_5819 random) {
        // COUNT is 2 plus random.method_43048(8) as text, and Y_LEVEL is -64 plus
        // random.method_43048(97), so a draw of 10 gives "-54". WEATHER picks one of two wordbank
        // keys from the world's method_8419. TARGET keeps a non-blank caller value and otherwise
        // gets a random mob key.
        context.putKey("ITEM", WordBank.itemKey(random))
            .putKey("BLOCK", WordBank.blockKey(random))
            .putKey("MOB", WordBank.mobKey(random))
            .putKey("DIR", WordBank.directionKey(random))
            .putKey("LOCATION", WordBank.locationKey(random))
            .putKey("LOC", WordBank.locationKey(random))
            .putKey("WEAPON", WordBank.weaponKey(random))
            .putKey("ARMOR", WordBank.armorKey(random))
            .putKey("EVENT", WordBank.eventKey(random))
            .putKey("EMOJI", WordBank.emojiKey(random))
            .putKey("P_ACTION", WordBank.playerActionKey(random))
            .putKey("PAST", WordBank.pastKey(random))
            .putKey("BIOME", WordBank.biomeKey(random))
            .putKey("COUNT", String.valueOf(2 + random.method_43048(8)))
            .putKey("Y_LEVEL", String.valueOf(-64 + random.method_43048(97)))
            .putKey("Y_RANGE", WordBank.yRangeKey(random))
            .putKey("WEATHER", context.world().method_8419() ? "synavyr.wordbank.weather.002" : "synavyr.wordbank.weather.001")
            .putKey("TIME", WordBank.timeKey(random))
            .putKey("TARGET", context.value("TARGET").isBlank() ? WordBank.mobKey(random) : context.value("TARGET"))
            .putKey("PLAYER", context.value("PLAYER"))
            .putKey("NPC_NAME", context.value("NPC_NAME"));
    }

    /**
     * Adds one tier only: 60 and above high (4 keys), 30–59 mid (3), 0–29 low (3), -30 to -1
     * negative (3), below -30 hostile (4). For example, a bond of 45 adds the three mid keys and a
     * bond of -31 adds the hostile ones.
     */
    private static void applyBondTiers(List<String> options, int socialBond) {
        if (socialBond >= 60) {
            options.addAll(List.of(
                "synavyr.dialogue.bond.high.001",
                "synavyr.dialogue.bond.high.002",
                "synavyr.dialogue.bond.high.003",
                "synavyr.dialogue.bond.high.004"
            ));
        } else if (socialBond >= 30) {
            options.addAll(List.of(
                "synavyr.dialogue.bond.mid.001",
                "synavyr.dialogue.bond.mid.002",
                "synavyr.dialogue.bond.mid.003"
            ));
        } else if (socialBond >= 0) {
            options.addAll(List.of(
                "synavyr.dialogue.bond.low.001",
                "synavyr.dialogue.bond.low.002",
                "synavyr.dialogue.bond.low.003"
            ));
        } else if (socialBond >= -30) {
            options.addAll(List.of(
                "synavyr.dialogue.bond.neg.001",
                "synavyr.dialogue.bond.neg.002",
                "synavyr.dialogue.bond.neg.003"
            ));
        } else {
            options.addAll(List.of(
                "synavyr.dialogue.bond.hostile.001",
                "synavyr.dialogue.bond.hostile.002",
                "synavyr.dialogue.bond.hostile.003",
                "synavyr.dialogue.bond.hostile.004"
            ));
        }
    }

    /**
     * Adds at most one tone, checked in order, so hatred of 40 or more (or AVENGER) outranks fear
     * of 50 or more (or FEARFUL). A dweller with hatred 45 and fear 90 gets the avenger keys.
     * JUSTIFIER and FORGETFUL need the faction itself, and NONE with low fear and hatred adds
     * nothing.
     */
    private static void applyFactionTone(List<String> options, SocialFaction faction, int fearOfPlayer, int hatredOfPlayer) {
        if (faction == SocialFaction.AVENGER || hatredOfPlayer >= 40) {
            options.addAll(List.of(
                "synavyr.dialogue.faction.avenger.001",
                "synavyr.dialogue.faction.avenger.002",
                "synavyr.dialogue.faction.avenger.003"
            ));
        } else if (faction == SocialFaction.FEARFUL || fearOfPlayer >= 50) {
            options.addAll(List.of(
                "synavyr.dialogue.faction.fearful.001",
                "synavyr.dialogue.faction.fearful.002",
                "synavyr.dialogue.faction.fearful.003"
            ));
        } else if (faction == SocialFaction.JUSTIFIER) {
            options.addAll(List.of(
                "synavyr.dialogue.faction.justifier.001",
                "synavyr.dialogue.faction.justifier.002"
            ));
        } else if (faction == SocialFaction.FORGETFUL) {
            options.addAll(List.of(
                "synavyr.dialogue.faction.forgetful.001",
                "synavyr.dialogue.faction.forgetful.002",
                "synavyr.dialogue.faction.forgetful.003"
            ));
        }
    }

    /**
     * Three outcomes. A null or blank key gives an empty-key line. Text without the "synavyr."
     * prefix is rendered by renderLegacy and wrapped with DialogueLine.legacy. A semantic key gets
     * one argument per variable listed for it in TEMPLATE_VAR_ORDER, in that order.
     */
    public static DialogueLine renderKey(String templateKey, DialogueContext context, class_5819 random) {
        if (templateKey == null || templateKey.isBlank()) {
            return DialogueLine.of("");
        }
        if (!templateKey.startsWith("synavyr.")) {
            return DialogueLine.legacy(renderLegacy(templateKey, context, random));
        }
        List<String> vars = TEMPLATE_VAR_ORDER.getOrDefault(templateKey, List.of());
        // A key with no listed variables is returned with no arguments at all.
        if (vars.isEmpty()) {
            return DialogueLine.of(templateKey);
        }
        Object[] args = new Object[vars.size()];
        for (int i = 0; i < vars.size(); i++) {
            args[i] = argText(vars.get(i), context);
        }
        return DialogueLine.of(templateKey, args);
    }

    /**
     * The context's key slot takes precedence: a "synavyr." key becomes a translatable component.
     * Otherwise a non-blank literal value is wrapped with method_43470, and a null or blank value
     * yields method_43473().
     */
    private static Object argText(String var, DialogueContext context) {
        String key = context.key(var);
        if (key != null && key.startsWith("synavyr.")) {
            return class_2561.method_43471(key);
        }
        String literal = context.value(var);
        return literal != null && !literal.isBlank()
            ? class_2561.method_43470(literal)
            : class_2561.method_43473();
    }

    /**
     * Resolves bracket choices first, then placeholders, then "{...}", then DialogueVars. Each
     * bracket swap rebuilds the matcher on the new string, so "[x[a|b]y]" first becomes "[xay]"
     * and then "xay" in a later pass.
     */
    private static String renderLegacy(String template, DialogueContext context, class_5819 random) {
        String branched = template;
        Matcher branchMatcher = BRANCH.matcher(branched);
        while (branchMatcher.find()) {
            // "[a||b]" gives an empty option that can be chosen, while "[a|]" leaves only "a"
            // because String.split drops trailing empty strings.
            String[] options = branchMatcher.group(1).split("\\|");
            String selected = options[random.method_43048(options.length)];
            branched = branched.substring(0, branchMatcher.start()) + selected + branched.substring(branchMatcher.end());
            branchMatcher = BRANCH.matcher(branched);
        }
        Matcher variableMatcher = VARIABLE.matcher(branched);
        StringBuffer buffer = new StringBuffer();
        while (variableMatcher.find()) {
            // A null context or a missing or blank value renders as "……" instead of nothing.
            String value = context == null ? "" : context.value(variableMatcher.group(1));
            if (value == null || value.isBlank()) {
                value = "……";
            }
            // quoteReplacement stops a '$' or '\' inside a value from being read as a group
            // reference.
            variableMatcher.appendReplacement(buffer, Matcher.quoteReplacement(value));
        }
        variableMatcher.appendTail(buffer);
        // "{...}" becomes three or six dots depending on random.method_43056(), and the result
        // then passes through DialogueVars.apply.
        return DialogueVars.apply(context, buffer.toString().replace("{...}", random.method_43056() ? "..." : "......"), random);
    }

    private static void registerTemplateVarsFromPools() {
        // TEMPLATE_VAR_ORDER merged from DialogueTemplateVars in static init
    }

    private static List<String> inferVarsFromKey(String key) {
        return TEMPLATE_VAR_ORDER.getOrDefault(key, List.of());
    }

    /**
     * An exact string match on dedupId against at most five stored entries.
     */
    private static boolean isRecentDuplicate(UUID dwellerId, String line) {
        Deque<String> recent = RECENT_LINES.get(dwellerId);
        return recent != null && recent.contains(line);
    }

    private static boolean isRecentTopicDuplicate(UUID dwellerId, String topicHash) {
        Deque<String> recent = RECENT_TOPICS.get(dwellerId);
        return recent != null && recent.contains(topicHash);
    }

    /**
     * Ignores a null id and a null or blank line. Otherwise it appends and trims from the front,
     * so the deque never exceeds RECENT_LINE_LIMIT.
     */
    private static void rememberLine(UUID dwellerId, String line) {
        if (dwellerId == null || line == null || line.isBlank()) {
            return;
        }
        Deque<String> recent = RECENT_LINES.computeIfAbsent(dwellerId, ignored -> new ArrayDeque<>());
        recent.addLast(line);
        while (recent.size() > RECENT_LINE_LIMIT) {
            recent.removeFirst();
        }
    }

    /**
     * Same trimming as rememberLine, applied to the topic history and sharing the five-entry
     * limit.
     */
    private static void rememberTopic(UUID dwellerId, String topicHash) {
        if (dwellerId == null || topicHash == null || topicHash.isBlank()) {
            return;
        }
        Deque<String> recent = RECENT_TOPICS.computeIfAbsent(dwellerId, ignored -> new ArrayDeque<>());
        recent.addLast(topicHash);
        while (recent.size() > RECENT_LINE_LIMIT) {
            recent.removeFirst();
        }
    }

    /**
     * Always uses the GUEST_FRAGMENT topic with the ZEN personality and no dweller id, so no
     * repeat history applies, and only the key is returned.
     */
    public static String guestFragment(DialogueContext context, class_5819 random) {
        return line(DialogueTopic.GUEST_FRAGMENT, DwellerPersonality.ZEN, context, random).token();
    }
}
