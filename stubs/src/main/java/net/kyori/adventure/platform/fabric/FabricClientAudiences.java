// Stand-in for adventure-platform-fabric's FabricClientAudiences: only toNative, which turns an Adventure component
// into the game's Text: literal and translatable content, colour, decorations, font and children.
package net.kyori.adventure.platform.fabric;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;
import net.kyori.adventure.text.TranslatableComponent;
import net.kyori.adventure.text.format.Style;
import net.kyori.adventure.text.format.TextDecoration;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_2960;
import net.minecraft.class_5250;

public final class FabricClientAudiences {
    private static final FabricClientAudiences INSTANCE = new FabricClientAudiences();

    private FabricClientAudiences() {}

    /** The client's audiences. */
    public static FabricClientAudiences of() {
        return INSTANCE;
    }

    /** The component as the game's Text. */
    public class_2561 toNative(Component component) {
        class_5250 text;
        if (component instanceof TextComponent literal) {
            text = class_2561.method_43470(literal.content());
        } else if (component instanceof TranslatableComponent translatable) {
            // Only the key and the arguments are passed on, so a fallback string set on the
            // component is dropped.
            text = class_2561.method_43469(translatable.key(),
                    translatable.arguments().stream().map(arg -> toNative(arg.asComponent())).toArray());
        } else {
            text = class_2561.method_43473(); // keybind, score, selector and NBT content are not resolved here
        }
        text.method_10862(style(component.style()));
        for (Component child : component.children()) text.method_10852(toNative(child));
        return text;
    }

    private static class_2583 style(Style style) {
        // Click and hover events and insertion are not carried over here, unlike
        // adventure-platform-fabric's own conversion, which keeps the whole style.
        class_2583 out = class_2583.field_24360
                .method_10982(flag(style.decoration(TextDecoration.BOLD)))
                .method_10978(flag(style.decoration(TextDecoration.ITALIC)))
                .method_30938(flag(style.decoration(TextDecoration.UNDERLINED)))
                .method_36140(flag(style.decoration(TextDecoration.STRIKETHROUGH)))
                .method_36141(flag(style.decoration(TextDecoration.OBFUSCATED)));
        if (style.color() != null) out = out.method_36139(style.color().value());
        if (style.font() != null) out = out.method_27704(class_2960.method_60655(style.font().namespace(), style.font().value()));
        return out;
    }

    private static Boolean flag(TextDecoration.State state) {
        return state == TextDecoration.State.NOT_SET ? null : state == TextDecoration.State.TRUE;
    }
}
