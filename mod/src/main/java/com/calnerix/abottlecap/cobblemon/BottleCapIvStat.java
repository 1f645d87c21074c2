package com.calnerix.abottlecap.cobblemon;

/**
 * The IV stats a Bottle Cap can raise. The order is the wire order of the payloads: keep it.
 */
public enum BottleCapIvStat {
    /**
     * The screen also lays stat buttons out two per row in this order.
     */
    HP,
    ATTACK,
    DEFENCE,
    SPECIAL_ATTACK,
    SPECIAL_DEFENCE,
    SPEED
}
