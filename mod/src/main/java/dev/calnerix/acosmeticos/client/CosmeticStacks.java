package dev.calnerix.acosmeticos.client;

import dev.calnerix.acosmeticos.cosmetic.CosmeticModelStack;
import dev.calnerix.acosmeticos.net.payload.CatalogEntry;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1799;
import net.minecraft.class_2960;

/**
 * Builds display stacks for a cosmetic's model item + custom model data. Thin wrapper over
 * {@link CosmeticModelStack}, accepting a catalog entry directly.
 */
@Environment(EnvType.CLIENT)
public final class CosmeticStacks {

	private CosmeticStacks() {
	}

	public static class_1799 forModel(class_2960 item, int customModelData) {
		return CosmeticModelStack.forModel(item, customModelData);
	}

	/**
	 * Only the entry's model item and custom model data shape the stack. Other catalog fields have
	 * no effect.
	 */
	public static class_1799 forCatalog(CatalogEntry entry) {
		return forModel(entry.modelItem(), entry.customModelData());
	}
}
