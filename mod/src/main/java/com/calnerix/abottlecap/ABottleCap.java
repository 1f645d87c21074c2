package com.calnerix.abottlecap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Common constants and logging for the Bottle Cap mod.
 */
public final class ABottleCap {
    public static final String MOD_ID = "a_bottle_cap";
    /**
     * The logger is named with a display name, not MOD_ID.
     */
    public static final Logger LOGGER = LoggerFactory.getLogger("A Bottle Cap");

    private ABottleCap() {
    }
}
