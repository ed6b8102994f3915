/*
 * Shows a Remains stack's stored data in its tooltip, reading everything through RemainsData: one
 * placeholder line when the stack carries no data, otherwise the name, decay stage, cause and a
 * closing hint line.
 */
package com.beldelor.mod.item;

import java.util.List;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_2561;

import org.jetbrains.annotations.Nullable;

/**
 * Item holding the stored remains of a dead dweller; its tooltip summarizes the stored data.
 */
public class RemainsItem extends class_1792 {
	public RemainsItem(class_1792.class_1793 settings) {
		super(settings);
	}

	@Override
	public void method_7851(class_1799 stack, @Nullable class_1937 world, List<class_2561> tooltip, class_1836 context) {
		if (!RemainsData.hasData(stack)) {
			tooltip.add(class_2561.method_43471("item.synavyr.remains.tooltip.empty"));
			return;
		}
		// Without a world the time is 0, which RemainsData.stage clamps to stage 1.
		long now = world == null ? 0L : world.method_8510();
		tooltip.add(class_2561.method_43469("item.synavyr.remains.tooltip.name", RemainsData.victimName(stack)));
		tooltip.add(class_2561.method_43469("item.synavyr.remains.tooltip.stage", RemainsData.stage(stack, now)));
		String cause = RemainsData.deathCause(stack);
		tooltip.add(class_2561.method_43469("item.synavyr.remains.tooltip.cause",
				cause.startsWith("synavyr.death.") ? class_2561.method_43471(cause) : class_2561.method_43471("synavyr.death.generic")));
		tooltip.add(class_2561.method_43471("item.synavyr.remains.tooltip.hint"));
	}
}
