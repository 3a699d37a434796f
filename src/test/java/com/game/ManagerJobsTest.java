package com.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.game.board.NumberFormatter;
import com.game.board.state.MineManager;

import org.junit.Test;

import java.math.BigDecimal;

/**
 * A hired shaft manager runs the miner without taps, also after a restart; ManagerPopup shows
 * the level requirement, then levels up; boost halves the durations and counts down. Tutorial 1 is
 * marked finished after the first shaft is bought (not tested here: its mask would catch the taps).
 */
public class ManagerJobsTest {
    static final String SHAFT = "boardGame/grid/underground/1/";

    static boolean visible(String path) throws Exception {
        return GameHarness.onRender(() -> GameApp.getHud().find(path, Actor.class).isVisible());
    }

    static void waitForMinerToWalk() throws Exception {
        float rest = GameHarness.onRender(() -> GameApp.getHud().find(SHAFT + "person", Actor.class).getX());
        GameHarness.waitFor(() -> GameHarness.onRenderQuietly(() -> GameApp.getHud().find(SHAFT + "person", Actor.class).getX() != rest), 10000);
    }

    static String countdown(String path) throws Exception {
        GameHarness.waitFor(() -> GameHarness.onRenderQuietly(() -> GameApp.getHud().find(path, Actor.class).isVisible()), 3000);
        return GameHarness.onRender(() -> GameApp.getHud().find(path, Label.class).getText().toString());
    }

    @Test
    public void hiredManagersRunTheirPartLevelUpAndBoost() throws Exception {
        GameHarness.start();
        GameHarness.waitForBoard();
        GameHarness.tap("boardGame/grid/underground/newShaft");
        GameHarness.onRender(() -> { GameApp.getSession().profile.finishTutorial(1); return null; });
        UpgradeJobsTest.setMoney("12345678.5"); // more than 7 significant digits: the balance left is exact

        GameHarness.tap(SHAFT + "manager_hire");
        assertEquals("100", UpgradeJobsTest.text("hire_manager/hire"));
        GameHarness.tap("hire_manager/hire");
        assertEquals(1, GameApp.getSession().playData.getSManager(1));
        assertEquals(0, new BigDecimal("12345578.5").compareTo(UpgradeJobsTest.money()));
        assertTrue(visible(SHAFT + "manager") && visible(SHAFT + "booster"));
        waitForMinerToWalk();

        // Below the shaft level the next manager needs, ManagerPopup shows the requirement only.
        GameHarness.tap(SHAFT + "manager");
        assertFalse(visible("manager/upgrade"));
        UpgradeJobsTest.close("manager");
        GameHarness.tap(SHAFT + "lv");
        GameHarness.tap("shaft/bot/x10");
        GameHarness.tap("shaft/bot/btn_upgrade");
        UpgradeJobsTest.close("shaft");
        Thread.sleep(1100); // the tapped manager ignores taps for 1 s
        GameHarness.tap(SHAFT + "manager");
        assertTrue(visible("manager/upgrade"));
        String shown = UpgradeJobsTest.text("manager/upgrade");
        BigDecimal before = UpgradeJobsTest.money();
        GameHarness.tap("manager/upgrade");
        UpgradeJobsTest.gone("manager");
        assertEquals(2, GameApp.getSession().playData.getSManager(1));
        assertEquals("UPGRADE\n" + NumberFormatter.format(before.subtract(UpgradeJobsTest.money())), shown);

        float duration = MineManager.getInstance().getShaft(1).miningDuration();
        GameHarness.tap(SHAFT + "booster");
        assertEquals(duration / 2, MineManager.getInstance().getShaft(1).miningDuration(), 1e-4);
        assertTrue(countdown(SHAFT + "time").matches("0:[23]\\d"));
        assertFalse(visible(SHAFT + "booster"));

        // The elevator manager hired now gets its boost button too.
        GameHarness.tap("boardGame/grid/top/hire_ele_manager");
        GameHarness.tap("hire_manager/hire");
        UpgradeJobsTest.gone("hire_manager");
        assertEquals(1, GameApp.getSession().playData.getEManager());
        GameHarness.tap("boardGame/grid/top/ele_booster");
        assertTrue(countdown("boardGame/grid/top/ele_time").matches("0:[23]\\d"));

        GameHarness.stop();
        GameHarness.start();
        GameHarness.waitForBoard();
        assertEquals(2, GameApp.getSession().playData.getSManager(1));
        waitForMinerToWalk();
        GameHarness.stop();
    }
}
