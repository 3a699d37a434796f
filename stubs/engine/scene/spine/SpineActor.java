// Small stand-in for support code not in this repo: the skeleton animation actor (over spine-libgdx).
package engine.scene.spine;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.FloatArray;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.game.GameApp;

/**
 * Plays one skeleton from the game's Loader. The actor's box is the skeleton's setup-pose bounds,
 * so it is placed, scaled and hit like an image of that size.
 */
public class SpineActor extends Actor {
    private static final SkeletonRenderer renderer = new SkeletonRenderer();
    private final Skeleton skeleton;
    private final AnimationState state;
    private final Vector2 offset = new Vector2();

    public SpineActor(String name) {
        SkeletonData data = GameApp.getLoader().getSkeletonData(name);
        skeleton = new Skeleton(data);
        state = new AnimationState(new AnimationStateData(data));
        fit();
    }

    public void setSkin(String skin) {
        skeleton.setSkin(skin);
        fit();
    }

    public void setAnimation(String name, boolean loop) {
        state.setAnimation(0, name, loop);
    }

    public void setTimeScale(float timeScale) {
        state.setTimeScale(timeScale);
    }

    private void fit() {
        skeleton.setToSetupPose();
        skeleton.updateWorldTransform();
        Vector2 size = new Vector2();
        skeleton.getBounds(offset, size, new FloatArray());
        setSize(size.x, size.y);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        state.update(delta);
        state.apply(skeleton);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        skeleton.getColor().set(getColor()).a *= parentAlpha;
        // Skeleton point p shows at actor point p - offset, scaled about the actor's origin.
        skeleton.setScale(getScaleX(), getScaleY());
        skeleton.setPosition(getX() + getOriginX() - getScaleX() * (offset.x + getOriginX()),
                getY() + getOriginY() - getScaleY() * (offset.y + getOriginY()));
        skeleton.updateWorldTransform();
        renderer.draw(batch, skeleton);
    }
}
