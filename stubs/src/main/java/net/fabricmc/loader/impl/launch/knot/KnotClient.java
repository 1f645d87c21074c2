// Stand-in for Fabric Loader's client launcher: does the host's part and no more. It reads every fabric.mod.json on
// the classpath, calls the "main" entrypoints, then the "client" ones, connects the stand-in client (JOIN), runs a
// tick, and prints what the mods registered and sent.
package net.fabricmc.loader.impl.launch.knot;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_304;
import net.minecraft.class_310;

import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class KnotClient {
    private static final List<String> STARTED = new ArrayList<>();
    private static boolean started;

    private KnotClient() {}

    public static void main(String[] args) {
        start();
        report(System.out);
    }

    /** Starts the game once per JVM: entrypoints, JOIN, one tick. Later calls do nothing. */
    public static synchronized void start() {
        if (started) return;
        started = true;
        // Every fabric.mod.json found is used as it is, in classpath order: unlike Fabric Loader,
        // nothing here checks schemas, dependencies or duplicate mod ids.
        List<JsonObject> mods = readModJsons();
        for (JsonObject mod : mods) FabricLoader.getInstance().addMod(mod.get("id").getAsString());
        for (JsonObject mod : mods) runEntrypoints(mod, "main");
        for (JsonObject mod : mods) runEntrypoints(mod, "client");
        class_310 client = class_310.method_1551();
        client.connect();
        client.tick();
    }

    /** The entrypoints run, as "kind class". */
    public static List<String> startedEntrypoints() {
        return Collections.unmodifiableList(STARTED);
    }

    private static List<JsonObject> readModJsons() {
        List<JsonObject> mods = new ArrayList<>();
        try {
            var urls = Thread.currentThread().getContextClassLoader().getResources("fabric.mod.json");
            while (urls.hasMoreElements()) {
                URL url = urls.nextElement();
                try (Reader r = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    mods.add(JsonParser.parseReader(r).getAsJsonObject());
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Could not read fabric.mod.json", e);
        }
        return mods;
    }

    private static void runEntrypoints(JsonObject mod, String kind) {
        JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
        if (entrypoints == null || !entrypoints.has(kind)) return;
        for (JsonElement entry : entrypoints.getAsJsonArray(kind)) {
            String className = entry.isJsonObject() ? entry.getAsJsonObject().get("value").getAsString() : entry.getAsString();
            Object instance = instantiate(className);
            // An initializer that throws ends the start at once here, while Fabric Loader runs the
            // remaining entrypoints first and rethrows afterwards.
            if (kind.equals("main")) ((ModInitializer) instance).onInitialize();
            else ((ClientModInitializer) instance).onInitializeClient();
            STARTED.add(kind + " " + className);
        }
    }

    private static Object instantiate(String className) {
        try {
            Class<?> type = Class.forName(className, true, Thread.currentThread().getContextClassLoader());
            try {
                // Any class with a public static INSTANCE field yields that value whatever adapter
                // the entry names, while Fabric Loader's default adapter would call the
                // constructor.
                return type.getField("INSTANCE").get(null); // a Kotlin object
            } catch (NoSuchFieldException e) {
                return type.getDeclaredConstructor().newInstance();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not create entrypoint " + className, e);
        }
    }

    /** Prints what the mods registered and sent. */
    public static void report(PrintStream out) {
        out.println("== Entrypoints run");
        STARTED.forEach(s -> out.println("  " + s));
        out.println("== Payload types C2S");
        PayloadTypeRegistry.playC2S().ids().forEach(id -> out.println("  " + id));
        out.println("== Payload types S2C");
        PayloadTypeRegistry.playS2C().ids().forEach(id -> out.println("  " + id));
        out.println("== S2C receivers");
        ClientPlayNetworking.receivers().forEach(id -> out.println("  " + id));
        out.println("== Key bindings");
        for (class_304 key : KeyBindingHelper.registered()) {
            out.println("  " + key.method_1431() + " [" + key.method_1423() + "] = " + key.method_16007().getString());
        }
        out.println("== Sent to the server");
        ClientPlayNetworking.sent().forEach(p -> out.println("  payload " + p.id() + " (" + p.bytes().length + " bytes)"));
        var handler = class_310.method_1551().method_1562();
        if (handler != null) handler.sentCommands().forEach(c -> out.println("  command /" + c));
    }
}
