/*
 * Moves goods between dwellers and toward guests. tick runs every 1200 game ticks: friend trading,
 * then guest offerings. Each of the two stops at its first success and logs an event.
 * tickAutumnSupply is a separate entry point with no time gate that sends food toward the common
 * storage. Guest and storage deliveries go through VisibleNpcActionSystem's queue, while friend
 * trading edits the dwellers' stored inventories directly.
 */
package com.beldelor.mod.world;

import com.beldelor.mod.entity.DwellerEntity;
import com.beldelor.mod.entity.GuestEntity;
import com.beldelor.mod.personality.SocialBond;

import java.util.Comparator;
import java.util.List;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1542;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_3218;

public final class SocialSupplySystem {
	/**
	 * Shared templates: a chosen entry is copied with method_7972 before being queued, so the
	 * array entries themselves are never handed out.
	 */
	private static final class_1799[] GUEST_OFFERINGS = {
			new class_1799(class_1802.field_8229),
			new class_1799(class_1802.field_8279),
			new class_1799(class_1802.field_8713),
			new class_1799(class_1802.field_8276),
			new class_1799(class_1802.field_8407),
			new class_1799(class_1802.field_8725)
	};

	private SocialSupplySystem() {
	}

	public static void tick(class_3218 world, BeldeLorWorldData data) {
		if (world.method_8510() % 1_200L != 0L) {
			return;
		}
		tickFriendTrading(world, data);
		tickGuestOfferings(world, data);
	}

	public static void tickAutumnSupply(class_3218 world, BeldeLorWorldData data) {
		class_2338 storage = data.getCommonStoragePos();
		// Without a recorded common storage position, nothing happens.
		if (storage == null) {
			return;
		}
		for (DwellerEntity dweller : world.method_8390(
				DwellerEntity.class,
				new class_238(storage).method_1014(48.0D),
				class_1309::method_5805)) {
			// Each dweller within 48 blocks of the storage gets a 25% chance to act.
			if (world.method_8409().method_43057() > 0.25F) {
				continue;
			}
			// The stack size is 2 plus nextInt(3), so 2 to 4 of one of two items.
			class_1799 stack = new class_1799(world.method_8409().method_43056() ? class_1802.field_8229 : class_1802.field_8279, 2 + world.method_8409().method_43048(3));
			// A failed queue moves on to the next dweller. The first success adds 2 mood and ends
			// the call.
			if (VisibleNpcActionSystem.queueDrop(world, dweller, storage, stack, "", "秋天多留一點。")) {
				data.addCommunityMood(2);
				return;
			}
		}
	}

	private static void tickFriendTrading(class_3218 world, BeldeLorWorldData data) {
		// The 4096-block expansion around the method_43126 position is meant to cover every loaded
		// living dweller.
		List<DwellerEntity> dwellers = world.method_8390(
				DwellerEntity.class,
				new class_238(world.method_43126()).method_1014(4_096.0D),
				class_1309::method_5805);
		for (DwellerEntity giver : dwellers) {
			// Each giver acts with roughly an 18% chance.
			if (world.method_8409().method_43057() > 0.18F) {
				continue;
			}
			for (SocialBond bond : giver.getSocialBonds().values()) {
				// Only bonds of 20 or more lead to a gift, and the receiver must be in the same
				// living list, matched by UUID.
				if (bond.value() < 20) {
					continue;
				}
				DwellerEntity receiver = dwellers.stream()
						.filter(entity -> entity.method_5667().equals(bond.target()))
						.findFirst()
						.orElse(null);
				if (receiver == null) {
					continue;
				}
				// If the transfer fails, the next bond and then the next giver are tried. The
				// first item moved ends the whole routine.
				if (moveOneItem(giver, receiver)) {
					data.addEvent("有人把東西放進別人的箱子。");
					return;
				}
			}
		}
	}

	// Moves a single item from the giver's first non-empty slot into the receiver's first empty slot
	private static boolean moveOneItem(DwellerEntity giver, DwellerEntity receiver) {
		// If the receiver has no empty slot, every non-empty slot of the giver is scanned in vain
		// and false is returned.
		for (int from = 0; from < giver.getStoredInventory().size(); from++) {
			class_1799 stack = giver.getStoredInventory().get(from);
			if (stack.method_7960()) {
				continue;
			}
			for (int to = 0; to < receiver.getStoredInventory().size(); to++) {
				if (!receiver.getStoredInventory().get(to).method_7960()) {
					continue;
				}
				// method_7971(1) splits off one item. For example, a stack of 5 leaves 4 in the
				// giver's slot and a 1-item stack in the receiver's slot.
				receiver.getStoredInventory().set(to, stack.method_7971(1));
				if (stack.method_7960()) {
					// Once the giver's stack is fully used up, its slot is set to the empty stack
					// constant.
					giver.getStoredInventory().set(from, class_1799.field_8037);
				}
				return true;
			}
		}
		return false;
	}

	private static void tickGuestOfferings(class_3218 world, BeldeLorWorldData data) {
		List<GuestEntity> guests = world.method_8390(
				GuestEntity.class,
				new class_238(world.method_43126()).method_1014(4_096.0D),
				class_1309::method_5805);
		for (GuestEntity guest : guests) {
			// Skip guests that already have dropped items lying near them
			if (!world.method_8390(class_1542.class, guest.method_5829().method_1014(4.0D), class_1297::method_5805).isEmpty()) {
				continue;
			}
			// The supplier is the living dweller nearest the guest within 36 blocks, measured by
			// squared distance.
			DwellerEntity supplier = world.method_8390(
					DwellerEntity.class,
					guest.method_5829().method_1014(36.0D),
					class_1309::method_5805).stream()
					.min(Comparator.comparingDouble(guest::method_5858))
					.orElse(null);
			// Even with a supplier present, only roughly 45% of the guests receive an offering on
			// a given run.
			if (supplier == null || world.method_8409().method_43057() >= 0.45F) {
				continue;
			}
			// Offering is fixed per guest, derived from the world seed and the guest's UUID
			class_1799 stack = GUEST_OFFERINGS[Math.floorMod((int) (world.method_8412() + guest.method_5667().getLeastSignificantBits()), GUEST_OFFERINGS.length)].method_7972();
			// The drop goes to the block next to the guest in its method_5735 direction. A failed
			// queue tries the next guest.
			if (VisibleNpcActionSystem.queueDrop(world, supplier, guest.method_24515().method_10093(guest.method_5735()), stack, "放這裡。", "我去放供品，別靠太近。")) {
				data.addEvent("有人在灰衣人附近放了東西。");
				return;
			}
		}
	}
}
