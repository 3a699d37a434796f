// Small stand-in for support code not in this repo: per-frame actions.
package engine.ext.scene.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * An action that calls back every frame until the callback returns true.
 */
public class CustomActions {
    public interface ActionCallback {
        /**
         * @param parent the actor the action runs on
         * @return true to end the action
         */
        boolean act(float delta, Actor parent);
    }

    public static Action custom(final ActionCallback callback) {
        return new Action() {
            @Override
            public boolean act(float delta) {
                return callback.act(delta, getActor());
            }
        };
    }
}
