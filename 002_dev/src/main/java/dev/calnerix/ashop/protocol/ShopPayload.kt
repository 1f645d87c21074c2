package dev.calnerix.ashop.protocol

import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

/** Shop contents plus an optional notice. */
class ShopPayload(
    val protocolVersion: Int,
    val entries: List<ShopEntryView>,
    val labels: ShopLabels,
    val categories: List<CategoryView>,
    val topDonors: List<DonorEntryView>,
    val notice: String?,
    val paymentMethods: List<PaymentMethodView>,
) : class_8710 {
    override fun method_56479(): class_8710.class_9154<out class_8710> = ID

    companion object {
        val ID: class_8710.class_9154<ShopPayload> = class_8710.class_9154(payloadId("shop"))

        val CODEC: class_9139<class_2540, ShopPayload> = payloadCodec(
            encode = { buf, p ->
                buf.method_10804(p.protocolVersion)
                writeLabelMap(buf, p.labels.values)
                val entriesCap = p.entries.take(512)
                buf.method_10804(entriesCap.size)
                for (entry in entriesCap) writeShopEntry(buf, entry)
                val catsCap = p.categories.take(64)
                buf.method_10804(catsCap.size)
                for (c in catsCap) writeCategory(buf, c)
                val donorsCap = p.topDonors.take(32)
                buf.method_10804(donorsCap.size)
                for (d in donorsCap) writeDonor(buf, d)
                val methodsCap = p.paymentMethods.take(8)
                buf.method_10804(methodsCap.size)
                for (m in methodsCap) writeMethod(buf, m)
                writeNullableString(buf, p.notice)
            },
            decode = { buf ->
                val version = buf.method_10816()
                val labelsMap = readLabelMap(buf)
                val entryCount = buf.method_10816().coerceIn(0, 512)
                val entries = ArrayList<ShopEntryView>(entryCount)
                repeat(entryCount) { entries.add(readShopEntry(buf)) }
                val catCount = buf.method_10816().coerceIn(0, 64)
                val categories = ArrayList<CategoryView>(catCount)
                repeat(catCount) { categories.add(readCategory(buf)) }
                val donorCount = buf.method_10816().coerceIn(0, 32)
                val donors = ArrayList<DonorEntryView>(donorCount)
                repeat(donorCount) { donors.add(readDonor(buf)) }
                val methodCount = buf.method_10816().coerceIn(0, 8)
                val methods = ArrayList<PaymentMethodView>(methodCount)
                repeat(methodCount) { methods.add(readMethod(buf)) }
                val notice = readNullableString(buf)
                ShopPayload(
                    version, entries, ShopLabels(labelsMap), categories,
                    donors, notice, methods,
                )
            },
        )
    }
}
