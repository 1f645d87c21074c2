// Stand-in for Minecraft's Util: the operating system's opener; nothing is launched here, opened URIs are recorded.
package net.minecraft;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

public final class class_156 {
    private static final class_158 OS = new class_158();

    private class_156() {}

    /** getOperatingSystem */
    public static class_158 method_668() {
        return OS;
    }

    /** Util.OperatingSystem */
    public static final class class_158 {
        private final List<URI> opened = new ArrayList<>();

        /** open(URI) */
        public void method_673(URI uri) {
            opened.add(uri);
        }

        /** What was handed to the opener, for the host. */
        public List<URI> opened() {
            return opened;
        }
    }
}
