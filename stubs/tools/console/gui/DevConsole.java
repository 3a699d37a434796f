package tools.console.gui;

import com.badlogic.gdx.graphics.Color;
import com.strongjoshua.console.Console;

/**
 * Small stand-in for the console support code that is not in this repo: the in-game debug
 * console, handing on to libgdx-inGameConsole's Console. Only the members the game uses that
 * Console lacks are declared here.
 */
public interface DevConsole extends Console {
  void setToggleKey(int key);

  void setEnabled(boolean enabled);

  void setTextColor(Color color);

  void setBackgroundColor(Color color);

  void setWindowOpacity(float opacity);

  void setFontScale(float scale);

  void setCommandHandler(CommandHandler handler);

  void printBlankLine();

  void setLocked(boolean locked);

  void setInputText(String text);
}
