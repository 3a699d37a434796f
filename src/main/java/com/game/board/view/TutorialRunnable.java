/*
 * Stores a tutorial step with its marker, anchor and message so that a delayed scene2d run action
 * can later pass them to TutorialOverlay.show.
 */
package com.game.board.view;

import com.game.tutorial.Anchor;
import com.game.tutorial.Marker;
import com.game.tutorial.TutorialMessage;
import com.game.tutorial.TutorialStep;

/**
 * A {@link Runnable} that shows a tutorial step on the overlay once the
 * step's start delay has passed.
 */
public final class TutorialRunnable implements Runnable {
    public final TutorialOverlay view;
    public final TutorialStep    step;
    /**
     * The only non-final field, so it can be reassigned before run().
     */
    public       Marker          marker;
    public final Anchor          anchor;
    public final TutorialMessage message;

    public TutorialRunnable(TutorialOverlay view,
                            TutorialStep step,
                            Marker marker,
                            Anchor anchor,
                            TutorialMessage message) {
        this.view    = view;
        this.step    = step;
        this.marker  = marker;
        this.anchor  = anchor;
        this.message = message;
    }

    @Override
    public void run() {
        // Passes on the values stored at construction, together with marker's current value.
        view.show(step, marker, anchor, message);
    }
}
