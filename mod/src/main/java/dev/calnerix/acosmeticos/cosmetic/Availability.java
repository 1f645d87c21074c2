/*
 * Describes whether a cosmetic is offered permanently or for a limited time, with an optional end
 * instant and day count.
 */
package dev.calnerix.acosmeticos.cosmetic;

import java.time.Instant;

public record Availability(Mode mode, Instant until, Integer forDays) {

    public enum Mode {
        PERMANENT,
        TIME_LIMITED
    }

    public static Availability permanent() {
        return new Availability(Mode.PERMANENT, null, null);
    }

    /**
     * Looks at mode alone; until and forDays play no part.
     */
    public boolean isTimeLimited() {
        return this.mode == Mode.TIME_LIMITED;
    }
}
