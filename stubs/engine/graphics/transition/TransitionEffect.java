package engine.graphics.transition;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.ScreenUtils;

/**
 * Small stand-in for the screen-transition support library (not in this repo): a cross-fade from
 * the old screen's frame to the new one's over {@link #duration} seconds.
 */
public class TransitionEffect {
    public float duration;

    public TransitionEffect(float duration) {
        this.duration = duration;
    }

    /**
     * Draws both frames, the new one with the given alpha (0 = old frame only, 1 = new frame only).
     */
    public void apply(SpriteBatch batch, Texture from, Texture to, float alpha) {
        float w = Gdx.graphics.getWidth(), h = Gdx.graphics.getHeight();
        ScreenUtils.clear(0, 0, 0, 1);
        batch.getProjectionMatrix().setToOrtho2D(0, 0, w, h);
        batch.begin();
        batch.setColor(1, 1, 1, 1);
        batch.draw(from, 0, 0, w, h, 0, 0, from.getWidth(), from.getHeight(), false, true);
        batch.setColor(1, 1, 1, alpha);
        batch.draw(to, 0, 0, w, h, 0, 0, to.getWidth(), to.getHeight(), false, true);
        batch.end();
        batch.setColor(1, 1, 1, 1);
    }
}
