/*
 * Converts a dead dweller's remains between a RemainsEntity and an item stack through one compound
 * stored under NBT_KEY. writeEntity and applyToEntity are the paired writer and reader of that
 * compound. toItemStack wraps writeEntity's output in a new Remains stack, and spawnFromItem feeds
 * a stack's compound back through applyToEntity before adding the entity to the world. The
 * per-field readers all go through data, so a stack without valid data yields defaults instead of
 * failing.
 */
package com.beldelor.mod.item;

import com.beldelor.mod.entity.BeldeLorEntities;
import com.beldelor.mod.entity.RemainsEntity;
import com.beldelor.mod.personality.DwellerPersonality;

import java.util.UUID;

import net.minecraft.class_1262;
import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2371;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2512;
import net.minecraft.class_2561;
import net.minecraft.class_3218;

/** NBT serialization shared by the Remains item and its entity. */
public final class RemainsData {
	/**
	 * Key under the stack's root compound that holds the whole serialized entity; hasData, data
	 * and toItemStack all rely on it.
	 */
	public static final String NBT_KEY = "SynavyrRemains";

	private RemainsData() {
	}

	// --- entity -> ItemStack ---

	public static class_1799 toItemStack(RemainsEntity remains) {
		class_1799 stack = new class_1799(BeldeLorItems.REMAINS);
		class_2487 root = stack.method_7948();
		root.method_10566(NBT_KEY, writeEntity(remains));
		// Names the stack through a translation key with the victim's name as its argument, so the
		// item shows whose remains it holds.
		stack.method_7977(class_2561.method_43469("item.synavyr.remains.named", remains.victimName()));
		return stack;
	}

	// --- ItemStack -> compound readers ---

	public static boolean hasData(class_1799 stack) {
		// Null and empty stacks are rejected before any other call on them; the stack must also be
		// the Remains item, carry a tag and hold NBT_KEY with the expected tag type.
		return stack != null && !stack.method_7960()
				&& stack.method_31574(BeldeLorItems.REMAINS)
				&& stack.method_7985() && stack.method_7969().method_10573(NBT_KEY, 10);
	}

	public static class_2487 data(class_1799 stack) {
		// Falls back to a fresh empty compound, so every reader below returns its default rather
		// than failing on a stack without data.
		return hasData(stack) ? stack.method_7969().method_10562(NBT_KEY) : new class_2487();
	}

	public static String victimName(class_1799 stack) {
		String name = data(stack).method_10558("VictimName");
		// A missing or blank name becomes a fixed placeholder name, the same one applyToEntity
		// uses.
		return name != null && !name.isBlank() ? name : "有人";
	}

	public static int skinVariant(class_1799 stack) {
		return data(stack).method_10550("SkinVariant");
	}

	public static boolean slimArms(class_1799 stack) {
		return data(stack).method_10577("SlimArms");
	}

	public static long deathTick(class_1799 stack) {
		return data(stack).method_10537("DeathTick");
	}

	public static String deathCause(class_1799 stack) {
		String cause = data(stack).method_10558("DeathCause");
		return cause != null && !cause.isBlank() ? cause : "synavyr.death.generic";
	}

	/** Stage 1..5, derived from how many ticks have passed since the death. */
	public static int stage(class_1799 stack, long now) {
		// Negative ages clamp to 0, so a now earlier than the death tick, such as the 0 the
		// tooltip passes without a world, gives stage 1. Example: death at 1000 and now 30000 give
		// age 29000, past 24000 but under 48000, so stage 3.
		long age = Math.max(0L, now - deathTick(stack));
		if (age < 6000L) {
			return 1;
		}
		if (age < 24000L) {
			return 2;
		}
		if (age < 48000L) {
			return 3;
		}
		if (age < 72000L) {
			return 4;
		}
		return 5;
	}

	// --- lifecycle ---

	/** Rebuilds a Remains entity from an item and spawns it; null if the item carries no data. */
	public static RemainsEntity spawnFromItem(class_3218 world, class_1799 stack, class_243 pos, float yaw) {
		if (!hasData(stack)) {
			return null;
		}
		RemainsEntity remains = BeldeLorEntities.REMAINS.method_5883(world);
		if (remains == null) {
			return null;
		}
		// State is applied before positioning and spawning, so the entity joins the world already
		// carrying the victim's data.
		applyToEntity(remains, data(stack));
		remains.method_5808(pos.field_1352, pos.field_1351, pos.field_1350, yaw, 0.0F);
		remains.clearCarriers();
		remains.method_5971();
		world.method_8649(remains);
		return remains;
	}

	// --- shared (compound-level) serialization ---

	public static class_2487 writeEntity(RemainsEntity remains) {
		class_2487 nbt = new class_2487();
		// The UUID is written only when known; applyToEntity reads it back as null when the key is
		// absent.
		if (remains.getVictimUuid() != null) {
			nbt.method_25927("VictimUuid", remains.getVictimUuid());
		}
		nbt.method_10582("VictimName", remains.victimName());
		nbt.method_10582("VictimPersonality", remains.victimPersonality().name());
		nbt.method_10544("DeathTick", remains.getDeathTick());
		nbt.method_10544("DeathDay", remains.deathDay());
		nbt.method_10582("DeathCause", remains.getDeathCause());
		nbt.method_10569("SkinVariant", remains.getSkinVariant());
		nbt.method_10556("SlimArms", remains.hasSlimArms());
		// Written only when present; applyToEntity restores it as both the original home and the
		// current home.
		remains.originalHome().ifPresent(home -> nbt.method_10566("OriginalHome", class_2512.method_10692(home)));

		class_2487 inventory = new class_2487();
		class_1262.method_5426(inventory, remains.victimInventory());
		nbt.method_10566("VictimInventory", inventory);

		class_2499 equipment = new class_2499();
		for (class_1304 slot : class_1304.values()) {
			class_1799 stack = remains.method_6118(slot);
			// Only non-empty slots are stored, each as the slot's name plus the stack written into
			// the same entry.
			if (!stack.method_7960()) {
				class_2487 entry = new class_2487();
				entry.method_10582("Slot", slot.method_5923());
				stack.method_7953(entry);
				equipment.add(entry);
			}
		}
		nbt.method_10566("Equipment", equipment);
		return nbt;
	}

	public static void applyToEntity(RemainsEntity remains, class_2487 nbt) {
		UUID victim = nbt.method_25928("VictimUuid") ? nbt.method_25926("VictimUuid") : null;
		String name = nbt.method_10558("VictimName").isBlank() ? "有人" : nbt.method_10558("VictimName");
		DwellerPersonality personality = DwellerPersonality.byName(nbt.method_10558("VictimPersonality"));
		long deathTick = nbt.method_10537("DeathTick");
		long deathDay = nbt.method_10537("DeathDay");
		String cause = nbt.method_10558("DeathCause").isBlank() ? "synavyr.death.generic" : nbt.method_10558("DeathCause");
		remains.applySerialized(victim, name, personality, deathTick, deathDay, cause);
		remains.setSkinVariant(nbt.method_10550("SkinVariant"));
		remains.setSlimArms(nbt.method_10577("SlimArms"));
		if (nbt.method_10573("OriginalHome", 10)) {
			class_2338 home = class_2512.method_10691(nbt.method_10562("OriginalHome"));
			remains.setOriginalHome(home);
			remains.setHomePos(home);
		}

		class_2371<class_1799> inventory = remains.victimInventory();
		// Every slot is emptied before reading, so the result depends only on the compound and not
		// on what the entity held before; equipment below is cleared the same way.
		for (int i = 0; i < inventory.size(); i++) {
			inventory.set(i, class_1799.field_8037);
		}
		if (nbt.method_10573("VictimInventory", 10)) {
			class_1262.method_5429(nbt.method_10562("VictimInventory"), inventory);
		}

		for (class_1304 slot : class_1304.values()) {
			remains.method_5673(slot, class_1799.field_8037);
		}
		if (nbt.method_10573("Equipment", 9)) {
			class_2499 equipment = nbt.method_10554("Equipment", 10);
			for (int i = 0; i < equipment.size(); i++) {
				class_2487 entry = equipment.method_10602(i);
				// Entries whose slot name doesn't resolve are skipped.
				class_1304 slot = class_1304.method_5924(entry.method_10558("Slot"));
				if (slot != null) {
					remains.method_5673(slot, class_1799.method_7915(entry));
				}
			}
		}
	}
}
