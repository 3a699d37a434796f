/*
 * Drives one running game through tests that share it. startGame launches the game once before all
 * tests and stopGame closes it after them, and NAME_ASCENDING ordering makes each test start from
 * the board, money and save the previous one left. Test code reaches actors and the session
 * through on, which runs a task on the render thread and returns its result, and until, which
 * polls a render-thread condition until it holds. Actors are found by slash-separated HUD paths
 * built on the U and TOP prefixes. saved reads back what the game wrote to its preferences file.
 */
package com.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.BufferUtils;
import com.badlogic.gdx.utils.Json;
import com.core.util.GUtils;
import com.core.model.Session;
import com.core.utils.hud.HudButton;
import com.game.board.NumberFormatter;
import com.game.board.economy.EconomyConfig;
import com.game.board.state.MineManager;
import com.game.mining.Shaft;
import com.game.screen.GameScreen;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.lwjgl.opengl.GL11;

import java.io.FileInputStream;
import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.util.Properties;
import java.util.concurrent.Callable;

/**
 * The board on one game in a new player's order (start, miner, elevator, car as the tutorial
 * asks; then the rules for costs and capacity, managers, new shafts, settings, a restart). After the
 * car, tutorial 1 is marked finished and the ad bonus timer stopped (not tested here: the mask and the
 * floating ad would catch later taps).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BoardJobsTest {
    /**
     * Path prefixes for the two halves of the board grid; a shaft's parts sit under U plus its
     * number, as in U + "1/person".
     */
    static final String U = "boardGame/grid/underground/", TOP = "boardGame/grid/top/";

    @BeforeClass
    public static void startGame() throws Exception {
        // Blocks until the board group exists, so the first test can already look up board actors
        // by path.
        GameHarness.start();
        GameHarness.waitForBoard();
    }

    @AfterClass
    public static void stopGame() throws Exception {
        GameHarness.stop();
    }

    /**
     * Rethrows whatever the task throws and gives up after the 20 seconds GameHarness.onRender
     * waits.
     */
    static <T> T on(Callable<T> task) throws Exception {
        return GameHarness.onRender(task);
    }

    static Actor at(String path) {
        // Returns null when no actor has that path; inside until the resulting exception only
        // counts as not yet true.
        return GameApp.getHud().find(path, Actor.class);
    }

    static void until(Callable<Boolean> condition, long millis) throws InterruptedException {
        // The condition runs on the render thread about every 50 ms, and any exception it throws
        // counts as false. After millis without success an AssertionError reports a timeout.
        GameHarness.waitFor(() -> GameHarness.onRenderQuietly(condition), millis);
    }

    /** True when a visible label at or under the path shows the text. */
    static boolean shows(String path, String text) {
        return shows(at(path), text);
    }

    static boolean shows(Actor a, String text) {
        // An invisible actor hides its whole subtree, so the children are not searched.
        if (!a.isVisible()) return false;
        // The text must match exactly, so "10" does not match a label showing "100".
        if (a instanceof Label && ((Label) a).getText().toString().equals(text)) return true;
        if (a instanceof Group) for (Actor c : ((Group) a).getChildren()) if (shows(c, text)) return true;
        return false;
    }

    static void setMoney(String value) throws Exception {
        // The money goes through the header handler's event, so the header text and the upgrade
        // arrows react as they do to earned money.
        on(() -> { GameApp.getHud().sendEvent("headerHandler", "update_money", 0, new BigDecimal(value)); return null; });
    }

    static double money() {
        // Reads the session's money string off the render thread; it is parsed as a double, so
        // comparisons with whole numbers are exact only while the value stays small.
        return Double.parseDouble(GameApp.getSession().profile.money);
    }

    static Session saved() throws Exception {
        Properties prefs = new Properties();
        try (FileInputStream in = new FileInputStream(GameHarness.prefsFile("com.billyadventure"))) {
            // The preferences file is XML properties, and the session is a JSON string under the
            // "session" key.
            prefs.loadFromXML(in);
        }
        return new Json().fromJson(Session.class, prefs.getProperty("session"));
    }

    static void hire(String path) throws Exception {
        GameHarness.tap(path);
        GameHarness.tap("hire_manager/hire");
        // The hire popup counts as closed once it has been removed from its parent.
        until(() -> at("hire_manager").getParent() == null, 3000);
    }

    @Test
    public void a_job1_loadingSwitchesToGameScreenWithBoardAndHeader() throws Exception {
        assertTrue(GameApp.instance.getScreen() instanceof GameScreen);
        for (String part : new String[]{U + "elevator", TOP + "warehouse", U + "newShaft", "header/setting"})
            assertTrue(part, on(() -> at(part).getStage() != null));
        // Waits until the header's top edge meets the HUD's height, that is, the header sits at
        // the top of the screen.
        until(() -> at("header").getTop() == GameApp.getHud().getHeight(), 3000);
    }

    @Test
    public void a_textSpriteOfAGameFontHoldsTheText() throws Exception {
        assertTrue(on(() -> {
            Texture text = GUtils.createTextSprite(GameApp.getLoader().getFont("font_vari"), "Gold");
            // Four bytes per pixel, since the texture is read back as unsigned-byte RGBA.
            ByteBuffer pixels = BufferUtils.newByteBuffer(text.getWidth() * text.getHeight() * 4);
            text.bind();
            GL11.glGetTexImage(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, pixels);
            // The texture is disposed only after glGetTexImage has copied its pixels.
            text.dispose();
            // Starting at index 3 and stepping by 4 visits only the alpha bytes; a 2x1 texture has
            // 8 bytes with alpha at 3 and 7. Any non-zero alpha means some glyph pixel was drawn.
            for (int i = 3; i < pixels.capacity(); i += 4)
                if (pixels.get(i) != 0) return true;
            return false;
        }));
    }

    @Test
    public void b_job3_tappedMinerMinesWalksAndFillsTheShaftBox() throws Exception {
        GameHarness.tap(U + "newShaft");
        // The miner's resting X is taken before the tap, so its walk to the left can be measured.
        float rest = on(() -> at(U + "1/person").getX());
        GameHarness.tap(U + "1/person");
        // Right after the tap the progress bar shows and the miner ignores further taps until the
        // trip is done.
        assertTrue(on(() -> at(U + "1/person/pb").isVisible() && !at(U + "1/person").isTouchable()));
        until(() -> at(U + "1/person").getX() < rest - 100, 5000);
        until(() -> shows(U + "1", "10"), 5000);
        // The miner becomes touchable again only when it is back at rest.
        until(() -> at(U + "1/person").isTouchable(), 5000);
    }

    @Test
    public void c_job4_tappedElevatorLoadsTheShaftAndUnloadsAtTheTop() throws Exception {
        // The elevator rests at the top, so moving down makes its Y smaller.
        float top = on(() -> at(U + "elevator").getY());
        GameHarness.tap(U + "elevator");
        until(() -> at(U + "elevator").getY() < top, 2000);
        // The 10 gold must show at the top and no longer in shaft 1, so the load was moved rather
        // than copied.
        until(() -> shows(TOP + "gold_ele", "10") && !shows(U + "1", "10"), 8000);
        // Float positions are compared within 0.01, because the elevator may not end exactly on
        // its start Y.
        until(() -> Math.abs(at(U + "elevator").getY() - top) < 0.01f && at(U + "elevator").isTouchable(), 3000);
    }

    @Test
    public void d_job5_tappedCarBringsTheGoldToTheHeaderWithCoinsAndItIsSaved() throws Exception {
        // Coins fly as extra children of the board group: at least ten appear, and all are removed
        // again once the money has arrived.
        int children = on(() -> ((Group) at("boardGame")).getChildren().size);
        GameHarness.tap(TOP + "warehouse");
        until(() -> ((Group) at("boardGame")).getChildren().size >= children + 10, 10000);
        until(() -> money() == 10 && shows("header/money", "10"), 3000);
        until(() -> ((Group) at("boardGame")).getChildren().size == children && shows(TOP + "gold_ele", "0"), 3000);
        // The delivery is already in the preferences file, not only in memory.
        assertEquals(10, Double.parseDouble(saved().profile.money), 0);
        on(() -> { GameApp.getSession().profile.finishTutorial(1); GameApp.getGameScreen().setBonusPending(false); return null; });
    }

    @Test
    public void e_upgradeArrowsShowOnceTheMoneyCoversThePrice() throws Exception {
        // shaft 1: 10 x 1.16; elevator and warehouse: 60 x 1.2 (data/base.json)
        for (String[] step : new String[][]{{"11", "false", "false"}, {"12", "true", "false"}, {"73", "true", "true"}}) {
            setMoney(step[0]);
            assertEquals(step[1], "" + on(() -> ((HudButton) at(U + "1/lv")).getImage().isVisible()));
            assertEquals(step[2], "" + on(() -> at(TOP + "noti_ele").isVisible()));
            assertEquals(step[2], "" + on(() -> at(TOP + "noti_ware").isVisible()));
        }
    }

    @Test
    public void f_levelsScaleCapacityAndLoadsStopAtCapacity() throws Exception {
        // These events leave shaft 1 at level 50 and the elevator at level 3, the levels j_job2
        // later reads back from the save.
        on(() -> { GameApp.getHud().sendEvent("boardHandler", "upgrade_shaft", 1, 49); GameApp.getHud().sendEvent("boardHandler", "upgrade_elevator", 2, null); return null; });
        MineManager mine = MineManager.getInstance();
        // The float literal 1.07f is not exactly 1.07, so the expected factor carries the same
        // rounding; 1.07f to the 49th power is about 27.53, which gives a capacity near 275 and a
        // load near 138.
        double level = Math.pow(1.07f, 49);
        assertEquals(10 * level, mine.getShaft(1).getCapacity().doubleValue(), 1e-3);
        assertEquals(5 * level, mine.getShaft(1).getLoadAmount().doubleValue(), 1e-3);
        assertEquals("mining 2 s, walk 3 s", 5, mine.getShaft(1).miningDuration() + mine.getShaft(1).moveDuration(), 1e-4);
        // a shaft with profit x2 and speed x1.5 applies each once, as after an upgrade: walk 2 x 1.5 + 1, yield 10 x 2
        Shaft rated = new Shaft(9, 2, BigDecimal.valueOf(5), BigDecimal.TEN, 2, 1.5f);
        assertEquals(4, rated.moveDuration(), 1e-6);
        assertEquals(20, rated.getYield().doubleValue(), 1e-6);
        // Two elevator levels at x1.3 each: 100 x 1.69 = 169.
        assertEquals(100 * Math.pow(1.3f, 2), mine.elevator.getCapacity().doubleValue(), 1e-3);
        BigDecimal yield = mine.getShaft(1).getYield(), capacity = mine.elevator.getCapacity();
        GameHarness.tap(U + "1/person");
        until(() -> shows(U + "1", NumberFormatter.format(yield)), 8000);
        GameHarness.tap(U + "elevator");
        until(() -> shows(TOP + "gold_ele", NumberFormatter.format(capacity)), 10000);
        // The mined yield is more than one elevator load, so the shaft keeps what the elevator
        // could not take.
        assertTrue(shows(U + "1", NumberFormatter.format(yield.subtract(capacity))));
        double before = money();
        GameHarness.tap(TOP + "warehouse");
        until(() -> money() > before, 15000);
        // The car takes the warehouse's 120 out of the 169 the elevator brought up.
        assertEquals("the car carries 120", before + 120, money(), 1e-6);
        // 169 - 120 = 49 stays at the top for a later trip.
        assertTrue(on(() -> shows(TOP + "gold_ele", NumberFormatter.format(capacity.subtract(BigDecimal.valueOf(120))))));
    }

    @Test
    public void g_job9_incomePerSecondShowsWithEveryManagerAndTheWorkGoesOnByItself() throws Exception {
        setMoney("10000");
        hire(U + "1/manager_hire");
        hire(TOP + "hire_ele_manager");
        // With only the shaft and elevator managers, the income per second stays hidden.
        assertFalse(on(() -> at("header/money_per_sec").isVisible()));
        hire(TOP + "hire_ware_manager");
        // Expected rate: the shaft's gold per trip divided by ten, formatted and followed by "/s".
        String perSec = NumberFormatter.format(MineManager.getInstance().getShaft(1).getTripGold().divide(BigDecimal.TEN)) + "/s";
        assertTrue(on(() -> shows("header/money_per_sec", perSec)));
        double before = money();
        // The progress bar hides at the end of a trip and shows again when the manager starts the
        // next one without a tap.
        until(() -> !at(U + "1/person/pb").isVisible(), 3000);
        until(() -> at(U + "1/person/pb").isVisible(), 8000);
        // Money grows although the car is never tapped, so the warehouse manager is running it.
        until(() -> money() > before, 12000);
    }

    @Test
    public void h_job8_newShaftWithEnoughMoneyOnlyFromTheFourthThroughAnAdThenReset() throws Exception {
        // Runs on the render thread through on, or directly inside until, whose condition already
        // runs there.
        Callable<Integer> owned = () -> MineManager.getInstance().shafts.getShafts().size;
        setMoney("249");
        GameHarness.tap(U + "newShaft");
        assertEquals(1, (int) on(owned));
        // With 249 the tap buys nothing and the money is untouched.
        assertEquals(249, money(), 0);
        setMoney("250");
        GameHarness.tap(U + "newShaft");
        assertEquals(2, (int) on(owned));
        // 250 buys shaft 2 and leaves exactly 0, so the price was exactly 250.
        assertEquals(0, money(), 0);
        // After the purchase the button shows the next price, and the new shaft starts at level 1.
        assertTrue(on(() -> shows(U + "newShaft", "New Shaft\n$6K") && shows(U + "2", "Level\n1")));
        setMoney("1E+30");
        GameHarness.tap(U + "newShaft");
        GameHarness.tap(U + "newShaft");
        // Two taps with plenty of money give only a third shaft; the fourth arrives after its ad,
        // within 3 seconds.
        assertEquals("the 4th waits for the ad", 3, (int) on(owned));
        until(() -> owned.call() == 4, 3000);
        while (!on(() -> at("boardGame/grid/reset").isVisible())) {
            GameHarness.tap(U + "newShaft");
            // Each round waits until the buy button is back in the tree or the reset button has
            // replaced it.
            until(() -> at(U + "newShaft").getParent() != null || at("boardGame/grid/reset").isVisible(), 3000);
        }
        // The loop ends only when the reset button shows, and by then all 15 shafts are owned.
        assertEquals(15, (int) on(owned));
        assertTrue(GameApp.getSession().playData.getUnlockShaft(6) && GameApp.getSession().playData.getUnlockShaft(11));
        assertTrue(on(() -> shows("boardGame/grid/reset", "Upgrade")));
    }

    @Test
    public void i_job11_gearOpensSettingsWhoseTogglesApplyAndAreSaved() throws Exception {
        GameHarness.tap("header/setting");
        until(() -> at("setting/sound").getStage() != null, 2000);
        // Sound and music start switched on.
        assertTrue(on(() -> ((CheckBox) at("setting/sound")).isChecked() && ((CheckBox) at("setting/music")).isChecked()));
        GameHarness.tap("setting/sound");
        GameHarness.tap("setting/music");
        assertFalse(GameApp.getSession().setting.soundOn || GameApp.getSession().setting.musicOn);
        assertFalse(on(() -> ((CheckBox) at("setting/sound")).isChecked() || ((CheckBox) at("setting/music")).isChecked()));
        // Both toggles are already in the save before the panel is closed.
        assertFalse(saved().setting.soundOn || saved().setting.musicOn);
        GameHarness.tap("setting/btnX");
        // The close button takes the settings panel off the stage.
        until(() -> at("setting/sound").getStage() == null, 3000);
    }

    @Test
    public void j_job2_restartRestoresMoneyLevelsManagersShaftsAndSettings() throws Exception {
        // Seconds, the same unit as last_online.
        long exit = System.currentTimeMillis() / 1000;
        // With an ad on screen pause keeps the old time; closing the game (dispose) still saves it.
        EconomyConfig.adShowing = true;
        GameHarness.stop();
        // Cleared before the next start, so pausing in the new run saves its time again.
        EconomyConfig.adShowing = false;
        assertTrue(saved().profile.last_online >= exit);
        String money = GameApp.getSession().profile.money;
        // A new process starts without the old model.
        java.lang.reflect.Field instance = MineManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);

        GameHarness.start();
        GameHarness.waitForBoard();
        Session s = GameApp.getSession();
        // The money string must survive unchanged, with no rounding through a number.
        assertEquals(money, s.profile.money);
        // Level 50 and level 3 come from the upgrade events in
        // f_levelsScaleCapacityAndLoadsStopAtCapacity.
        assertTrue(s.playData.getLvShaft(1) == 50 && s.playData.getLvElevator() == 3);
        // All three managers hired in g_job9 are still hired.
        assertTrue(s.playData.getSManager(1) == 1 && s.playData.getEManager() == 1 && s.playData.getWManager() == 1);
        assertFalse(s.setting.soundOn || s.setting.musicOn);
        assertEquals(15, (int) on(() -> MineManager.getInstance().shafts.getShafts().size));
        // The capacity is worked out again from the level: 10 x 1.07f^49, about 275.
        assertEquals(10 * Math.pow(1.07f, 49), MineManager.getInstance().getShaft(1).getCapacity().doubleValue(), 1e-3);
        // The restored values also have to appear on screen, with the managers and the reset
        // button visible.
        assertTrue(on(() -> shows("header/money", NumberFormatter.format(new BigDecimal(money))) && shows(U + "1/lv", "Level\n50")
                && shows(TOP + "lv_ele", "Level\n3") && at(TOP + "ele_manager").isVisible() && at(U + "1/manager").isVisible()
                && at("boardGame/grid/reset").isVisible()));
    }
}
