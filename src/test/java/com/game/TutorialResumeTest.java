package com.game;

import static com.game.GameHarness.*;
import static com.game.TutorialJobTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.core.model.dto.TutorialDto;
import com.core.util.Screen;

import org.junit.Test;

/**
 * The resume rules: a saved step is read back and TutorialController remaps it (10 -> 11) while
 * shaft 1 is unbought; LoadingScreen's rules win once it is (level 1 -> 2, a manager ends tutorial 1).
 */
public class TutorialResumeTest {
    @Test
    public void savedStepResumesByTheLoadingRules() throws Exception {
        start();
        waitForBoard();
        waitFor(() -> onRenderQuietly(() -> message() != null), 10000);
        onRender(() -> { GameApp.getSession().profile.step_tutorial = 10; GameApp.notifySessionListener(); return null; });
        restart();
        waitFor(() -> onRenderQuietly(() -> message() != null), 10000);
        assertEquals(11, step());
        assertEquals("CONTINUE MINING, AND I'LL TEACH YOU SOMETHING NEW ONCE YOU REACH $100", onRender(() -> message()));
        // the step's hand sits in this board's grid, not the one of the first start
        assertTrue(onRender(() -> TutorialDto.tutorials.get(1).stepTutorials.get(11).group.getStage() == Screen.getStage()));

        tap(UG + "newShaft");             // shaft 1 bought, level 1: back to step 2
        restart();
        assertEquals(2, step());

        money("150");
        tap(UG + "1/manager_hire");
        Thread.sleep(1000);
        tap("hire_manager/hire");         // a manager on shaft 1 ends tutorial 1
        waitFor(() -> onRenderQuietly(() -> GameApp.getSession().playData.getSManager(1) > 0), 10000);
        restart();
        Thread.sleep(1500);
        assertEquals(true, onRender(() -> GameApp.getSession().profile.isFinishTutorial(1)));
        assertNull(onRender(() -> message()));
        stop();
    }
}
