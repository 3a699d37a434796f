/*
 * Drives tutorial 1 through its steps on a top-layer overlay, keeping progress in the profile's
 * tutorial and step_tutorial counters. start builds the overlay, adjusts a resumed step and builds
 * the steps. advance then shows the current step or, once past the last one, marks the tutorial
 * finished and moves the counter on.
 */
package com.game.board.state;

import com.badlogic.gdx.utils.ObjectMap;
import com.core.model.dto.TutorialDto;
import com.core.util.Layer;
import com.core.util.Screen;
import com.game.GameApp;
import com.game.tutorial.TutorialStep;
import com.game.tutorial.TutorialSteps;
import com.game.board.entity.TutorialOverlay;

public class TutorialController {
    private static TutorialController instance;
    private TutorialOverlay panel;

    public static TutorialController getInstance() {
        if (instance == null) {
            instance = new TutorialController();
        }
        return instance;
    }

    public void start() {
        this.panel = new TutorialOverlay();
        Screen.add(Layer.top, this.panel);
        // On resume within tutorial 1, step 9 goes back to 8, step 10 moves on to 11 and step 14
        // goes back to 13; any other step is kept.
        if (GameApp.getSession().profile.tutorial == 1) {
            if (GameApp.getSession().profile.step_tutorial == 9) {
                GameApp.getSession().profile.step_tutorial = 8;
            } else if (GameApp.getSession().profile.step_tutorial == 10) {
                GameApp.getSession().profile.step_tutorial = 11;
            } else if (GameApp.getSession().profile.step_tutorial == 14) {
                GameApp.getSession().profile.step_tutorial = 13;
            }
        }
        // Steps are read from this board's actors, so they are built here, after the board.
        if (!GameApp.getSession().profile.isFinishTutorial(1))
            TutorialDto.tutorials.put(1, TutorialDto.of(1, TutorialSteps.createSteps()));
        advance();
    }

    public void advance() {
        if (this.panel == null) {
            // A first call with no overlay runs start, which calls advance again once the overlay
            // exists.
            start();
        } else if (!GameApp.getSession().profile.isFinishTutorial(1)) {
            int tutorial = GameApp.getSession().profile.tutorial;
            // Tutorial numbers beyond the registered count are ignored; steps are looked up by
            // keys 1 to their count.
            if (tutorial <= TutorialDto.tutorials.size) {
                if (GameApp.getSession().profile.isFinishTutorial(tutorial)) {
                    GameApp.getSession().profile.tutorial++;
                    GameApp.getSession().profile.step_tutorial = 1;
                    advance();
                    return;
                }
                ObjectMap<Integer, TutorialStep> steps = TutorialDto.tutorials.get(tutorial).stepTutorials;
                if (GameApp.getSession().profile.step_tutorial <= steps.size) {
                    this.panel.startStep(steps.get(GameApp.getSession().profile.step_tutorial));
                    return;
                }
                // Past the last step: with 15 steps and step_tutorial 16, tutorial becomes 2 at
                // step 1 and tutorial 1 is marked finished, so later calls skip the body once
                // isFinishTutorial(1) reports it.
                GameApp.getSession().profile.tutorial++;
                GameApp.getSession().profile.step_tutorial = 1;
                GameApp.getSession().profile.finishTutorial(tutorial);
            }
        }
    }
}
