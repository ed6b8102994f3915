/*
 * Shows dweller dialogue as floating text displays above their heads, with at most one per
 * dweller. speak checks the world and the line, then speakInternal discards any earlier bubble of
 * that owner, spawns a tagged text display and records it in BUBBLES. tick is called with a server
 * world. It keeps each bubble over its owner, re-renders the text every 20 ticks, and removes the
 * bubble when it expires or when its owner or display is gone. cleanupFarDisplays discards tagged
 * displays that BUBBLES no longer tracks.
 */
package com.beldelor.mod.world;

import com.beldelor.mod.BeldeLorMod;
import com.beldelor.mod.dialogue.DialogueContext;
import com.beldelor.mod.dialogue.DialogueEngine;
import com.beldelor.mod.dialogue.DialogueLine;
import com.beldelor.mod.entity.AbstractDwellerEntity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_238;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_8113;

public final class SpeechBubbleSystem {
    /**
     * Keyed by owner UUID, so an owner has at most one bubble; a plain HashMap shared by every
     * world passed to tick.
     */
    private static final Map<UUID, BubbleRef> BUBBLES = new HashMap<>();

    private SpeechBubbleSystem() {
    }

    /**
     * Does nothing unless the owner is in a server world; a null line is ignored.
     */
    public static void speak(AbstractDwellerEntity owner, DialogueLine line, String displayFallback, int durationTicks) {
        if (!(owner.method_37908() instanceof class_3218 world) || line == null) {
            return;
        }
        speakInternal(world, owner, line, displayFallback, durationTicks);
    }

    public static void speak(AbstractDwellerEntity owner, String line, int durationTicks) {
        speak(owner, line, line, durationTicks);
    }

    /**
     * Null or blank text is ignored. Text starting with "synavyr." is treated as a dialogue key,
     * anything else as literal legacy text.
     */
    public static void speak(AbstractDwellerEntity owner, String sourceLine, String displayFallback, int durationTicks) {
        if (!(owner.method_37908() instanceof class_3218 world) || sourceLine == null || sourceLine.isBlank()) {
            return;
        }
        DialogueLine dialogueLine = sourceLine.startsWith("synavyr.")
                ? DialogueLine.of(sourceLine)
                : DialogueLine.legacy(sourceLine);
        speakInternal(world, owner, dialogueLine, displayFallback, durationTicks);
    }

    private static void speakInternal(class_3218 world, AbstractDwellerEntity owner, DialogueLine line, String displayFallback, int durationTicks) {
        // Removing the entry first keeps one bubble per owner; the old display entity is discarded
        // if it still exists in this world.
        BubbleRef previous = BUBBLES.remove(owner.method_5667());
        if (previous != null) {
            class_1297 previousEntity = world.method_14190(previous.displayUuid());
            if (previousEntity != null) {
                previousEntity.method_31472();
            }
        }

        class_8113.class_8123 display = new class_8113.class_8123(class_1299.field_42457, world);
        // Placed 0.65 above the owner's height, over its head; tick repeats the same offset when
        // following.
        display.method_5808(owner.method_23317(), owner.method_23318() + owner.method_17682() + 0.65, owner.method_23321(), 0.0F, 0.0F);
        display.method_5875(true);
        display.method_5648(false);
        applyTextNbt(display, line, displayFallback);

        world.method_8649(display);
        // The lifetime is at least 20 ticks: durationTicks 5 expires at now + 20, and
        // durationTicks 100 at now + 100. Storing the token rather than rendered text lets tick
        // re-render keys later.
        BUBBLES.put(owner.method_5667(), new BubbleRef(display.method_5667(), world.method_8510() + Math.max(20, durationTicks), line.token(), displayFallback, world.method_8510()));
    }

    public static void tick(class_3218 world) {
        if (BUBBLES.isEmpty()) {
            return;
        }
        Iterator<Map.Entry<UUID, BubbleRef>> iterator = BUBBLES.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UUID, BubbleRef> entry = iterator.next();
            // Both entities are looked up in the given world only; an entry whose owner or display
            // isn't found there is dropped, discarding any display that was found.
            class_1297 owner = world.method_14190(entry.getKey());
            class_1297 display = world.method_14190(entry.getValue().displayUuid());
            if (!(owner instanceof AbstractDwellerEntity dweller) || display == null || !dweller.method_5805() || world.method_8510() >= entry.getValue().expiresAt()) {
                if (display != null) {
                    display.method_31472();
                }
                iterator.remove();
                continue;
            }
            // Moves the display with the owner every tick and copies its yaw.
            display.method_5808(dweller.method_23317(), dweller.method_23318() + dweller.method_17682() + 0.65, dweller.method_23321(), dweller.method_36454(), 0.0F);
            BubbleRef ref = entry.getValue();
            // Text is refreshed at most once per 20 ticks: after a refresh at tick 100, the next
            // comes at tick 120 or later.
            if (display instanceof class_8113.class_8123 textDisplay && world.method_8510() - ref.lastRefreshTick() >= 20) {
                // Keys are rendered anew through DialogueEngine with a fresh context and the
                // world's random source; legacy text is rebuilt unchanged.
                DialogueLine dialogueLine = ref.sourceLine().startsWith("synavyr.")
                        ? DialogueEngine.renderKey(ref.sourceLine(), new DialogueContext(world), world.method_8409())
                        : DialogueLine.legacy(ref.sourceLine());
                applyTextNbt(textDisplay, dialogueLine, ref.displayFallback());
                // Records are immutable, so a new one replaces the entry; only lastRefreshTick
                // differs.
                entry.setValue(new BubbleRef(ref.displayUuid(), ref.expiresAt(), ref.sourceLine(), ref.displayFallback(), world.method_8510()));
            }
        }
    }

    public static void cleanupFarDisplays(class_3218 world) {
        // Covers 8192 blocks in every direction from the world's spawn point; tagged displays
        // outside that box are left alone.
        class_238 area = new class_238(world.method_43126()).method_1014(8192.0);
        for (class_8113.class_8123 display : world.method_8390(class_8113.class_8123.class, area, entity -> entity.method_5752().contains("beldelor_speech"))) {
            // Scans every bubble for each display, including bubbles belonging to other worlds.
            boolean tracked = BUBBLES.values().stream().anyMatch(ref -> ref.displayUuid().equals(display.method_5667()));
            if (!tracked) {
                display.method_31472();
            }
        }
    }

    private static void applyTextNbt(class_8113.class_8123 display, DialogueLine line, String displayFallback) {
        class_2487 nbt = new class_2487();
        // Serializes the display's current NBT first, so fields not overwritten here survive the
        // reload at the end.
        display.method_5647(nbt);
        // A keyed line with no lang entry shows displayFallback, the text the caller gave.
        nbt.method_10582("text", class_2561.class_2562.method_10867(line.isSemanticKey() ? class_2561.method_48322(line.token(), displayFallback, line.args()) : line.toText()));
        nbt.method_10582("billboard", "center");
        nbt.method_10569("line_width", 160);
        // ARGB value: alpha 0x99 over black, a translucent backdrop.
        nbt.method_10569("background", 0x99000000);
        // -1 as a byte is 0xFF, full text opacity.
        nbt.method_10567("text_opacity", (byte) -1);
        nbt.method_10582("alignment", "center");
        nbt.method_10548("view_range", 8.0F);
        nbt.method_10548("width", 1.8F);
        nbt.method_10548("height", 0.45F);
        // Configured seconds times two, capped at 10: 3 seconds gives 6, 8 seconds gives 10.
        nbt.method_10569("interpolation_duration", Math.min(10, BeldeLorMod.config().speechBubbleDurationSec * 2));
        display.method_5651(nbt);
        // This tag is what cleanupFarDisplays filters on.
        display.method_5780("beldelor_speech");
    }

    /**
     * Uses the same key-or-legacy split as speak, for callers that hold only a string.
     */
    private static void applyTextNbt(class_8113.class_8123 display, String sourceLine, String displayFallback) {
        DialogueLine line = sourceLine.startsWith("synavyr.")
                ? DialogueLine.of(sourceLine)
                : DialogueLine.legacy(sourceLine);
        applyTextNbt(display, line, displayFallback);
    }

    /**
     * sourceLine holds the line's token, so tick can again choose between key and legacy
     * rendering.
     */
    private record BubbleRef(UUID displayUuid, long expiresAt, String sourceLine, String displayFallback, long lastRefreshTick) {
    }
}
