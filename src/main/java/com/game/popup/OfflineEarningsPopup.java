/*
 * Shows the earnings collected while the player was away and pays them into the money shown by the
 * header. A "show" event carries a BigDecimal amount per second. handleEvent turns it into a
 * capped away time and a halved total, which it keeps in earnings. Then "hide" (the OK button) or
 * a granted rewarded ad ("ads", the x2 button) sends the new money total to headerHandler and
 * fades the popup out. A "show" event must come before either of them, since both add earnings.
 */
package com.game.popup;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.core.util.AudioPlayer;
import com.core.util.GUtils;
import com.core.utils.hud.builder.ButtonBuilder;
import com.core.utils.hud.builder.ImageBuilder;
import com.core.utils.hud.builder.LabelBuilder;
import com.core.utils.hud.skin.ActorEventListener;
import com.game.GameApp;
import com.game.board.NumberFormatter;
import com.game.board.economy.EconomyConfig;

import java.math.BigDecimal;
import java.math.MathContext;

public class OfflineEarningsPopup extends BasePopup implements ActorEventListener {
    /**
     * Overwritten on each "show" event with the away time, formatted from whole seconds.
     */
    Label timeLabel;
    Label earningsLabel;
    /**
     * Holds the per-second amount passed with "show" and, from then on, the computed payout; it
     * stays null until the first "show", and the rewarded-ad path doubles it in place.
     */
    BigDecimal earnings;

    @Override
    void registerHandlers() {
        // Clicks on the children named "ok" and "ads" reach this object's handleEvent as "hide"
        // and "ads" through the offlineHandler name registered here.
        GameApp.getHud().register("offline", this);
        GameApp.getHud().registerHandler("offlineHandler", this);

        GameApp.getHud().bindClick("offline/ok", "offlineHandler", "hide", 0, null);
        GameApp.getHud().bindClick("offline/ads", "offlineHandler", "ads", 0, null);
    }

    @Override
    void buildLayout() {
        // The 450 by 420 size also sets the inner frame below: 410 wide and 420 / 2 - 20 = 190
        // tall, raised 30 from the centre.
        setSize(450, 420);
        setOrigin(Align.center);
        ImageBuilder.create()
                .ninePatch("popup", 35, 35, 35, 35)
                .size(getWidth(), getHeight())
                .align(Align.center)
                .parent(this)
                .build();

        ImageBuilder.create()
                .ninePatch("frame", 23, 23, 23, 23)
                .size(getWidth() - 40, getHeight() / 2 - 20)
                .offset(0, 30)
                .align(Align.center)
                .parent(this)
                .build();

        LabelBuilder.create()
                .text("OFFLINE EARNINGS")
                .font(EconomyConfig.fontTitle)
                .color("fff32a")
                .offset(0, -15)
                .align(Align.center | Align.top)
                .parent(this)
                .wrap(false)
                .build();

        // The texts given to both labels here are seen only until a "show" event overwrites them;
        // [YELLOW]...[] is libGDX colour markup.
        timeLabel = (Label) LabelBuilder.create()
                .text("[YELLOW]YOU'VE BEEN AWAY FOR:[]\n 0 Hr 0 Min 24 Sec")
                .fontScale(0.5f)
                .offset(0, 80)
                .align(Align.center)
                .parent(this).wrap(false).build();


        earningsLabel = (Label) LabelBuilder.create()
                .text("[YELLOW]YOU'VE EARNED:[]\n $234.32M")
                .fontScale(0.5f)
                .offset(0, -10)
                .align(Align.center)
                .parent(this).wrap(false).build();


        // The two 180-wide buttons sit 100 left and right of centre, leaving a 20-pixel gap; their
        // names "ok" and "ads" end the paths bound in registerHandlers.
        ButtonBuilder.create()
                .label("OK",
                        EconomyConfig.fontVariNoStr,
                        0, 3, Align.center)
                .labelScale(0.8f)
                .ninePatch("btn_small_yellow", 20, 20, 19, 27)
                .size(180, 80)
                .offset(-100, 25).align(Align.center | Align.bottom)
                .parent(this)
                .name("ok")
                .build();


        ButtonBuilder.create()
                .label("x2",
                        EconomyConfig.fontVariNoStr,
                        10, 3, Align.center)
                .labelScale(0.8f)
                .scaledIcon("ic_ads", 10,
                        2,
                        Align.center | Align.left, 0.8f, 0.8f)
                .ninePatch("btn_small_green", 20, 20, 19, 27)
                .size(180, 80)
                .offset(100, 25).align(Align.center | Align.bottom)
                .parent(this)
                .name("ads")
                .build();
    }

    @Override
    public void handleEvent(Actor actor, String action, int code, Object data) {
        switch (action) {
            case "show" -> {
                // last_online is in seconds, so it is scaled to milliseconds before subtracting.
                // The result is clamped to at least 0 when the clock is behind the saved time, and
                // capped at getLimitTimeBonus(). Example: 3,600 s away with a 7,200 s cap gives
                // 3,600.
                long delta = Math.min(Math.max(0L, System.currentTimeMillis() - GameApp.getSession().profile.last_online * 1000L) / 1000L, EconomyConfig.getLimitTimeBonus());
                // delta is whole seconds, so it is scaled back to milliseconds for the formatter;
                // any fraction of a second was dropped by the integer division above.
                timeLabel.setText(GUtils.msToTimeWithUnits(delta * 1000L));
                // data must be a BigDecimal or this cast throws; it is the amount earned per
                // second of absence.
                earnings = (BigDecimal) data;
                earnings = earnings.multiply(BigDecimal.valueOf(delta));
                // Only half the full rate is paid, rounded to 7 significant digits by DECIMAL32.
                // Example: 5 per second over 3,600 s gives 18,000, then 9,000.
                earnings = earnings.divide(BigDecimal.valueOf(2), MathContext.DECIMAL32);
                earningsLabel
                        .setText("[YELLOW]YOU'VE EARNED:[]\n $" + NumberFormatter.format(earnings));
            }
            case "ads" -> {
                AudioPlayer.play("click.mp3");
                // adShowing is set before the readiness check and is cleared only when the
                // fade-out in hidePopup finishes.
                EconomyConfig.adShowing = true;
                if (!GameApp.getPlatform().isRewardedAdReady()) {
                    // An "errNet" popup the HUD already knows is reused, otherwise a new one is
                    // made; either way it is added centred and shown while this popup stays open.
                    ErrorNetPopup p = GameApp.getHud().find("errNet", ErrorNetPopup.class);
                    if (p == null) {
                        p = new ErrorNetPopup();
                    }
                    GameApp.getHud().add(p, 0, 0, Align.center);
                    p.showPopup();
                    return;
                }

                // The callback acts only when the ad granted its reward; otherwise earnings and
                // money stay as they were, and OK can still collect the normal amount.
                GameApp.getPlatform().showRewardedAd((didReward) -> {
                    if (didReward) {
                        // the rewarded ad doubles the offline earnings
                        BigDecimal total = new BigDecimal(GameApp.getSession().profile.money)
                                .add(earnings = earnings.multiply(BigDecimal.valueOf(2)));
                        // earnings is doubled before being added, so with 9,000 pending the header
                        // is sent money + 18,000; anim_money follows the update_money event.
                        GameApp.getHud().sendEvent("headerHandler",
                                "update_money", 0, total);
                        GameApp.getHud().sendEvent("headerHandler",
                                "anim_money", 0, null);

                        hidePopup();
                    }
                });
            }
            case "hide" -> {
                AudioPlayer.play("click.mp3");
                // OK pays the undoubled earnings: the header receives the current money plus the
                // amount worked out in "show".
                BigDecimal total = new BigDecimal(GameApp.getSession().profile.money).add(earnings);
                GameApp.getHud().sendEvent("headerHandler",
                        "update_money", 0, total);
                GameApp.getHud().sendEvent("headerHandler",
                        "anim_money", 0, null);
                hidePopup();
            }
        }
    }

    @Override
    protected void hidePopup() {
        // The popup fades to transparent over 0.25 s. Only then does it clear adShowing and remove
        // itself.
        addAction(Actions.sequence(Actions.alpha(0, 0.25f, Interpolation.circleOut), Actions.run(() -> {
            EconomyConfig.adShowing = false;
            remove();
        })));
        // The inherited background actor is removed at once, without waiting for the fade.
        background.remove();
    }
}
