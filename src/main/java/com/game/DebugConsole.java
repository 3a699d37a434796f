package com.game;

import com.strongjoshua.console.CommandExecutor;

/**
 * Debug console command handler for desktop builds.
 */
public class DebugConsole extends CommandExecutor {
}
