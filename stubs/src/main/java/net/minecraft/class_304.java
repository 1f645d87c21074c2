// Stand-in for Minecraft's KeyBinding: counts the presses the host feeds it while no screen is open.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_304 {
    private static final List<class_304> ALL = new ArrayList<>();

    private final String translationKey;
    private final String category;
    private int boundKey;
    private int timesPressed;

    public class_304(String translationKey, class_3675.class_307 type, int code, String category) {
        this.translationKey = translationKey;
        this.category = category;
        this.boundKey = code;
        synchronized (ALL) {
            ALL.add(this);
        }
    }

    /** wasPressed: consumes one press */
    public boolean method_1436() {
        if (timesPressed == 0) return false;
        timesPressed--;
        return true;
    }

    /** getBoundKeyLocalizedText: the key's name, as the game shows it */
    public class_2561 method_16007() {
        if ((boundKey >= 'A' && boundKey <= 'Z') || (boundKey >= '0' && boundKey <= '9')) {
            return class_2561.method_43470(String.valueOf((char) boundKey));
        }
        return class_2561.method_43471("key.keyboard." + boundKey);
    }

    /** getTranslationKey */
    public String method_1431() {
        return translationKey;
    }

    /** getCategory */
    public String method_1423() {
        return category;
    }

    /** setBoundKey: the player rebinds it in the controls screen */
    public void rebind(int keyCode) {
        this.boundKey = keyCode;
    }

    /** onKeyPressed: the keyboard handler counts a press for every binding on that key */
    public static void onKeyPressed(int keyCode) {
        synchronized (ALL) {
            // Every binding on the key counts here; Minecraft keeps one binding per key and counts
            // only that one.
            for (class_304 binding : ALL) {
                if (binding.boundKey == keyCode) binding.timesPressed++;
            }
        }
    }
}
