/*
 * Builds class_2960 values in the fixed "synavyr" namespace from a caller-supplied path.
 */
package com.beldelor.mod.utils;

import net.minecraft.class_2960;

public final class BeldeLorIds {
	private BeldeLorIds() {
	}

	public static class_2960 id(String path) {
		return new class_2960("synavyr", path);
	}
}
