package com.beldelor.mod.item;

import com.beldelor.mod.utils.BeldeLorIds;

import net.minecraft.class_1792;
import net.minecraft.class_1814;
import net.minecraft.class_2378;
import net.minecraft.class_7923;

/** Synavyr items: a single Remains item. */
public final class BeldeLorItems {
	/**
	 * Registered while the class initializes, so register() must run during mod setup before
	 * anything reads REMAINS.
	 */
	public static final class_1792 REMAINS = class_2378.method_10230(class_7923.field_41178,
			BeldeLorIds.id("remains"),
			new RemainsItem(new class_1792.class_1793().method_7889(1).method_7894(class_1814.field_8907)));

	private BeldeLorItems() {
	}

	/**
	 * Empty on purpose: calling it only forces class initialization.
	 */
	public static void register() {
		// Referencing this class registers the static fields above.
	}
}
