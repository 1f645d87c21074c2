// Stand-in for Minecraft's Style: an immutable text style (colour, bold, italic, underline, strikethrough, obfuscated, font).
package net.minecraft;

/**
 * Holds no click event, hover event or insertion, all of which the game's Style also carries.
 */
public record class_2583(class_5251 color, Boolean bold, Boolean italic, Boolean underlined, Boolean strikethrough,
                         Boolean obfuscated, class_2960 font) {
    /** EMPTY */
    public static final class_2583 field_24360 = new class_2583(null, null, null, null, null, null, null);

    /** withFont */
    public class_2583 method_27704(class_2960 font) {
        return new class_2583(color, bold, italic, underlined, strikethrough, obfuscated, font);
    }

    /** withColor(int rgb) */
    public class_2583 method_36139(int rgb) {
        return method_27703(class_5251.method_27717(rgb));
    }

    /** withColor(TextColor) */
    public class_2583 method_27703(class_5251 color) {
        return new class_2583(color, bold, italic, underlined, strikethrough, obfuscated, font);
    }

    /** withColor(Formatting) */
    public class_2583 method_10977(class_124 formatting) {
        // A null or non-colour formatting keeps the current colour here, while the game's Style
        // clears the colour instead.
        return formatting == null || !formatting.method_543() ? this : method_36139(formatting.method_532());
    }

    /** withBold */
    public class_2583 method_10982(Boolean value) {
        return new class_2583(color, value, italic, underlined, strikethrough, obfuscated, font);
    }

    /** withItalic */
    public class_2583 method_10978(Boolean value) {
        return new class_2583(color, bold, value, underlined, strikethrough, obfuscated, font);
    }

    /** withUnderline */
    public class_2583 method_30938(Boolean value) {
        return new class_2583(color, bold, italic, value, strikethrough, obfuscated, font);
    }

    /** withStrikethrough */
    public class_2583 method_36140(Boolean value) {
        return new class_2583(color, bold, italic, underlined, value, obfuscated, font);
    }

    /** withObfuscated */
    public class_2583 method_36141(Boolean value) {
        return new class_2583(color, bold, italic, underlined, strikethrough, value, font);
    }

    /** withParent: unset fields come from the parent */
    public class_2583 method_27702(class_2583 parent) {
        return new class_2583(color != null ? color : parent.color, bold != null ? bold : parent.bold,
                italic != null ? italic : parent.italic, underlined != null ? underlined : parent.underlined,
                strikethrough != null ? strikethrough : parent.strikethrough,
                obfuscated != null ? obfuscated : parent.obfuscated, font != null ? font : parent.font);
    }
}
