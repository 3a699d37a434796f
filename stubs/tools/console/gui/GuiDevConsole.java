package tools.console.gui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.strongjoshua.console.GUIConsole;

/**
 * Small stand-in for the console support code that is not in this repo: the scene2d console
 * window, handing on to libgdx-inGameConsole's GUIConsole. It draws on its own stage, whose input
 * processor is getInputProcessor().
 */
public class GuiDevConsole extends GUIConsole implements DevConsole {
  public GuiDevConsole(Skin skin, boolean useMultiplexer) {
    super(skin, useMultiplexer);
  }

  @Override
  public void setToggleKey(int key) {
    setDisplayKeyID(key);
  }

  @Override
  public void setEnabled(boolean enabled) {
    setDisabled(!enabled);
  }

  @Override
  public void setTextColor(Color color) {
    getWindow().getSkin().get(TextField.TextFieldStyle.class).fontColor = color;
  }

  @Override
  public void setBackgroundColor(Color color) {
    // A copy: the opacity is later set on it, which must not change the caller's color.
    Color tint = new Color(color);
    setHoverColor(tint);
    setNoHoverColor(tint);
  }

  @Override
  public void setWindowOpacity(float opacity) {
    setHoverAlpha(opacity);
    setNoHoverAlpha(opacity);
  }

  @Override
  public void setFontScale(float scale) {
    getWindow().getSkin().getFont("default-font").getData().setScale(scale);
  }

  @Override
  public void setCommandHandler(CommandHandler handler) {
    setCommandExecutor(handler);
  }

  @Override
  public void printBlankLine() {
    log("");
  }

  @Override
  public void setLocked(boolean locked) {
    getWindow().setMovable(!locked);
    getWindow().setResizable(!locked);
  }

  @Override
  public void setInputText(String text) {
    // The window's last child is the console's table: log, input field, submit button.
    for (Actor actor : ((Table) getWindow().getChildren().peek()).getChildren())
      if (actor instanceof TextField)
        ((TextField) actor).setText(text);
  }
}
