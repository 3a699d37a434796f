/*
 * Opens the console by sending key events straight to the game's input processor on the render
 * thread, sends a typed line with ENTER, then closes it. The console log is written to a temporary
 * file before the game is stopped.
 */
package com.game;

import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.files.FileHandle;

import org.junit.Test;

import java.io.File;

/**
 * Through the game's input, the toggle key opens GameApp's console and a typed line goes to
 * DebugConsole's command handling; an unknown command gets the console's error line.
 */
public class DebugConsoleTest {
    @Test
    public void typedLineGoesToDebugConsole() throws Exception {
        GameHarness.start();
        FileHandle log = new FileHandle(File.createTempFile("console", ".txt"));
        boolean opened = GameHarness.onRender(() -> {
            InputProcessor input = Gdx.input.getInputProcessor();
            input.keyDown(Input.Keys.GRAVE);
            input.keyUp(Input.Keys.GRAVE);
            // Visibility is taken right after the first toggle, before any typing.
            boolean visible = GameApp.console.isVisible();
            for (char c : "nope".toCharArray())
                input.keyTyped(c);
            input.keyDown(Input.Keys.ENTER);
            input.keyUp(Input.Keys.ENTER);
            // A second GRAVE closes the console again; this is checked after the render task has
            // returned.
            input.keyDown(Input.Keys.GRAVE);
            // The log is written inside the same task, so it holds both the echoed input line and
            // the reply.
            GameApp.console.printLogToFile(log);
            return visible;
        });
        boolean closed = !GameApp.console.isVisible();
        GameHarness.stop();
        assertTrue(opened);
        assertTrue(closed);
        assertTrue(log.readString().contains("> nope"));
        assertTrue(log.readString().contains("Error: No such method found."));
    }
}
