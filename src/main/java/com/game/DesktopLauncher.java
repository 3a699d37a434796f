/*
 * Opens a 450 by 800 window, taller than it is wide, limited to 60 frames per second in the
 * foreground, and runs GameApp with DesktopPlatform as its host.
 */
package com.game;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

/**
 * Starts the game in a portrait desktop window.
 */
public class DesktopLauncher {
	public static void main(String[] args) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Idle Miner");
		config.setWindowedMode(450, 800);
		config.setForegroundFPS(60);
		new Lwjgl3Application(new GameApp(new DesktopPlatform()), config);
	}
}
