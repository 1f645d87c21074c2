/*
 * Immutable config sent from server to client, where categories hold items and each item carries
 * either a command string or lore lines. Compact constructors replace null strings with "" and
 * null lists with immutable copies, so no record field is ever null. Each record's CODEC writes
 * its fields in declaration order and decodes through the canonical constructor, so the receiving
 * side normalizes again.
 */
package com.velveno.avalontablet.config;

import java.util.List;
import java.util.Objects;

import net.minecraft.class_2540;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record ModConfig(List<ModConfig.CommandCategory> commandCategories) {
    public ModConfig {
        // List.copyOf throws NullPointerException if the list contains a null category.
        commandCategories = commandCategories == null ? List.of() : List.copyOf(commandCategories);
    }

    public static final class_9139<class_2540, ModConfig> CODEC = class_9139.method_56434(
            CommandCategory.CODEC.method_56433(class_9135.method_56363()), ModConfig::commandCategories,
            ModConfig::new
    );

    public record CommandCategory(String label, List<CommandItem> commandItems) {
        public CommandCategory {
            label = label == null ? "" : label;
            commandItems = commandItems == null ? List.of() : List.copyOf(commandItems);
        }
        public static final class_9139<class_2540, CommandCategory> CODEC = class_9139.method_56435(
                class_9135.field_48554, CommandCategory::label,
                CommandItem.CODEC.method_56433(class_9135.method_56363()), CommandCategory::commandItems,
                CommandCategory::new
        );
    }

    public record CommandItem(String label, String type, String command, List<String> lore) {
        public static final String TYPE_COMMAND = "command";
        public static final String TYPE_LORE = "lore";

        /**
         * Order matters: lore is sanitized before normalizeType reads it, and type is settled
         * before the command is cleared. Example: type null with lore ["a"] becomes "lore", and
         * its command is forced to "".
         */
        public CommandItem {
            label = label == null ? "" : label;
            lore = sanitizeLore(lore);
            type = normalizeType(type, lore);
            command = command == null ? "" : command;
            if (TYPE_LORE.equals(type)) {
                command = "";
            }
        }

        public CommandItem(String label, String command) {
            this(label, TYPE_COMMAND, command, List.of());
        }

        public static CommandItem loreItem(String label, List<String> lore) {
            return new CommandItem(label, TYPE_LORE, "", lore);
        }

        /**
         * An explicit type wins after trimming and a case-insensitive match, so " LORE " gives
         * "lore". Otherwise, including null or unknown values, the type is lore only when lore
         * lines exist. For example, "macro" with empty lore gives "command".
         */
        private static String normalizeType(String rawType, List<String> loreLines) {
            if (rawType != null && TYPE_LORE.equalsIgnoreCase(rawType.trim())) {
                return TYPE_LORE;
            }
            if (rawType != null && TYPE_COMMAND.equalsIgnoreCase(rawType.trim())) {
                return TYPE_COMMAND;
            }
            if (loreLines != null && !loreLines.isEmpty()) {
                return TYPE_LORE;
            }
            return TYPE_COMMAND;
        }

        /**
         * Drops null lines but keeps empty strings; the result is unmodifiable in both branches.
         */
        private static List<String> sanitizeLore(List<String> rawLore) {
            if (rawLore == null || rawLore.isEmpty()) {
                return List.of();
            }
            return rawLore.stream().filter(Objects::nonNull).toList();
        }

        public boolean isLore() {
            return TYPE_LORE.equals(type);
        }

        public boolean isCommand() {
            return TYPE_COMMAND.equals(type);
        }

        /**
         * Lore is encoded after label, type and command, and decoding needs the same order.
         */
        public static final class_9139<class_2540, CommandItem> CODEC = class_9139.method_56905(
                class_9135.field_48554, CommandItem::label,
                class_9135.field_48554, CommandItem::type,
                class_9135.field_48554, CommandItem::command,
                class_9135.field_48554.method_56433(class_9135.method_56363()), CommandItem::lore,
                CommandItem::new
        );
    }
}
