/*
 * Holds shared font names, tuning defaults and bonus flags as statics. The getters read economy
 * coefficients and bonus limits from the platform's string and int settings, falling back to the
 * defaults here. Two helpers map an aligned point of an actor into stage coordinates.
 */
package com.game.board.economy;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.game.GameApp;

public class EconomyConfig {
    public static String fontVari = "font_vari";
    public static String fontVariNoStr = "font_vari_no_str";
    public static String fontTitle = "font_title";
    public static float mineProductCoefDefault = 1.07f;
    public static float minePriceCoefDefault = 1.16f;
    public static float otherProductCoefDefault = 1.3f;
    public static float otherPriceCoefDefault = 1.2f;
    public static float investorProfitDefault = 0.02f;
    /**
     * Bonus state shared across screens; AdsBonusWidget clears bonusReady when its bonus ends.
     */
    public static boolean bonusReady;
    public static boolean bonusPaused;
    public static boolean adShowing;
    private static final Vector2 tempVector = new Vector2();

    public static Vector2 stageOffset(Actor source, float dx, float dy, int alignment) {
        // cpy returns a fresh Vector2, so each caller owns its result and tempVector itself is
        // left unchanged.
        Vector2 result = tempVector.cpy();
        // getX(alignment) minus getX() is the aligned point's local offset: Align.center on a
        // 100-wide actor gives 50, then dx is added before the conversion to stage space.
        result.set((source.getX(alignment) + dx) - source.getX(), (source.getY(alignment) + dy) - source.getY());
        return source.localToStageCoordinates(result);
    }

    public static Vector2 stageCoords(Actor source, int alignment) {
        Vector2 local = tempVector.cpy();
        local.set(source.getX(alignment) - source.getX(), source.getY(alignment) - source.getY());
        return source.localToStageCoordinates(local);
    }

    public static float getInvestorProfit() {
        // Defaults are passed as text, so "" + 0.02f gives "0.02"; a stored value that is not a
        // number makes parseFloat throw NumberFormatException.
        return Float.parseFloat(GameApp.getPlatform().getString("investor_profit", "" + investorProfitDefault));
    }

    public static int getLimitTimeBonus() {
        return GameApp.getPlatform().getInt("limit_time_bonus", 43200);
    }

    public static int getMaxBonus() {
        return GameApp.getPlatform().getInt("max_bonus", 11);
    }

    public static int getMinBonus() {
        return GameApp.getPlatform().getInt("min_bonus", 5);
    }

    public static float getMinePriceCoef() {
        return Float.parseFloat(GameApp.getPlatform().getString("mine_price_coef", "" + minePriceCoefDefault));
    }

    public static float getMineProductCoef() {
        return Float.parseFloat(GameApp.getPlatform().getString("mine_product_coef", "" + mineProductCoefDefault));
    }

    public static float getOtherPriceCoef() {
        return Float.parseFloat(GameApp.getPlatform().getString("other_price_coef", "" + otherPriceCoefDefault));
    }

    public static float getOtherProductCoef() {
        return Float.parseFloat(GameApp.getPlatform().getString("other_product_coef", "" + otherProductCoefDefault));
    }

    public static long getTimeBonus() {
        // Stored in seconds, returned in milliseconds: the default 60 becomes 60000.
        return Long.parseLong(GameApp.getPlatform().getString("time_bonus", "60")) * 1000;
    }
}
