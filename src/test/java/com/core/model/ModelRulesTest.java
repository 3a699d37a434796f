/*
 * Exercises the save-model classes directly, without a running game. Only a file backend is
 * installed. The tests check a new profile's defaults, reBalance repairing a session parsed from
 * sparse JSON, the upgrade and manager counters, the seven-day gift cycle, and elapsed-time
 * formatting.
 */
package com.core.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Files;
import com.badlogic.gdx.utils.Json;
import com.core.model.composite.DailyGift;
import com.core.model.composite.PlayData;
import com.core.model.composite.Profile;
import com.core.util.GUtils;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The model rules the saved session rests on: defaults, repair after loading, resets and the small
 * counters.
 */
public class ModelRulesTest {
    @BeforeClass
    public static void files() {
        // Lwjgl3Files gives Gdx.files a backend without starting an Lwjgl3Application.
        Gdx.files = new Lwjgl3Files();
    }

    @Test
    public void newProfileHasANameFromTwoLinesAndStartsTheFirstTutorial() {
        Profile profile = Profile.ofDefault();
        // The generated name is two words separated by a single space.
        assertTrue(profile.name.matches("\\S+ \\S+"));
        assertTrue(profile.isFirstOpen);
        assertEquals("0", profile.money);
        assertEquals(1, profile.step_tutorial);
        assertFalse(profile.isFinishTutorial(1));
        profile.finishTutorial(1);
        assertTrue(profile.isFinishTutorial(1));
    }

    @Test
    public void reBalanceRepairsAStoredSessionWithMissingParts() {
        // The JSON leaves out most fields and stores out-of-range ones: elevator level 0, a
        // negative investorProfit and step_tutorial -3.
        Session session = new Json().fromJson(Session.class,
                "{profile:{money:\"5\",step_tutorial:-3,tutorial:2,tutorials:{}},playData:{lv_elevator:0,investorProfit:-1}}");
        // Both parts need reBalance before they are read. The assertions show lv_elevator raised
        // from 0 to 1, investorProfit clamped to 0, step_tutorial set to 1, money "5" kept and a
        // name filled in.
        session.playData.reBalance();
        session.profile.reBalance();
        assertEquals(1, session.playData.lv_elevator);
        assertEquals(0f, session.playData.investorProfit, 0);
        // A shaft missing from the stored data reads as level 0, and Shaft0's speed profit reads
        // as 1.
        assertEquals(0, session.playData.getLvShaft(3));
        assertEquals(1f, session.playData.getSpeedProfit("Shaft0"), 0);
        assertEquals(1, session.profile.step_tutorial);
        assertEquals("5", session.profile.money);
        assertNotNull(session.profile.name);
    }

    @Test
    public void upgradesAddLevelsAndManagersCount() {
        PlayData data = PlayData.ofDefault();
        // Upgrades add to the level: 10 and then 1 give 11.
        data.upgradeShaft(2, 10);
        data.upgradeShaft(2, 1);
        data.upgradeSManager(2);
        data.upgradeEManager();
        assertEquals(11, data.getLvShaft(2));
        assertEquals(1, data.getSManager(2));
        assertEquals(1, data.getEManager());
        assertEquals(0, data.getWManager());
    }

    @Test
    public void dailyGiftCyclesThroughSevenDays() {
        DailyGift gift = DailyGift.ofDefault();
        // After receiveGift(1) and six newDay calls the gift is on day 7 and not yet received;
        // upDay from day 7 wraps round to day 1.
        gift.receiveGift(1);
        for (int i = 0; i < 6; i++) gift.newDay();
        assertEquals(7, gift.getDayGift());
        assertFalse(gift.getIsReceiveGift());
        gift.upDay();
        assertEquals(1, gift.getDayGift());
    }

    @Test
    public void elapsedTimeDropsWholeDays() {
        // 3723000 ms is 1 h 2 min 3 s. 25 h shows as 01Hr because whole days are dropped.
        assertEquals("01:02:03", GUtils.msToTime(3723000));
        assertEquals("01Hr00Min00Sec", GUtils.msToTimeWithUnits(25 * 3600 * 1000L));
    }
}
