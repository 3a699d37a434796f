package com.game;

import static com.game.GameHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.core.util.Screen;
import com.game.board.entity.TutorialOverlay;
import com.game.tutorial.Reward;
import com.game.tutorial.TutorialMessage;
import com.game.tutorial.TutorialStep;
import com.game.tutorial.TutorialTarget;

import java.math.BigDecimal;

import org.junit.Test;

/**
 * From a fresh profile the 15 steps of tutorial 1 advance on the events the game sends for
 * the player's taps and money; a restart mid-tutorial resumes by the loading rules.
 */
public class TutorialJobTest {
    static final String UG = "boardGame/grid/underground/";

    static Actor find(Group g, Class<?> type) {
        for (Actor a : g.getChildren()) {
            if (type.isInstance(a)) return a;
            Actor in = a instanceof Group ? find((Group) a, type) : null;
            if (in != null) return in;
        }
        return null;
    }

    /** On the render thread: the tutorial overlay on the stage. */
    static TutorialOverlay overlay() {
        return (TutorialOverlay) find(Screen.getStage().getRoot(), TutorialOverlay.class);
    }

    /** On the render thread: the overlay's message text, or null while it shows none. */
    static String message() {
        Label l = (Label) find(overlay(), Label.class);
        return l == null ? null : l.getText().toString();
    }

    static int step() throws Exception {
        return onRender(() -> GameApp.getSession().profile.step_tutorial);
    }

    static void waitStep(int step) throws InterruptedException {
        waitFor(() -> onRenderQuietly(() -> GameApp.getSession().profile.step_tutorial == step), 20000);
    }

    static void tapTo(String path, int step) throws Exception {
        tap(path);
        waitStep(step);
    }

    static void money(String amount) throws Exception {
        onRender(() -> {
            GameApp.getHud().sendEvent("headerHandler", "update_money", 0, new BigDecimal(amount));
            return null;
        });
    }

    static void restart() throws Exception {
        stop();
        start();
        waitForBoard();
        waitFor(() -> onRenderQuietly(() -> overlay() != null), 10000);
    }

    @Test
    public void stepsAdvanceOnGameEventsAndResumeAfterRestart() throws Exception {
        start();
        waitForBoard();
        waitFor(() -> onRenderQuietly(() -> "LET'S BUY OUR FIRST MINESHAFT".equals(message())), 10000);
        tapTo(UG + "newShaft", 2);
        tapTo(UG + "1/person", 3);
        waitStep(4);                      // the miner reaches the load area
        tapTo(UG + "elevator", 5);
        waitStep(6);                      // the elevator is back
        tapTo("boardGame/grid/top/warehouse", 7);
        money("20");
        waitStep(8);
        tapTo(UG + "1/lv", 9);
        assertTrue(onRender(() -> find(overlay(), ShapeMaskImage.class) != null));
        tapTo("shaft/bot/btn_upgrade", 10);
        tapTo("shaft/btnX", 11);

        restart();                        // shaft 1 at level 2: resumes at step 12
        assertEquals(12, step());
        money("150");
        waitStep(13);
        tapTo(UG + "1/manager_hire", 14);
        tapTo("hire_manager/hire", 15);
        Thread.sleep(1000);               // the hire popup closes
        tap(UG + "1/booster");
        waitFor(() -> onRenderQuietly(() -> GameApp.getSession().profile.isFinishTutorial(1)), 10000);
        assertEquals(2, (int) onRender(() -> GameApp.getSession().profile.tutorial));
        assertEquals(0, (int) onRender(() -> overlay().getChildren().size));

        // A step met before its delay runs shows nothing; a highlighted actor is put back once only.
        TutorialTarget target = new TutorialTarget();
        target.actor = new Actor();
        target.group = new Group();
        onRender(() -> { overlay().startStep(new TutorialStep(null, target, null, null, new Reward(5), null)); return null; });
        waitFor(() -> onRenderQuietly(() -> target.actor.getParent() == overlay()), 3000);
        onRender(() -> {
            overlay().onEvent(5, 0, null);
            target.actor.remove();
            overlay().startStep(new TutorialStep(null, null, new TutorialMessage(new Vector2(), 100, 100, "late"), null, new Reward(5), null));
            overlay().onEvent(5, 0, null);
            return null;
        });
        Thread.sleep(500);
        assertEquals(0, (int) onRender(() -> overlay().getChildren().size));
        assertNull(target.actor.getParent());
        stop();
    }
}
