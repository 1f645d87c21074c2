// Stand-in for Minecraft's MutableText: a text whose style and siblings can be changed.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

public class class_5250 implements class_2561 {
    private final String literal;
    private final String key;
    private final Object[] args;
    private class_2583 style = class_2583.field_24360;
    private final List<class_2561> siblings = new ArrayList<>();

    class_5250(String literal, String key, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    /** setStyle */
    public class_5250 method_10862(class_2583 style) {
        this.style = style;
        return this;
    }

    /** styled */
    public class_5250 method_27694(UnaryOperator<class_2583> styleUpdater) {
        return method_10862(styleUpdater.apply(style));
    }

    /** formatted */
    public class_5250 method_27692(class_124 formatting) {
        return method_10862(switch (formatting) {
            case field_1067 -> style.method_10982(true);
            case field_1056 -> style.method_10978(true);
            case field_1073 -> style.method_30938(true);
            case field_1055 -> style.method_36140(true);
            case field_1051 -> style.method_36141(true);
            case field_1070 -> class_2583.field_24360;
            default -> style.method_10977(formatting);
        });
    }

    /** append */
    public class_5250 method_10852(class_2561 sibling) {
        siblings.add(sibling);
        return this;
    }

    private String content() {
        if (literal != null) return literal;
        String pattern = Language.get(key);
        if (pattern == null) return key;
        try {
            Object[] resolved = new Object[args.length];
            for (int i = 0; i < args.length; i++) {
                // Text arguments are flattened to plain strings, so their styles never reach runs;
                // the game's translatable text keeps them as styled parts.
                resolved[i] = args[i] instanceof class_2561 t ? t.getString() : String.valueOf(args[i]);
            }
            return String.format(pattern, resolved);
        } catch (RuntimeException e) {
            return pattern;
        }
    }

    @Override
    public String getString() {
        StringBuilder sb = new StringBuilder(content());
        for (class_2561 sibling : siblings) sb.append(sibling.getString());
        return sb.toString();
    }

    @Override
    public List<Run> runs(class_2583 parent) {
        class_2583 own = style.method_27702(parent);
        List<Run> runs = new ArrayList<>();
        runs.add(new Run(content(), own));
        for (class_2561 sibling : siblings) runs.addAll(sibling.runs(own));
        return class_2561.nonEmpty(runs);
    }

    /**
     * Gives the plain string in this stub; the game's text prints a debug form with its content,
     * siblings and style.
     */
    @Override
    public String toString() {
        return getString();
    }
}
