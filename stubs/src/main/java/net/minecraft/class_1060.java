// Stand-in for Minecraft's TextureManager: keeps the registered textures by id.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1060 {
    private final Map<class_2960, Object> textures = new HashMap<>();

    /** Whether a drawn id is a registered texture or a resource on the classpath. */
    public boolean isAvailable(class_2960 id) {
        return textures.containsKey(id) || Assets.exists(id);
    }

    protected Map<class_2960, Object> textures() {
        return textures;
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
    public class_1044 registered(class_2960 id) {
        return textures.get(id) instanceof class_1044 texture ? texture : null;
    }
}
