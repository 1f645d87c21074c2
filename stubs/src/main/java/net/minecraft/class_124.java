// Stand-in for Minecraft's Formatting: the legacy colour and style codes (§0-§f, §k-§o, §r).
package net.minecraft;

public enum class_124 {
    /** BLACK */ field_1074('0', 0x000000),
    /** DARK_BLUE */ field_1058('1', 0x0000AA),
    /** DARK_GREEN */ field_1077('2', 0x00AA00),
    /** DARK_AQUA */ field_1062('3', 0x00AAAA),
    /** DARK_RED */ field_1079('4', 0xAA0000),
    /** DARK_PURPLE */ field_1064('5', 0xAA00AA),
    /** GOLD */ field_1065('6', 0xFFAA00),
    /** GRAY */ field_1080('7', 0xAAAAAA),
    /** DARK_GRAY */ field_1063('8', 0x555555),
    /** BLUE */ field_1078('9', 0x5555FF),
    /** GREEN */ field_1060('a', 0x55FF55),
    /** AQUA */ field_1075('b', 0x55FFFF),
    /** RED */ field_1061('c', 0xFF5555),
    /** LIGHT_PURPLE */ field_1076('d', 0xFF55FF),
    /** YELLOW */ field_1054('e', 0xFFFF55),
    /** WHITE */ field_1068('f', 0xFFFFFF),
    /** OBFUSCATED */ field_1051('k', null),
    /** BOLD */ field_1067('l', null),
    /** STRIKETHROUGH */ field_1055('m', null),
    /** UNDERLINE */ field_1073('n', null),
    /** ITALIC */ field_1056('o', null),
    /** RESET */ field_1070('r', null);

    private final char code;
    private final Integer colorValue;

    class_124(char code, Integer colorValue) {
        this.code = code;
        this.colorValue = colorValue;
    }

    /** byCode: the formatting for a code character, or null */
    public static class_124 method_544(char code) {
        char lower = Character.toLowerCase(code);
        for (class_124 f : values()) {
            if (f.code == lower) return f;
        }
        return null;
    }

    /** isColor */
    public boolean method_543() {
        return colorValue != null;
    }

    /** getColorValue */
    public Integer method_532() {
        return colorValue;
    }
}
