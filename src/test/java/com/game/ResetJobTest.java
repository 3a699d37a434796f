package com.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.core.utils.hud.HudButton;
import com.game.board.state.MineManager;
import com.game.screen.GameScreen;
import com.game.screen.LoadingScreen;

import java.math.BigDecimal;
import org.junit.Test;

/**
 * With every shaft owned the reset button asks first; NO closes, YES (through the ad) resets
 * the progress, adds the investor profit and comes back through the loading screen.
 */
public class ResetJobTest {
    @Test
    public void resetStartsOverAtTheFirstShaftWithTheInvestorProfit() throws Exception {
        AdsJobsTest.returnWithManagers();
        GameHarness.onRender(() -> { GameApp.getHud().sendEvent("headerHandler", "update_money", 0, new BigDecimal("1e22")); return null; });
        for (int i = 0; i < 30 && !GameHarness.onRender(() -> GameApp.getHud().find("boardGame/grid/reset", Actor.class).isVisible()); i++)
            AdsJobsTest.buyShaft();
        assertEquals(15, MineManager.getInstance().shafts.getShafts().size);
        GameHarness.tap("boardGame/grid/reset");
        AdsJobsTest.tapAndWait("reset/no");
        assertFalse(AdsJobsTest.onStage("reset/ok"));

        int shown = AdsJobsTest.shown;
        GameHarness.tap("boardGame/grid/reset");
        GameHarness.tap("reset/ok");
        GameHarness.waitFor(() -> GameApp.instance.getScreen() instanceof LoadingScreen, 3000);
        long start = System.currentTimeMillis();
        assertEquals(shown + 1, AdsJobsTest.shown);
        assertEquals(0.02f, GameApp.getSession().playData.investorProfit, 1e-6);
        assertEquals("10", GameApp.getSession().profile.money);
        GameHarness.waitFor(() -> GameApp.instance.getScreen() instanceof GameScreen, 5000);
        assertTrue(System.currentTimeMillis() - start > 800);
        assertEquals(0, MineManager.getInstance().shafts.getShafts().size);
        assertTrue(GameHarness.onRender(() -> GameApp.getHud().find("boardGame/grid/underground/newShaft", HudButton.class).getLabel().getText().toString()).contains("$10"));
        // the model is rebuilt with the profit: elevator capacity 100 becomes 102
        assertEquals(102, MineManager.getInstance().elevator.getCapacity().doubleValue(), 1e-3);
        // and keeps it through an upgrade: level 2 gives 100 x 1.3 x 1.02 and 120 x 1.3 x 1.02
        GameHarness.onRender(() -> { GameApp.getHud().sendEvent("boardHandler", "upgrade_elevator", 1, null); GameApp.getHud().sendEvent("boardHandler", "upgrade_warehouse", 1, null); return null; });
        assertEquals(132.6, MineManager.getInstance().elevator.getCapacity().doubleValue(), 1e-3);
        assertEquals(159.12, MineManager.getInstance().warehouse.getCapacity().doubleValue(), 1e-3);
    }
}
