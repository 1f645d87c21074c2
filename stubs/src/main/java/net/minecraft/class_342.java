// Stand-in for Minecraft's TextFieldWidget: a one-line text box; typed characters go in at the end when it has focus,
// limited by its max length and text predicate; Backspace erases the last one.
package net.minecraft;

import java.util.function.Predicate;

public class class_342 extends class_339 {
    private String text = "";
    private int maxLength = 32;
    private Predicate<String> textPredicate = s -> true;

    public class_342(class_327 textRenderer, int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
    }

    /** setMaxLength */
    public void method_1880(int maxLength) {
        this.maxLength = maxLength;
        if (text.length() > maxLength) text = text.substring(0, maxLength);
    }

    /** setTextPredicate */
    public void method_1890(Predicate<String> predicate) {
        this.textPredicate = predicate;
    }

    /** getText */
    public String method_1882() {
        return text;
    }

    /** write: the text goes in at the end, cut at the max length, kept only if the predicate accepts the result */
    private void write(String s) {
        String next = text + s;
        if (next.length() > maxLength) next = next.substring(0, maxLength);
        if (textPredicate.test(next)) text = next;
    }

    @Override
    public boolean method_25400(char chr, int modifiers) {
        if (!field_22764 || !method_25370() || chr < ' ' || chr == 127) return false;
        write(String.valueOf(chr));
        return true;
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (!field_22764 || !method_25370() || keyCode != 259 || text.isEmpty()) return false;
        String next = text.substring(0, text.length() - 1);
        if (textPredicate.test(next)) text = next;
        return true;
    }

    @Override
    public void method_25348(double mouseX, double mouseY) {
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_51433(class_310.method_1551().field_1772, text, method_46426() + 4,
                method_46427() + (field_22759 - 8) / 2, 0xE0E0E0, true);
    }
}
