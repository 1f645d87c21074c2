// Stand-in for Minecraft's ColorHelper: colour channel conversions.
package net.minecraft;

public final class class_5253 {
    private class_5253() {}

    /** ColorHelper.Abgr */
    public static final class class_8045 {
        private class_8045() {}

        /** toAbgr(argb): swaps the red and blue channels */
        public static int method_60675(int argb) {
            return (argb & 0xFF00FF00) | ((argb >> 16) & 0xFF) | ((argb & 0xFF) << 16);
        }
    }
}
