package com.core.util;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;

import engine.graphics.transition.TransitionEffect;

/**
 * Owns the current screen and, when one is given, a cross-fade from the old screen's last frame to
 * the new screen.
 */
public abstract class ScreenGame implements ApplicationListener {

    private static boolean transitionEnabled = true;

    private BaseScreen screen;

    private SpriteBatch batch;
    private FrameBuffer fromBuffer;
    private FrameBuffer toBuffer;
    private TransitionEffect transition;
    private float transitionTime;
    private boolean transitionDone;

    public BaseScreen getScreen() {
        return screen;
    }

    /**
     * Sets the current screen. {@link  BaseScreen#hide()} is called on any old screen,
     * and {@link  BaseScreen#show()} is called on the new screen.
     *
     * @param screen the new screen, must not be {@code null}
     */
    public void setScreen(BaseScreen screen) {
        setScreenWithTransition(screen, null);
    }

    public void setScreenWithTransition(BaseScreen newScreen, TransitionEffect transition) {
        System.gc();
        // The new screen is attached before show(), so it can reach this game while it sets up.
        newScreen.attach(this);

        if (transitionEnabled && transition != null) {
            int screenWidth = Gdx.graphics.getWidth();
            int screenHeight = Gdx.graphics.getHeight();

            transitionDone = false;

            // The batch and both buffers are created together on the first transition, at that
            // moment's screen size. The buffers are made again when the screen size has changed.
            if (batch == null || fromBuffer.getWidth() != screenWidth || fromBuffer.getHeight() != screenHeight) {
                if (batch == null) batch = new SpriteBatch(2);
                else { fromBuffer.dispose(); toBuffer.dispose(); }
                fromBuffer = new FrameBuffer(Pixmap.Format.RGB565, screenWidth, screenHeight, false);
                toBuffer = new FrameBuffer(Pixmap.Format.RGB565, screenWidth, screenHeight, false);
            }

            if (screen != null) {
                // capture the old screen's last frame as the transition source
                fromBuffer.begin();
                // The old screen is drawn with delta 0 to take a still frame, and it is hidden
                // only after this capture.
                screen.render(0);
                fromBuffer.end();
                screen.hide();
            }

            this.screen = newScreen;

            newScreen.show();
            this.transition = transition;
            transitionTime = 0;
        } else {
            if (screen != null) screen.hide();

            this.screen = newScreen;

            newScreen.show();
            transitionDone = true;
        }
    }

    /**
     * Called when the Game should dispose of its resources.
     * Hides and disposes the current screen, if any, and releases the transition buffers.
     */
    @Override
    public void dispose() {
        if (screen != null) { screen.hide(); screen.dispose(); }

        // The batch exists only if a transition ever ran, so the buffers are freed only in that
        // case.
        if (batch != null) {
            fromBuffer.dispose();
            screen = null;

            toBuffer.dispose();

            batch.dispose();
            batch = null;
        }
    }

    /**
     * @see ApplicationListener#pause()
     */
    @Override
    public void pause() {
        if (screen != null) screen.pause();
    }

    /**
     * Called when the Game should render itself.
     */
    @Override
    public void render() {

        // A screen must be set before the first render, because both branches call screen.render.
        if (!transitionDone && transitionEnabled && transition != null) {
            // Delta is capped so a long frame cannot skip most of the fade.
            float delta = Math.min(Screen.getDeltaTime(), Screen.getMaxDeltaTime());
            float transitionDuration = transition.duration;
            transitionTime = Math.min(transitionTime + delta, transitionDuration);

            if (transitionTime >= transitionDuration) {
                transition = null;
                transitionDone = true;
            } else {
                toBuffer.begin();
                screen.render(delta);
                toBuffer.end();
                // Alpha rises from 0 to 1 over the fade. With a duration of 0.5 and a time of 0.2,
                // alpha is 0.4.
                float alpha = transitionTime / transitionDuration;
                transition.apply(batch, fromBuffer.getColorBufferTexture(), toBuffer.getColorBufferTexture(), alpha);
            }
        } else {
            // Outside a transition, the screen always receives a delta of 0.
            screen.render(0);
        }
    }

    /**
     * @see ApplicationListener#resize(int, int)
     */
    @Override
    public void resize(int width, int height) {
        // The shared stage viewport is updated before the screen, so the screen's resize sees the
        // new size.
        Screen.getStage().getViewport().update(width, height);
        if (screen != null) screen.resize(width, height);
    }

    /**
     * @see ApplicationListener#resume()
     */
    @Override
    public void resume() {
        if (screen != null) screen.resume();
    }
}
