package com.core.util;

import com.badlogic.gdx.utils.ScreenUtils;

/**
 * Base of the game's screens. All screens share the stage of {@link Screen}; each frame runs
 * update(), then acts and draws the stage with the frame time.
 */
public abstract class BaseScreen {
    private ScreenGame game;

    public void attach(ScreenGame game) {
        this.game = game;
    }

    public void setScreen(BaseScreen screen) {
        game.setScreen(screen);
    }

    public void show() {
        onShow();
    }

    public void onShow() {
    }

    public void hide() {
    }

    public void update() {
    }

    /**
     * The delta passed in is 0 outside transitions; the stage advances by the frame time.
     */
    public void render(float delta) {
        update();
        ScreenUtils.clear(0, 0, 0, 1);
        Screen.getStage().getViewport().apply();
        Screen.getStage().act(Screen.getDeltaTime());
        Screen.getStage().draw();
    }

    public void resize(int width, int height) {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void dispose() {
    }
}
