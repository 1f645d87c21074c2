// Stand-in for Fabric Loader's FabricLoader: the config dir and the loaded mods, as the stand-in launcher set them.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.LinkedHashSet;
import java.util.Set;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    private final Set<String> mods = new LinkedHashSet<>();
    private final Path gameDir = Path.of(System.getProperty("fabric.gameDir", "run"));

    private FabricLoader() {}

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public Path getConfigDir() {
        return gameDir.resolve("config");
    }

    public boolean isModLoaded(String id) {
        return mods.contains(id);
    }

    /** Launcher side: a mod read from a fabric.mod.json. */
    public void addMod(String id) {
        mods.add(id);
    }
}
