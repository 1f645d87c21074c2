// Stand-in for Minecraft's Text: literal or translatable content with a style and siblings; getString resolves
// translation keys from the assets/*/lang/en_us.json files on the classpath.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public interface class_2561 {
    /** getString: the plain text, translations resolved */
    String getString();

    /** The styled runs of this text (own content first, then siblings), styles inherited from the parent. */
    List<Run> runs(class_2583 parent);

    /** asOrderedText */
    default class_5481 method_30937() {
        List<Run> runs = runs(class_2583.field_24360);
        return () -> runs;
    }

    /** literal */
    static class_5250 method_43470(String text) {
        return new class_5250(text, null, new Object[0]);
    }

    /** translatable */
    static class_5250 method_43471(String key) {
        return new class_5250(null, key, new Object[0]);
    }

    /** translatable with arguments */
    static class_5250 method_43469(String key, Object... args) {
        return new class_5250(null, key, args);
    }

    /** empty */
    static class_5250 method_43473() {
        return new class_5250("", null, new Object[0]);
    }

    /** A run of text drawn in one style. */
    record Run(String text, class_2583 style) {
        public Integer rgb() {
            return style.color() == null ? null : style.color().rgb();
        }
    }

    static List<Run> nonEmpty(List<Run> runs) {
        List<Run> out = new ArrayList<>();
        for (Run run : runs) {
            if (run.text().isEmpty()) continue;
            out.add(run);
        }
        return out;
    }
}
