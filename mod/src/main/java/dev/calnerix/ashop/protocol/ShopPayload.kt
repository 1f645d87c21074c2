/*
 * Carries a shop snapshot from server to client and defines its wire form. The codec writes the
 * protocol version, the label map, five capped lists each preceded by its count, then the optional
 * notice. Decode reads in exactly that order, which differs from the constructor's parameter
 * order, so encode and decode must change together.
 */
package dev.calnerix.ashop.protocol

import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

/**
 * Server → client: the shop snapshot and the config needed to render it.
 * Shop contents plus an optional notice.
 */
public class ShopPayload(
    public val protocolVersion: Int,
    public val entries: List<ShopEntryView>,
    public val labels: ShopLabels,
    public val categories: List<CategoryView>,
    public val topDonors: List<DonorEntryView>,
    public val recentBuyerNicks: List<String>,
    public val notice: String?,
    public val paymentMethods: List<PaymentMethodView>
) : class_8710 {
    override fun method_56479(): class_8710.class_9154<ShopPayload> = ID

    public companion object {
        public val ID: class_8710.class_9154<ShopPayload> = class_8710.class_9154(payloadId("shop"))

        /**
         * Each list is cut to a fixed maximum before its count is written, so 600 entries go out
         * as a count of 512 followed by the first 512. Recent nicks are each shortened to 32
         * characters before the first 8 are kept. Decode clamps every count read to the same
         * range, so a negative count yields an empty list.
         */
        public val CODEC: class_9139<class_2540, ShopPayload> = payloadCodec(
            encode = { buf, p ->
                buf.method_10804(p.protocolVersion)
                writeLabelMap(buf, p.labels.values)
                val entries = p.entries.take(512)
                buf.method_10804(entries.size)
                for (e in entries) writeShopEntry(buf, e)
                val categories = p.categories.take(64)
                buf.method_10804(categories.size)
                for (c in categories) writeCategory(buf, c)
                val donors = p.topDonors.take(32)
                buf.method_10804(donors.size)
                for (d in donors) writeDonor(buf, d)
                val nicks = p.recentBuyerNicks.map { it.take(32) }.take(8)
                buf.method_10804(nicks.size)
                for (n in nicks) buf.method_10814(n)
                val methods = p.paymentMethods.take(8)
                buf.method_10804(methods.size)
                for (m in methods) writeMethod(buf, m)
                writeNullableString(buf, p.notice)
            },
            decode = { buf ->
                val version = buf.method_10816()
                val labels = ShopLabels(readLabelMap(buf))
                val entries = List(buf.method_10816().coerceIn(0, 512)) { readShopEntry(buf) }
                val categories = List(buf.method_10816().coerceIn(0, 64)) { readCategory(buf) }
                val donors = List(buf.method_10816().coerceIn(0, 32)) { readDonor(buf) }
                val nicks = List(buf.method_10816().coerceIn(0, 8)) { buf.method_19772() }
                val methods = List(buf.method_10816().coerceIn(0, 8)) { readMethod(buf) }
                val notice = readNullableString(buf)
                ShopPayload(version, entries, labels, categories, donors, nicks, notice, methods)
            }
        )
    }
}
