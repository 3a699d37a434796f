package com.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

import com.badlogic.gdx.math.Vector2;
import org.lwjgl.glfw.GLFW;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.core.util.Screen;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Runs the desktop game (LWJGL3, under Xvfb) on its own thread with a fresh preferences folder, and
 * runs test code on its render thread.
 */
public final class GameHarness {
    private static String prefsDir;
    private static Thread thread;
    public static GameApp app;

    /** Starts the game the way DesktopLauncher does and waits until the session is loaded. */
    public static GameApp start() throws Exception {
        if (prefsDir == null)
            prefsDir = Files.createTempDirectory("prefs").toFile().getAbsolutePath() + File.separator;
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setWindowedMode(450, 800);
        config.setPreferencesConfig(prefsDir, com.badlogic.gdx.Files.FileType.Absolute);
        app = new GameApp(new DesktopPlatform());
        GameApp started = app;
        thread = new Thread(() -> {
            // A closed game frees its GLFW error callback but leaves it set: unset it before GLFW can report to it.
            GLFW.nglfwSetErrorCallback(0L);
            // Right after a restart the X server can refuse GLFW for a moment: retry before starting.
            for (int i = 0; i < 20 && !GLFW.glfwInit(); i++) sleep(500);
            new Lwjgl3Application(started, config);
        }, "game");
        thread.setDaemon(true);
        thread.start();
        try {
            waitFor(() -> Gdx.app != null && Gdx.app.getApplicationListener() == started && GameApp.getSession() != null, 20000);
        } catch (AssertionError e) {
            for (StackTraceElement at : thread.getStackTrace()) System.err.println("game thread at " + at);
            throw e;
        }
        return app;
    }

    /** Closes the game (pause and dispose run as on a real exit) and waits for its thread. */
    public static void stop() throws Exception {
        Gdx.app.exit();
        thread.join(20000);
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static boolean holds(BooleanSupplier condition) {
        try {
            return condition.getAsBoolean();
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** The file the game's preferences of that name are written to. */
    public static File prefsFile(String name) {
        return new File(prefsDir, name);
    }

    public static <T> T onRender(Callable<T> task) throws Exception {
        CompletableFuture<T> result = new CompletableFuture<>();
        Gdx.app.postRunnable(() -> {
            try {
                result.complete(task.call());
            } catch (Throwable t) {
                result.completeExceptionally(t);
            }
        });
        return result.get(20, TimeUnit.SECONDS);
    }

    /** Waits until the loading screen has switched to the game screen and the board is built. */
    public static void waitForBoard() throws InterruptedException {
        waitFor(() -> onRenderQuietly(() -> GameApp.getHud().find("boardGame", Actor.class) != null), 30000);
    }

    /** Taps the actor at the HUD path with a real touch on the stage, scrolling it into view first. */
    public static void tap(String path) throws Exception {
        onRender(() -> {
            Actor actor = GameApp.getHud().find(path, Actor.class);
            if (actor == null) throw new AssertionError("no actor at " + path);
            for (Actor p = actor.getParent(); p != null; p = p.getParent()) {
                if (p instanceof ScrollPane) {
                    ScrollPane pane = (ScrollPane) p;
                    Vector2 at = actor.localToActorCoordinates(pane.getActor(), new Vector2());
                    pane.scrollTo(at.x, at.y, actor.getWidth(), actor.getHeight(), true, true);
                    pane.updateVisualScroll();
                    pane.layout();
                }
            }
            Stage stage = Screen.getStage();
            Vector2 point = stage.stageToScreenCoordinates(
                    actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
            stage.touchDown((int) point.x, (int) point.y, 0, 0);
            stage.touchUp((int) point.x, (int) point.y, 0, 0);
            return null;
        });
    }

    public static boolean onRenderQuietly(Callable<Boolean> task) {
        try {
            return onRender(task);
        } catch (Exception e) {
            return false;
        }
    }

    public static void waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!holds(condition)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(50);
        }
    }
}
