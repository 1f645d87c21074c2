/*
 * Carries currency balances as a payload registered under ID: a default currency name plus a map
 * from currency to amount. CODEC uses write and read, which move the default currency, the map
 * size, then each key and amount in the same order. Because of this, the two methods must change
 * together.
 */
package dev.calnerix.acosmeticos.net.payload;

import dev.calnerix.acosmeticos.ACosmetics;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record BalanceS2CPayload(String defaultCurrency, Map<String, Long> balances) implements class_8710 {

    public static final class_8710.class_9154<BalanceS2CPayload> ID = new class_8710.class_9154<>(ACosmetics.id("balance"));
    public static final class_9139<class_9129, BalanceS2CPayload> CODEC =
            class_9139.method_56438(BalanceS2CPayload::write, BalanceS2CPayload::read);

    public BalanceS2CPayload {
        // Map.copyOf makes the map unmodifiable and rejects null keys or values. It also does not
        // keep the LinkedHashMap order built in read.
        balances = balances == null ? Map.of() : Map.copyOf(balances);
    }

    private static void write(final BalanceS2CPayload payload, final class_9129 buf) {
        buf.method_10814(payload.defaultCurrency);
        // The count comes before the pairs so read knows how many to take; two currencies write a
        // count of 2 and then four fields.
        buf.method_10804(payload.balances.size());
        for (final Map.Entry<String, Long> entry : payload.balances.entrySet()) {
            buf.method_10814(entry.getKey());
            buf.method_10791(entry.getValue());
        }
    }

    private static BalanceS2CPayload read(final class_9129 buf) {
        final String defaultCurrency = buf.method_19772();
        final int size = buf.method_10816();
        final Map<String, Long> balances = new LinkedHashMap<>();
        for (int i = 0; i < size; i++) {
            final String currency = buf.method_19772();
            final long amount = buf.method_10792();
            // A repeated currency in the stream overwrites the amount read earlier.
            balances.put(currency, amount);
        }
        return new BalanceS2CPayload(defaultCurrency, balances);
    }

    @Override
    public class_8710.class_9154<BalanceS2CPayload> method_56479() {
        return ID;
    }
}
