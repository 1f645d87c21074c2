// Stand-in for Minecraft's TextureManager: keeps the registered textures by id.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1060 {
    private final Map<class_2960, class_1044> textures = new HashMap<>();
    private final Map<String, Integer> dynamicIds = new HashMap<>();

    /** Whether a drawn id is a registered texture or a resource on the classpath. */
    public boolean isAvailable(class_2960 id) {
        return textures.containsKey(id) || Assets.exists(id);
    }

    /** registerDynamicTexture: kept under minecraft:dynamic/<prefix>_<n>, n counting per prefix from 1 */
    public class_2960 method_4617(String prefix, class_1043 texture) {
        int n = dynamicIds.merge(prefix, 1, Integer::sum);
        class_2960 id = class_2960.method_60655("minecraft", "dynamic/" + prefix + "_" + n);
        textures.put(id, texture);
        return id;
    }

    /** registerTexture */
    public void method_4616(class_2960 id, class_1044 texture) {
        textures.put(id, texture);
    }

    /** destroyTexture */
    public void method_4615(class_2960 id) {
        textures.remove(id);
    }

    /** The texture registered under an id, or null, for the host. */
    public class_1044 texture(class_2960 id) {
        return textures.get(id);
    }
}
