// Stand-in for Minecraft's Language: the en_us translations of every assets/*/lang/en_us.json on the classpath.
package net.minecraft;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

final class Language {
    private static Map<String, String> translations;

    private Language() {}

    static synchronized String get(String key) {
        if (translations == null) {
            translations = new HashMap<>();
            load();
        }
        // A missing key gives null here, while the game's Language falls back to the key itself.
        return translations.get(key);
    }

    private static void load() {
        try {
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            var roots = loader.getResources("assets");
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                for (String ns : Assets.listDir(root)) {
                    URL lang = loader.getResource("assets/" + ns + "/lang/en_us.json");
                    if (lang == null) continue;
                    try (Reader r = new InputStreamReader(lang.openStream(), StandardCharsets.UTF_8)) {
                        JsonObject json = JsonParser.parseReader(r).getAsJsonObject();
                        // The first file on the classpath that defines a key wins, unlike the
                        // game, where later resource packs override earlier ones.
                        json.entrySet().forEach(e -> translations.putIfAbsent(e.getKey(), e.getValue().getAsString()));
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Could not read the lang files", e);
        }
    }
}
