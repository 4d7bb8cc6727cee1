// Stand-in for the game client (not shipped): the local player and level, the GUI, the client
// thread's queue of tasks, ticks that run the END_CLIENT_TICK handlers, and frames that draw the
// HUD elements and then the open screen.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElement;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class Minecraft {
    private static Minecraft instance;

    public Player player;
    public Level level;
    public final Gui gui = new Gui();
    public final Font font = new Font();
    private final Window window = new Window(480, 270);
    private final SoundManager soundManager = new SoundManager();
    private final DeltaTracker deltaTracker = new DeltaTracker();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final Thread thread = Thread.currentThread();

    public Minecraft() {
        instance = this;
    }

    public static Minecraft getInstance() { return instance; }

    public Window getWindow() { return window; }

    public SoundManager getSoundManager() { return soundManager; }

    /** Runs the task on the client thread when it next runs its queued tasks. */
    public void execute(Runnable task) { tasks.add(task); }

    public boolean isSameThread() { return Thread.currentThread() == thread; }

    public void runAllTasks() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
    }

    public void tick() {
        runAllTasks();
        level.tick();
        for (ClientTickEvents.EndTick handler : ClientTickEvents.END_CLIENT_TICK.handlers()) handler.onEndTick(this);
    }

    public void render(GuiGraphicsExtractor graphics) {
        for (HudElement element : HudElementRegistry.ELEMENTS) element.extractRenderState(graphics, deltaTracker);
        if (gui.getScreen() != null) gui.getScreen().extractRenderState(graphics, 0, 0, 1.0f);
    }
}
