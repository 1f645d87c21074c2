package testsupport;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.loader.impl.launch.knot.KnotClient;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_8710;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

/** Drives the stand-in game for the tests: the launcher starts the mods, then the test is the server and the player. */
public final class Game {
    private Game() {}

    /** Started through the launcher (once per JVM), connected, no screen open, nothing sent yet. */
    public static class_310 start() {
        KnotClient.start();
        class_310 client = class_310.method_1551();
        // Connects only when there is no connection, so a test that disconnected still leaves the
        // next one connected.
        if (client.method_1562() == null) client.connect();
        client.method_1507(null);
        client.tick();
        // Cleared after the tick, so nothing sent while closing the screen counts for the test.
        ClientPlayNetworking.sent().clear();
        client.method_1562().sentCommands().clear();
        return client;
    }

    /** The server sends a payload; the next tick handles it. */
    public static void deliver(class_8710 payload) {
        ClientPlayNetworking.receive(payload);
        class_310.method_1551().tick();
    }

    /**
     * Each call renders anew; tests call it after slot changes to see them.
     */
    public static class_332 frame() {
        return class_310.method_1551().render(0, 0);
    }

    public static List<String> texts() {
        return frame().texts().stream().map(class_332.DrawnText::text).toList();
    }

    /**
     * The first equal text wins; none throws with the list of drawn texts.
     */
    public static class_332.DrawnText text(String text) {
        return frame().texts().stream().filter(t -> t.text().equals(text)).findFirst()
                .orElseThrow(() -> new AssertionError("'" + text + "' is not drawn; drawn: " + texts()));
    }

    /** Clicks the drawn text, as the player would, and lets a tick pass. */
    public static void click(String text) {
        class_332.DrawnText t = text(text);
        class_310.method_1551().click(t.x() + 1, t.y() + 1);
        class_310.method_1551().tick();
    }

    public static List<String> commands() {
        return class_310.method_1551().method_1562().sentCommands();
    }

    /** The payloads the server got, decoded with their registered codecs. */
    public static List<class_8710> sent() {
        return ClientPlayNetworking.sent().stream().map(p -> (class_8710) p.decode()).toList();
    }

    public static String log() throws Exception {
        // Reads the whole file named by the org.slf4j.simpleLogger.logFile property; an unset
        // property makes Path.of throw.
        return Files.readString(Path.of(System.getProperty("org.slf4j.simpleLogger.logFile")));
    }
}
