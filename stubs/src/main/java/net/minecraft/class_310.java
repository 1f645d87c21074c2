// Stand-in for Minecraft's MinecraftClient: holds the screen, player, network handler, window, options and texture
// manager; execute() queues work that the next client tick runs. The host-side methods below (tick, connect,
// disconnect, render, click, scroll, pressKey, typeText) are how the launcher and tests drive it as the game would.
package net.minecraft;

import com.mojang.blaze3d.systems.RenderSystem;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.impl.command.client.ClientCommandInternals;

import java.util.ArrayDeque;
import java.util.Queue;

public class class_310 {
    private static final class_310 INSTANCE = new class_310();

    /** player */
    public class_746 field_1724;
    /** currentScreen */
    public class_437 field_1755;
    /** textRenderer */
    public final class_327 field_1772 = new class_327();
    /** options */
    public final class_315 field_1690 = new class_315();
    /** gameRenderer */
    public final class_757 field_1773 = new class_757();
    /** textureManager */
    public final class_1060 field_1764 = new class_1060();
    /** world: the game world is not rebuilt, so there is none */
    public class_638 field_1687;
    /** keyboard */
    public final class_309 field_1774 = new class_309();
    /** interactionManager */
    public final class_636 field_1761 = new class_636();

    private final class_1041 window = new class_1041(480, 270);
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private class_634 networkHandler;
    private final class_918 itemRenderer = new class_918();

    /** getInstance */
    public static class_310 method_1551() {
        return INSTANCE;
    }

    /** setScreen: the old screen is removed, the new one initialised at the window's scaled size. */
    public void method_1507(class_437 screen) {
        if (field_1755 != null) field_1755.method_25432();
        field_1755 = screen;
        if (screen != null) screen.method_25423(this, window.method_4486(), window.method_4502());
    }

    /** getNetworkHandler: null while not connected */
    public class_634 method_1562() {
        return networkHandler;
    }

    /** getWindow */
    public class_1041 method_22683() {
        return window;
    }

    /** getTextureManager */
    public class_1060 method_1531() {
        return field_1764;
    }

    /** getItemRenderer */
    public class_918 method_1480() {
        return itemRenderer;
    }

    public void execute(Runnable task) {
        tasks.add(task);
    }

    // ---- host side ----

    /** One client tick: queued tasks, then the screen's tick, then the end-of-tick listeners. */
    public void tick() {
        runTasks();
        ClientTickEvents.START_CLIENT_TICK.invoker().onStartTick(this);
        if (field_1755 != null) field_1755.method_25393();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
        runTasks();
    }

    private void runTasks() {
        Runnable task;
        while ((task = tasks.poll()) != null) task.run();
    }

    /** Joins a world: a player and a network handler appear, and JOIN fires. */
    public void connect() {
        networkHandler = new class_634();
        field_1724 = new class_746(networkHandler);
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(networkHandler, networkHandler, this);
        ClientCommandInternals.onCommandTree();
    }

    /** Leaves the world: DISCONNECT fires, the screen closes, player and handler are gone. */
    public void disconnect() {
        if (networkHandler == null) return;
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(networkHandler, this);
        method_1507(null);
        field_1724 = null;
        networkHandler = null;
    }

    /** Renders one frame (HUD under the screen) and returns what was drawn. */
    public class_332 render(int mouseX, int mouseY) {
        RenderSystem.replayQueue();
        class_332 context = new class_332(this);
        if (field_1724 != null) HudRenderCallback.EVENT.invoker().onHudRender(context, new class_9779());
        if (field_1755 != null) field_1755.method_25394(context, mouseX, mouseY, 0f);
        return context;
    }

    /** A left click (press and release) at a point of the current screen. */
    public boolean click(double x, double y) {
        if (field_1755 == null) return false;
        boolean handled = field_1755.method_25402(x, y, 0);
        if (field_1755 != null) field_1755.method_25406(x, y, 0);
        return handled;
    }

    /** The mouse wheel over a point of the current screen (positive: up). */
    public boolean scroll(double x, double y, double amount) {
        return field_1755 != null && field_1755.method_25401(x, y, 0, amount);
    }

    /** A key press: to the open screen, or else to the key bindings, as the game's keyboard handler does. */
    public void pressKey(int keyCode) {
        if (field_1755 != null) {
            field_1755.method_25404(keyCode, 0, 0);
        } else {
            class_304.onKeyPressed(keyCode);
        }
    }

    /** Characters typed into the open screen. */
    public void typeText(String text) {
        if (field_1755 == null) return;
        for (char c : text.toCharArray()) field_1755.method_25400(c, 0);
    }

    /**
     * A command sent from the chat screen ("/cosmetics shop"): a client command runs here, as Fabric API's hook on
     * sendChatCommand does; any other goes to the server.
     */
    public void sendCommand(String line) {
        String command = line.startsWith("/") ? line.substring(1) : line;
        if (!ClientCommandInternals.executeCommand(command)) networkHandler.method_45731(command);
    }
}
