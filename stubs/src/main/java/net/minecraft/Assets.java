// Stand-in helper for Minecraft's resource manager: finds assets on the classpath (folders or jars).
package net.minecraft;

import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarFile;

final class Assets {
    private Assets() {}

    /** The names directly under a classpath folder URL. */
    static List<String> listDir(URL dir) throws Exception {
        List<String> out = new ArrayList<>();
        if ("file".equals(dir.getProtocol())) {
            try (var stream = Files.list(Path.of(dir.toURI()))) {
                stream.forEach(p -> out.add(p.getFileName().toString()));
            }
        } else if ("jar".equals(dir.getProtocol())) {
            JarURLConnection conn = (JarURLConnection) dir.openConnection();
            conn.setUseCaches(false);
            String prefix = conn.getEntryName() + "/";
            try (JarFile jar = conn.getJarFile()) {
                jar.stream().map(e -> e.getName()).filter(n -> n.startsWith(prefix) && n.length() > prefix.length())
                        .map(n -> n.substring(prefix.length()).split("/")[0]).distinct().forEach(out::add);
            }
        }
        return out;
    }

    /** Whether a resource for this id exists under assets/. */
    static boolean exists(class_2960 id) {
        return Thread.currentThread().getContextClassLoader()
                .getResource("assets/" + id.method_12836() + "/" + id.method_12832()) != null;
    }

    static java.io.InputStream open(class_2960 id) throws IOException {
        var in = Thread.currentThread().getContextClassLoader()
                .getResourceAsStream("assets/" + id.method_12836() + "/" + id.method_12832());
        if (in == null) throw new java.io.FileNotFoundException(id.toString());
        return in;
    }
}
