/*
 * Draws an equipped shop cosmetic on its wearer by reading the cosmetic id from the stack and
 * looking it up in the client catalog cache. It stops early when the stack has no id, the id is
 * not in the catalog, the entry is a balloon, or the built display stack is empty. Otherwise it
 * renders an item built from the catalog entry, not the equipped stack itself, shifted down and
 * shrunk. On biped models it first applies the head part's transform.
 */
package dev.calnerix.acosmeticos.client.render;

import dev.emi.trinkets.api.SlotReference;
import dev.emi.trinkets.api.client.TrinketRenderer;
import dev.calnerix.acosmeticos.ACosmetics;
import dev.calnerix.acosmeticos.client.ClientCosmeticCache;
import dev.calnerix.acosmeticos.client.CosmeticStacks;
import dev.calnerix.acosmeticos.cosmetic.CosmeticType;
import dev.calnerix.acosmeticos.net.payload.CatalogEntry;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_572;
import net.minecraft.class_583;
import net.minecraft.class_811;

/**
 * Paints equipped shop cosmetics in their trinket slot, following the wearer's head on biped models.
 * Balloon cosmetics are skipped here.
 */
@Environment(EnvType.CLIENT)
public final class CosmeticTrinketRenderer implements TrinketRenderer {

    @Override
    public void render(class_1799 stack, SlotReference slotReference, class_583<? extends class_1309> contextModel,
            class_4587 matrices, class_4597 vertexConsumers, int light, class_1309 entity, float limbAngle, float limbDistance,
            float tickDelta, float animationProgress, float headYaw, float headPitch) {
        // Null when the stack carries no cosmetic id component, so plain items in the slot draw
        // nothing.
        String cosmeticId = stack.method_57824(ACosmetics.COSMETIC_ID);
        if (cosmeticId == null) {
            return;
        }
        CatalogEntry entry = findEntry(cosmeticId);
        if (entry == null || entry.type() == CosmeticType.BALLOON) {
            return;
        }
        // The catalog entry decides the drawn item, so a changed catalog changes the look without
        // touching the equipped stack.
        class_1799 renderStack = CosmeticStacks.forCatalog(entry);
        if (renderStack.method_7960()) {
            return;
        }

        // Saved here and restored at the end so the head transform, offset and scale do not leak
        // into later renderers.
        matrices.method_22903();

        if (contextModel instanceof class_572<?> biped) {
            biped.field_3398.method_22703(matrices);
        }
        // The offset is applied before the scale, so the -0.45 is in unscaled units; the scale
        // then shrinks the item to 0.625 of its size.
        matrices.method_22904(0.0, -0.45D, 0.0);
        matrices.method_22905(0.625F, 0.625F, 0.625F);

        class_310.method_1551().method_1480().method_23178(renderStack, class_811.field_4316, light, class_4608.field_21444,
                matrices, vertexConsumers, entity.method_37908(), 0);

        matrices.method_22909();
    }

    /**
     * Linear scan of the cached catalog: the first entry with an equal id wins, and null means no
     * match.
     */
    private static CatalogEntry findEntry(String cosmeticId) {
        for (CatalogEntry entry : ClientCosmeticCache.catalog()) {
            if (entry.id().equals(cosmeticId)) {
                return entry;
            }
        }
        return null;
    }
}
