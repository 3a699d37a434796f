/*
 * Drives the upgrade popups of one running game with taps through GameHarness, reading a part's
 * level from playData and the balance from profile.money before and after each tap. The helpers
 * set the balance, open and close popups, read button and label text, and work out the expected
 * cost from the per-level price formula. All tests share the game started once in startGame, so
 * the levels each test leaves behind are where the next one begins; for that reason every test
 * reads the current level instead of assuming one.
 */
package com.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.core.utils.hud.HudButton;
import com.game.board.NumberFormatter;
import com.game.popup.AdsPopup;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.math.BigDecimal;

/**
 * Level buttons open the upgrade popups; UPGRADE pays and raises the level; too little money
 * pays nothing; x10, Max, closing. The first shaft is bought as the tutorial asks, then tutorial 1 is
 * marked finished (not tested here: its mask would catch the taps; AdsPopup opens only after it).
 */
public class UpgradeJobsTest {
    @BeforeClass
    public static void startGame() throws Exception {
        GameHarness.start();
        GameHarness.waitForBoard();
        GameHarness.tap("boardGame/grid/underground/newShaft");
        // Like every other change to session state in these tests, this is done through onRender.
        GameHarness.onRender(() -> { GameApp.getSession().profile.finishTutorial(1); return null; });
    }

    @AfterClass
    public static void stopGame() throws Exception {
        GameHarness.stop();
    }

    static void setMoney(String value) throws Exception {
        // The balance is set by sending the header handler an update_money event with the value as
        // a BigDecimal; the tests then read it back from profile.money as a string, so
        // setMoney("5") later reads "5".
        GameHarness.onRender(() -> { GameApp.getHud().sendEvent("headerHandler", "update_money", 0, new BigDecimal(value)); return null; });
    }

    /** Closes the popup and waits for its fade to end, as a player would before the next tap. */
    static void close(String popup) throws Exception {
        GameHarness.tap(popup + "/btnX");
        gone(popup);
    }

    static void gone(String popup) throws Exception {
        // A popup counts as gone once its actor, found by name, has no parent; the wait gives up
        // after 3000 ms.
        GameHarness.waitFor(() -> GameHarness.onRenderQuietly(() -> GameApp.getHud().find(popup, Actor.class).getParent() == null), 3000);
    }

    static BigDecimal money() {
        // profile.money is a decimal string, and BigDecimal keeps every digit, so a value such as
        // 1234567.89 (9 significant digits) subtracts exactly.
        return new BigDecimal(GameApp.getSession().profile.money);
    }

    static String text(String path) throws Exception {
        // Returns the button's label text, such as "UPGRADE\n$..." or "Level\n3", with its line
        // break.
        return GameHarness.onRender(() -> GameApp.getHud().find(path, HudButton.class).getLabel().getText().toString());
    }

    static String plus() throws Exception {
        // The plus_lv label shows how many levels the next upgrade buys, as "+ 1" or "+ 10"; the
        // Max test strips the leading "+ ".
        return GameHarness.onRender(() -> GameApp.getHud().find("elevator/top/plus_lv", Label.class).getText().toString());
    }

    static int level(String part) {
        // Any name other than "elevator" or "warehouse" reads shaft 1.
        return part.equals("elevator") ? GameApp.getSession().playData.getLvElevator()
                : part.equals("warehouse") ? GameApp.getSession().playData.getLvWarehouse() : GameApp.getSession().playData.getLvShaft(1);
    }

    /** One level (data/base.json): 60 x 1.2^exponent for elevator and warehouse, 10 x 1.16^exponent for shaft 1. */
    static double price(String part, int exponent) {
        // The exponent is the level being upgraded from. For example, the elevator from level 1
        // costs 60 x 1.2 = 72, and shaft 1 from level 1 costs 10 x 1.16 = 11.6.
        return part.equals("shaft") ? 10 * Math.pow(1.16, exponent) : 60 * Math.pow(1.2, exponent);
    }

    /** The price of n levels bought from level lv: each level's price, summed. */
    static double price(String part, int lv, int n) {
        double sum = 0;
        // For example, two elevator levels from level 1 cost 72 + 86.4 = 158.4.
        for (int i = 0; i < n; i++) sum += price(part, lv + i);
        return sum;
    }

    /**
     * Each row pairs the level button's path under boardGame/grid with the part's name, which
     * serves both as the popup's name and as the key for level and price.
     */
    static final String[][] PARTS = {{"top/lv_ele", "elevator"}, {"top/lv_ware", "warehouse"}, {"underground/1/lv", "shaft"}};

    @Test
    public void upgradingEachPartPaysItsPriceAndRaisesItsLevelButNotWithTooLittleMoney() throws Exception {
        // more than 7 significant digits: the balance left is exact
        setMoney("1234567.89");
        for (String[] part : PARTS) {
            int lv = level(part[1]);
            BigDecimal before = money();
            GameHarness.tap("boardGame/grid/" + part[0]);
            // Read before the tap: the label must show the price of this upgrade, and that is
            // compared with the amount actually paid.
            String shown = text(part[1] + "/bot/btn_upgrade");
            GameHarness.tap(part[1] + "/bot/btn_upgrade");
            BigDecimal paid = before.subtract(money());
            assertEquals(lv + 1, level(part[1]));
            // The tolerance is loose because the game's price coefficients are floats, not exact
            // decimals.
            assertEquals(price(part[1], lv), paid.doubleValue(), 1e-4); // the code's coefficients are floats
            assertEquals("UPGRADE\n$" + NumberFormatter.format(paid), shown);
            assertEquals("Level\n" + (lv + 1), text("boardGame/grid/" + part[0]));
            // Closed so that the next part's level button can be tapped.
            close(part[1]);
        }
        setMoney("5");
        GameHarness.tap("boardGame/grid/top/lv_ware");
        GameHarness.tap("warehouse/bot/btn_upgrade");
        assertEquals("5", GameApp.getSession().profile.money);
        // The level is still 2, the value the loop above left from a start at 1: with $5 the
        // upgrade neither paid nor raised the level.
        assertEquals(2, level("warehouse"));
        // Instead of upgrading, the shortfall puts the ads popup on the stage.
        assertNotNull(GameHarness.onRender(() -> GameApp.getHud().find("ads", AdsPopup.class).getParent()));
        close("ads");
        close("warehouse");
    }

    @Test
    public void x10AndMaxBuyTheirLevelsAtTheShownPriceAndClosingGoesBackToX1() throws Exception {
        int lv = level("elevator");
        setMoney("100000");
        GameHarness.tap("boardGame/grid/top/lv_ele");
        GameHarness.tap("elevator/bot/x10");
        assertEquals("+ 10", plus());
        GameHarness.tap("elevator/bot/btn_upgrade");
        assertEquals(lv + 10, level("elevator"));
        // Ten levels are bought at once, at the sum of their ten prices.
        assertEquals(price("elevator", lv, 10), 100000 - money().doubleValue(), 0.01);

        GameHarness.tap("elevator/bot/max");
        // The Max mode label gives n, the number of levels the current money covers.
        int n = Integer.parseInt(plus().substring(2));
        BigDecimal before = money();
        String shown = text("elevator/bot/btn_upgrade");
        GameHarness.tap("elevator/bot/btn_upgrade");
        assertTrue(n > 1 && money().signum() >= 0);
        assertEquals(lv + 10 + n, level("elevator"));
        assertEquals("UPGRADE\n$" + NumberFormatter.format(before.subtract(money())), shown);
        // Max buys every level the money covers, at the sum of their prices, and no more
        assertEquals(price("elevator", lv + 10, n), before.subtract(money()).doubleValue(), price("elevator", lv + 10, n) * 1e-5);
        // The balance left is below the next level's price, so Max stopped only because the money
        // ran out.
        assertTrue(money().doubleValue() < price("elevator", lv + 10 + n));

        // Leaves the popup in x10 mode, so that reopening shows whether closing reset it to x1.
        GameHarness.tap("elevator/bot/x10");
        close("elevator");
        GameHarness.tap("boardGame/grid/top/lv_ele");
        assertEquals("+ 1", plus());
        // Back in x1 mode, the button shows the price of one level from the current level.
        assertEquals("UPGRADE\n$" + NumberFormatter.format(BigDecimal.valueOf(price("elevator", level("elevator")))), text("elevator/bot/btn_upgrade"));
        close("elevator");
    }

    @Test
    public void pastTheLastManagerRequirementTheButtonReadsMaxLevelAndBuysNothing() throws Exception {
        setMoney("1000000");
        // Adding 300 levels to each part takes it past the last manager requirement.
        GameHarness.onRender(() -> { GameApp.getSession().playData.upgradeElevator(300); GameApp.getSession().playData.upgradeWarehouse(300); GameApp.getSession().playData.upgradeShaft(1, 300); return null; });
        for (String[] part : PARTS) {
            int lv = level(part[1]);
            GameHarness.tap("boardGame/grid/" + part[0]);
            assertEquals("MAX\nLEVEL", text(part[1] + "/bot/btn_upgrade"));
            GameHarness.tap(part[1] + "/bot/btn_upgrade");
            assertEquals(lv, level(part[1]));
            close(part[1]);
        }
        // The balance is unchanged to the last digit: no part charged anything.
        assertEquals("1000000", GameApp.getSession().profile.money);
        // Takes the 300 levels back off so the shared game keeps its earlier levels.
        GameHarness.onRender(() -> { GameApp.getSession().playData.upgradeElevator(-300); GameApp.getSession().playData.upgradeWarehouse(-300); GameApp.getSession().playData.upgradeShaft(1, -300); return null; });
    }
}
