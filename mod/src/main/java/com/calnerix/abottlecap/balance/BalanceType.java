/*
 * Maps command text to a balance kind: each constant holds one command name plus optional aliases,
 * and fromCommandName matches input against them without regard to case.
 */
package com.calnerix.abottlecap.balance;

import java.util.Locale;
import java.util.Optional;

/**
 * Player balance types, addressable by command name or alias.
 */
public enum BalanceType {
    BOTTLE_CAP("bottlecap"),
    BOTTLE_CAP_MAX("bottlecapmax"),
    BOTTLE_CAP_FRAGMENT("fragment", "fragments"),
    BOTTLE_CAP_MAX_FRAGMENT("maxfragment", "maxfragments");

    private final String commandName;
    private final String[] aliases;

    BalanceType(String commandName, String... aliases) {
        this.commandName = commandName;
        this.aliases = aliases;
    }

    public String commandName() {
        return commandName;
    }

    /**
     * Lowercases with Locale.ROOT, then checks constants in declaration order, command name before
     * aliases, and returns the first match. "Fragments" gives BOTTLE_CAP_FRAGMENT, unknown text
     * gives empty, and null input throws.
     */
    public static Optional<BalanceType> fromCommandName(String value) {
        String normalized = value.toLowerCase(Locale.ROOT);

        for (BalanceType type : values()) {
            if (type.commandName.equals(normalized)) {
                return Optional.of(type);
            }

            for (String alias : type.aliases) {
                if (alias.equals(normalized)) {
                    return Optional.of(type);
                }
            }
        }

        return Optional.empty();
    }
}
