/*
 * Shared helpers: a logger, identifiers in the "atablet" namespace, and textFormat, which builds
 * text from s with class_2561.method_43471 and sets its style font to the FONT identifier.
 */
package com.velveno.avalontablet;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_5250;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AvalonUtils {
    public static final Logger LOGGER = LoggerFactory.getLogger("Avalon Tablet");
    public static final String MOD_NAMESPACE = "atablet";
    public static class_2960 id(String path) {
        return class_2960.method_60655(MOD_NAMESPACE, path);
    }
    public static final class_2960 FONT = id("minecraft-five");

    public static class_5250 textFormat(String s) {
        return class_2561.method_43471(s).method_27694(st -> st.method_27704(FONT));
    }
}
