package tools.console.gui;

import com.strongjoshua.console.CommandExecutor;

/**
 * Small stand-in for the console support code that is not in this repo: the base class of the
 * console's command handler, handing on to libgdx-inGameConsole's CommandExecutor. A typed line
 * runs the subclass's public method of that name; an unknown name gets the console's error line.
 */
public class CommandHandler extends CommandExecutor {
}
