package engine.screen.transition;

import engine.graphics.transition.TransitionEffect;

/**
 * Small stand-in for the screen-transition support library (not in this repo): ready-made
 * transitions.
 */
public class Transitions {
    public static TransitionEffect ofDuration(float duration) {
        return new TransitionEffect(duration);
    }
}
