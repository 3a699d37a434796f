/*
 * Starts the game twice on the same preferences folder. The first run must finish its first-start
 * setup and save the given money, and the second must load that save without treating itself as a
 * first start.
 */
package com.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.core.model.Session;

import org.junit.Test;

/**
 * The first start loads every asset and gives the starting money; a restart finds the
 * saved session again and gives nothing more.
 */
public class SessionStartTest {
    @Test
    public void firstOpenGiftIsSavedAndRestoredOnRestart() throws Exception {
        // Seconds, the unit of last_bonus.
        long before = System.currentTimeMillis() / 1000;
        GameHarness.start();
        // isFirstOpen is cleared once the first-start setup has run.
        GameHarness.waitFor(() -> !GameApp.getSession().profile.isFirstOpen, 30000);
        Session first = GameApp.getSession();
        assertEquals("10", first.profile.money);
        assertTrue(first.profile.last_bonus >= before);
        assertTrue(GameHarness.onRender(() -> GameApp.getLoader().isLoaded()));
        int lastBonus = first.profile.last_bonus;
        String name = first.profile.name;
        // The money is changed on the render thread, and the stop that follows has to save it.
        GameHarness.onRender(() -> { first.profile.setMoney("25"); return null; });
        GameHarness.stop();

        GameHarness.start();
        // The session is read right after start returns, before the assets finish loading, so the
        // save is already in place at that point.
        Session second = GameApp.getSession();
        assertEquals("25", second.profile.money);
        assertEquals(name, second.profile.name);
        assertFalse(second.profile.isFirstOpen);
        // The bonus time can stay the same or move forward on a restart, but never goes back.
        assertTrue(second.profile.last_bonus >= lastBonus);
        GameHarness.waitFor(() -> GameHarness.onRenderQuietly(() -> GameApp.getLoader().isLoaded()), 30000);
        assertEquals("25", GameApp.getSession().profile.money);
        GameHarness.stop();
    }
}
