package com.game;

import tools.console.gui.CommandHandler;

/**
 * Debug console command handler for desktop builds.
 */
public class DebugConsole extends CommandHandler {
}
