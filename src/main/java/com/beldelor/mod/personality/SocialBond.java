package com.beldelor.mod.personality;

import java.util.UUID;

import net.minecraft.class_2487;

/**
 * A directed social bond towards {@code target}: an attitude {@code value} plus a {@code tag}.
 */
public record SocialBond(UUID target, int value, String tag) {
	private static final String TARGET = "Target";
	private static final String VALUE = "Value";
	private static final String TAG = "Tag";

	/**
	 * Keys must match fromNbt exactly, or the saved bond reads back with default values.
	 */
	public class_2487 toNbt() {
		class_2487 nbt = new class_2487();
		nbt.method_25927(TARGET, target);
		nbt.method_10569(VALUE, value);
		nbt.method_10582(TAG, tag);
		return nbt;
	}

	/**
	 * A missing value reads as 0 and a missing tag as an empty string.
	 */
	public static SocialBond fromNbt(class_2487 nbt) {
		return new SocialBond(nbt.method_25926(TARGET), nbt.method_10550(VALUE), nbt.method_10558(TAG));
	}
}
