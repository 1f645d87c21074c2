/*
 * Turns protocol view objects into packet bytes and back, with a matching write/read pair for each
 * type. payloadCodec wraps two lambdas as a codec, and payloadId builds every payload identifier
 * under one shared namespace. Optional values go out as a presence flag, followed by the value
 * only when it is set. Each reader must consume fields in exactly the order its writer produced
 * them. Counts are capped when written and clamped again when read, and QR size and byte length
 * are limited on read.
 */
package dev.calnerix.ashop.protocol

import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9139

/** Builds a [class_9139] from plain encode/decode lambdas. */
internal fun <T : class_8710> payloadCodec(
    encode: (class_2540, T) -> Unit,
    decode: (class_2540) -> T,
): class_9139<class_2540, T> =
    object : class_9139<class_2540, T> {
        override fun encode(buf: class_2540, value: T) = encode.invoke(buf, value)
        override fun decode(buf: class_2540): T = decode.invoke(buf)
    }

/**
 * All ids share AShopPayloads.NAMESPACE, so the path alone must be unique among payloads, as with
 * "buy" and "cancel".
 */
internal fun payloadId(path: String): class_2960 =
    class_2960.method_60655(AShopPayloads.NAMESPACE, path)

// --- tiny codec helpers so packet bodies stay readable ---

internal fun writeNullableString(buf: class_2540, value: String?) {
    // The flag comes first so the reader can test it before reading; null writes only a false
    // flag.
    buf.method_52964(value != null)
    if (value != null) buf.method_10814(value)
}

internal fun readNullableString(buf: class_2540): String? =
    if (buf.readBoolean()) buf.method_19772() else null

// --- ShopEntryView ---

private fun writeNullableInt(buf: class_2540, value: Int?) {
    buf.method_52964(value != null)
    if (value != null) buf.method_10804(value)
}

private fun readNullableInt(buf: class_2540): Int? =
    if (buf.readBoolean()) buf.method_10816() else null

/**
 * The field order here is the wire format. readShopEntry reads the same ten fields in the same
 * sequence, so adding or moving one means changing both.
 */
internal fun writeShopEntry(buf: class_2540, entry: ShopEntryView) {
    buf.method_10814(entry.id)
    buf.method_10814(entry.displayName)
    buf.method_10814(entry.priceFormatted)
    // Extra lines are dropped before the count is written, so the count always matches the strings
    // that follow.
    val description = entry.description.take(AShopPayloads.MAX_DESC_LINES)
    buf.method_10804(description.size)
    description.forEach { buf.method_10814(it) }
    buf.method_10814(entry.category)
    buf.method_10804(entry.priceBrlCents)
    buf.method_10804(entry.priceUsdCents)
    buf.method_10814(entry.icon)
    writeNullableInt(buf, entry.originalPriceBrlCents)
    writeNullableInt(buf, entry.originalPriceUsdCents)
}

internal fun readShopEntry(buf: class_2540): ShopEntryView {
    val id = buf.method_19772()
    val displayName = buf.method_19772()
    val priceFormatted = buf.method_19772()
    // A negative count reads as zero lines, and an oversized one is cut to MAX_DESC_LINES.
    val descCount = buf.method_10816().coerceIn(0, AShopPayloads.MAX_DESC_LINES)
    val description = List(descCount) { buf.method_19772() }
    val category = buf.method_19772()
    val priceBrlCents = buf.method_10816()
    val priceUsdCents = buf.method_10816()
    val icon = buf.method_19772()
    val originalPriceBrlCents = readNullableInt(buf)
    val originalPriceUsdCents = readNullableInt(buf)
    return ShopEntryView(
        id, displayName, priceFormatted, description, category,
        priceBrlCents, priceUsdCents, icon, originalPriceBrlCents, originalPriceUsdCents,
    )
}

// --- CategoryView / DonorEntryView / PaymentMethodView / ChargeView ---

internal fun writeCategory(buf: class_2540, category: CategoryView) {
    buf.method_10814(category.id)
    buf.method_10814(category.displayName)
    buf.method_10814(category.icon)
}

internal fun readCategory(buf: class_2540): CategoryView =
    CategoryView(buf.method_19772(), buf.method_19772(), buf.method_19772())

internal fun writeDonor(buf: class_2540, donor: DonorEntryView) {
    buf.method_10814(donor.name)
    buf.method_10814(donor.totalFormatted)
}

internal fun readDonor(buf: class_2540): DonorEntryView =
    DonorEntryView(buf.method_19772(), buf.method_19772())

internal fun writeLabelMap(buf: class_2540, values: Map<String, String>) {
    // Only the first MAX_LABELS entries, in the map's iteration order, are sent.
    val entries = values.entries.take(AShopPayloads.MAX_LABELS)
    buf.method_10804(entries.size)
    entries.forEach { (key, value) ->
        buf.method_10814(key)
        buf.method_10814(value)
    }
}

internal fun readLabelMap(buf: class_2540): Map<String, String> {
    val count = buf.method_10816().coerceIn(0, AShopPayloads.MAX_LABELS)
    // LinkedHashMap keeps the sent order. If a key arrives twice, the later value replaces the
    // earlier one.
    return LinkedHashMap<String, String>(count).apply {
        repeat(count) {
            put(buf.method_19772(), buf.method_19772())
        }
    }
}

internal fun writeMethod(buf: class_2540, view: PaymentMethodView) {
    // The enum travels as its ordinal, so the PaymentMethod entries must keep the same order on
    // both sides.
    buf.method_10804(view.method.ordinal)
    buf.method_52964(view.available)
    writeNullableString(buf, view.reason)
    buf.method_52964(view.preferred)
}

/**
 * Named arguments are evaluated in the order written, which matches writeMethod's field order.
 */
internal fun readMethod(buf: class_2540): PaymentMethodView =
    PaymentMethodView(
        method = PaymentMethod.fromOrdinal(buf.method_10816()),
        available = buf.readBoolean(),
        reason = readNullableString(buf),
        preferred = buf.readBoolean(),
    )

internal fun writeCharge(buf: class_2540, charge: ChargeView) {
    buf.method_10804(charge.kind.ordinal)
    buf.method_10814(charge.productName)
    buf.method_10814(charge.amountFormatted)
    writeNullableString(buf, charge.copyPaste)
    buf.method_10804(charge.qrSize)
    val qr = charge.qrPixels
    buf.method_52964(qr != null)
    if (qr != null) buf.method_10813(qr)
    writeNullableString(buf, charge.url)
}

internal fun readCharge(buf: class_2540): ChargeView {
    // An out-of-range ordinal is clamped rather than rejected: with two kinds, 5 decodes as STRIPE
    // and -1 as PIX.
    val kind = ChargeKind.entries[buf.method_10816().coerceIn(0, ChargeKind.entries.size - 1)]
    val productName = buf.method_19772()
    val amountFormatted = buf.method_19772()
    val copyPaste = readNullableString(buf)
    val qrSize = buf.method_10816().coerceIn(0, AShopPayloads.MAX_QR_SIZE)
    val qrPixels = if (buf.readBoolean()) {
        // MAX_QR_BYTES is passed as the length limit for the byte array read.
        buf.method_10803(AShopPayloads.MAX_QR_BYTES)
    } else {
        null
    }
    val url = readNullableString(buf)
    return ChargeView(
        kind, productName, amountFormatted, copyPaste, qrSize, qrPixels,
        url = url,
    )
}
