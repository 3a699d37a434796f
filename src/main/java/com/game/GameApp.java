/*
 * Runs the libGDX game. create sets up a 720-unit-wide virtual screen, the HUD, event bus and
 * audio, asks the platform storage to load the session, and connects the platform's play service
 * to a ServerMessageHandler. Rendering stays idle until the session arrives and a loading screen
 * becomes current; the game screen is built lazily. The static accessors reach the running
 * instance through Gdx.app's application listener, so they only work while this object is that
 * listener.
 */
package com.game;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.core.model.Session;
import com.core.util.ScreenGame;
import com.core.util.BaseScreen;
import com.core.util.AudioPlayer;
import com.core.util.Screen;
import com.core.util.Loader;
import com.core.utils.ClientStorage;
import com.core.utils.hud.Hud;
import com.core.utils.hud.HudController;
import com.core.utils.hud.builder.ActorBuilder;
import com.game.screen.GameScreen;
import com.game.screen.LoadingScreen;
import playcontext.GameHost;
import playservice.PlayService;
import com.game.tutorial.EventBus;

import com.strongjoshua.console.Console;
import com.strongjoshua.console.GUIConsole;

/**
 * Main class for the game. It holds data shared among screens and switches between the screens.
 */
public class GameApp extends ScreenGame {

  /**
   * Set in the constructor so ServerMessageHandler can reach serverConnection while it is itself
   * being constructed.
   */
  public static GameApp instance;
  private final GameHost platform;
  private BaseScreen loadingScreen, gameScreen;
  private Hud hud;
  private Session session;
  public static Console console;

  /**
   * The first size reported to resize, kept afterwards; zero until then.
   */
  public static int screenWidth, screenHeight;
  /**
   * Ratio of real pixel width to the 720-unit virtual width.
   */
  public static float scale;
  private Loader loader;
  private ClientStorage sessionHandler;
  public PlayService serverConnection;
  private EventBus eventBus;

  /**
   * Constructor.
   * @param platform Several utilities required from the platform.
   */
  public GameApp(GameHost platform) {
    this.platform = platform;
    instance = this;
  }

  static public BaseScreen getCurrentScreen() {
    return ((GameApp) Gdx.app.getApplicationListener()).getScreen();
  }

  static public Loader getLoader() {
    return ((GameApp) Gdx.app.getApplicationListener()).loader;
  }

  static public Hud getHud() {
    return ((GameApp) Gdx.app.getApplicationListener()).hud;
  }

  /**
   * General game data setup. Called at startup.
   */
  private void setupGame() {
    // Height in virtual units keeps the real aspect ratio: a 1080x1920 display gives h =
    // 1920*720/1080 = 1280 and scale = 1080/720 = 1.5.
    float h = Gdx.graphics.getHeight() * 720.0f / Gdx.graphics.getWidth();
    scale = Gdx.graphics.getWidth() / 720.0f;
    Screen.init(720.0f, h, 0, 0);
    // The debug console exists only on desktop; elsewhere console stays null and render skips it.
    if (Gdx.app.getType() == Application.ApplicationType.Desktop)
      setupDebugConsole();
    hud = new Hud(720.0f, h);
    eventBus = new EventBus();
    // Must follow the Hud creation because the controller wraps this hud.
    ActorBuilder.controller = new HudController(hud);
    AudioPlayer.init();
  }

  private void setupDebugConsole() {
    console = new GUIConsole(new Skin(Gdx.files.internal("test_skin/uiskin.json")), false);
    // The grave key toggles the console's display.
    console.setDisplayKeyID(Input.Keys.GRAVE);
    console.setDisabled(false);
    console.setTitle("Console");
    console.setHoverColor(Color.WHITE);
    console.setNoHoverColor(Color.BLUE);
    console.setHoverAlpha(1.0f);
    console.setNoHoverAlpha(1.0f);
    console.setCommandExecutor(new DebugConsole());
    // The console's stage comes first, then the screen's.
    InputMultiplexer multiplexer = new InputMultiplexer();
    multiplexer.addProcessor(console.getInputProcessor());
    multiplexer.addProcessor(Screen.getInputProcessor());
    Gdx.input.setInputProcessor(multiplexer);

    console.setMaxEntries(100);
    console.log("");
    console.log("");

    // Full width and half the height, positioned at 67 percent, and hidden until the display key
    // is pressed.
    console.setSizePercent(100, 50);
    console.setPositionPercent(0, 67);
    console.enableSubmitButton(true);
    console.setSubmitText("Fire!");
    console.setVisible(false);
  }

  private void startSession(Session s) {
    // Stored first so render stops returning early and getSession serves the screens.
    session = s;
    loadingScreen = new LoadingScreen();
    ((LoadingScreen) loadingScreen).start();
    setScreen(loadingScreen);
    System.gc();
    // Mute flags are the inverse of the saved on settings.
    AudioPlayer.setSoundMuted(!session.setting.soundOn);
    AudioPlayer.setMusicMuted(!session.setting.musicOn);
  }

  public static LoadingScreen getLoadingScreen() {
    // Null until a session has started.
    return (LoadingScreen) ((GameApp) Gdx.app.getApplicationListener()).loadingScreen;
  }

  @Override
  public void create() {
    setupGame();
    loader = new Loader();
    sessionHandler = platform.getStorage();
    // startSession runs whenever loading completes through this callback; until then render draws
    // nothing.
    sessionHandler.load(s -> startSession(s));
    // serverConnection must be assigned before the handler is built, because the handler's
    // constructor reads it through instance and starts the login.
    serverConnection = platform.getPlayService();
    serverConnection.setCallback(new ServerMessageHandler());
  }

  @Override
  public void dispose() {
    super.dispose();
  }

  @Override
  public void pause() {
    super.pause();
  }

  @Override
  public void render() {
    if (session == null)
      return;
    super.render();
    // Drawn after the screen so the console appears on top.
    if (console != null)
      console.draw();
  }

  @Override
  public void resize(int width, int height) {
    platform.refresh();
    // Only the first resize records the size, while scale is recomputed on every resize.
    if (screenWidth == 0)
      screenWidth = width;
    if (screenHeight == 0)
      screenHeight = height;
    scale = width / 720.0f;
    super.resize(width, height);
  }

  public static GameHost getPlatform() {
    return ((GameApp) Gdx.app.getApplicationListener()).platform;
  }

  public static GameScreen getGameScreen() {
    // The game screen is created on first request and reused after that.
    if (((GameApp) Gdx.app.getApplicationListener()).gameScreen == null)
      ((GameApp) Gdx.app.getApplicationListener()).gameScreen = new GameScreen();
    return (GameScreen) ((GameApp) Gdx.app.getApplicationListener()).gameScreen;
  }

  public static Session getSession() {
    return ((GameApp) Gdx.app.getApplicationListener()).session;
  }

  public static void notifySessionListener() {
    ClientStorage hdr = ((GameApp) Gdx.app.getApplicationListener()).sessionHandler;
    // Null before create has obtained the storage, in which case nothing is notified.
    if (hdr != null)
      hdr.notifyListener();
  }

  public static EventBus getEventBus() {
    return ((GameApp) Gdx.app.getApplicationListener()).eventBus;
  }
}
