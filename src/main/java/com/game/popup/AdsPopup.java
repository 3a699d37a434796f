/*
 * A reward popup. On "show" it sets the title and works out a cash reward from the profile's idle
 * money, then prints that reward on the green button. On "ads" it plays a rewarded ad, and on
 * success sends the new money total to the header handler. The BasePopup constructor calls
 * buildLayout before registerHandlers, so "title" and "btnADs" exist before any event arrives. The
 * reward field is written by "show" and read by the ad callback, so "show" must come first.
 */
package com.game.popup;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.core.util.AudioPlayer;
import com.core.utils.hud.HudButton;
import com.core.utils.hud.builder.ButtonBuilder;
import com.core.utils.hud.builder.ImageBuilder;
import com.core.utils.hud.builder.LabelBuilder;
import com.core.utils.hud.skin.ActorEventListener;
import com.game.GameApp;
import com.game.board.economy.EconomyConfig;
import com.game.board.NumberFormatter;

import java.math.BigDecimal;
import java.math.MathContext;

public class AdsPopup extends BasePopup implements ActorEventListener {
	/**
	 * Written only in the "show" case and added to the profile money when the ad succeeds.
	 */
	BigDecimal reward;

	/**
	 * Receives on hud event.
	 */
	@Override
	public void handleEvent(Actor actor, String id, int command, Object data) {
		switch (id) {
			case "show": {
				find("title", Label.class).setText((String) data);
				BigDecimal idleMoney = new BigDecimal(GameApp.getSession().profile.idleMoney);
				// The base has a floor of 100: idle money of 40 gives a base of 100, while 5000
				// stays 5000.
				BigDecimal baseMoney = idleMoney.compareTo(BigDecimal.valueOf(100L)) < 0 ? BigDecimal.valueOf(100L) : idleMoney;
				// The draw lies between the midpoint of the min and max bonus and the max bonus,
				// so min 2 and max 10 give a value from 6 to 10.
				BigDecimal upperMultiplier = BigDecimal.valueOf(MathUtils.random((EconomyConfig.getMinBonus() + EconomyConfig.getMaxBonus()) / 2, EconomyConfig.getMaxBonus()));
				// Command 1 uses the random upper multiplier and any other command uses the min
				// bonus. DECIMAL32 rounds the product to 7 significant digits.
				reward = baseMoney.multiply(command == 1 ? upperMultiplier : BigDecimal.valueOf(EconomyConfig.getMinBonus()), MathContext.DECIMAL32);

				find("btnADs", HudButton.class).setText(NumberFormatter.format(reward));

				break;
			}
			case "hide": {
				AudioPlayer.play("click.mp3");
				hidePopup();
				break;
			}
			case "ads": {
				AudioPlayer.play("click.mp3");
				// Set before the readiness check and cleared only at the end of hidePopup's fade.
				EconomyConfig.adShowing = true;
				if(GameApp.getPlatform().isRewardedAdReady()) {
					GameApp.getPlatform().showRewardedAd(success -> {
						if(success) {
							// The total is computed from the profile here and handed to the header
							// handler through "update_money", not written to the profile in this
							// method.
							BigDecimal money = new BigDecimal(GameApp.getSession().profile.money).add(reward);
							GameApp.getHud().sendEvent("headerHandler", "update_money", 0, money);
							GameApp.getHud().sendEvent("headerHandler", "anim_money", 0, null);
							// The popup closes only on success and stays open when the ad reports
							// failure.
							hidePopup();
						}
					});
				}
				else {
					ErrorNetPopup errorNetPopup = GameApp.getHud().find("errNet", ErrorNetPopup.class);
					// Reuses the HUD's existing "errNet" popup when it finds one, otherwise
					// creates a new one.
					if (errorNetPopup == null) errorNetPopup = new ErrorNetPopup();
					GameApp.getHud().add(errorNetPopup,0,0, Align.center);
					errorNetPopup.showPopup();
				}
				break;
			}
		}
	}

	/**
	 * Hides popup.
	 */
	@Override
	protected void hidePopup() {
		// Uses the same fade as the base class but also clears adShowing before removal. The dim
		// background is removed at once, not after the fade.
		addAction(Actions.sequence(
						Actions.alpha(0 , 0.25f , Interpolation.circleOut),
						Actions.run(() -> {
							EconomyConfig.adShowing = false;
							remove();
						})
				)
		);
		background.remove();
	}

	/**
	 * Registers all handlers
	 */
	@Override
	void registerHandlers() {
		// Registered under the name "ads", which is the prefix of the click paths bound below.
		GameApp.getHud().register("ads", this);
		GameApp.getHud().registerHandler("adsHandler", this);

		GameApp.getHud().bindClick("ads/btnX", "adsHandler", "hide", 0, null);
		GameApp.getHud().bindClick("ads/btnADs", "adsHandler", "ads", 0, null);
	}

	/**
	 * Positions hud components.
	 */
	@Override
	void buildLayout() {
		setSize(450 , 280);
		setOrigin(Align.center);

		//background
		ImageBuilder imgBuilder = ImageBuilder.create();
		imgBuilder.ninePatch("popup" , 35, 35, 35, 35);
		imgBuilder.size(getWidth() , getHeight());
		imgBuilder.align(Align.center);
		imgBuilder.parent(this);
		imgBuilder.build();

		//button
		ButtonBuilder btnBuilder = ButtonBuilder.create();
		btnBuilder.icon("ic_ads", -85, 0, Align.center);
		// The text is replaced in the "show" case by the formatted reward.
		btnBuilder.label("123.32k" , EconomyConfig.fontVari , 35f , 3f , Align.center);
		btnBuilder.labelScale(0.6f);
		btnBuilder.ninePatch("btn_small_green" , 20 , 20 , 19 , 27);
		btnBuilder.size(250, 100);
		btnBuilder.position(0 , 30);
		btnBuilder.align(Align.center | Align.bottom);
		btnBuilder.parent(this);
		btnBuilder.name("btnADs");
		btnBuilder.build();

		btnBuilder = ButtonBuilder.create();
		btnBuilder.background("btn_exit");
		btnBuilder.position(-30, -35);
		btnBuilder.align(Align.topRight);
		btnBuilder.parent(this);
		btnBuilder.name("btnX");
		btnBuilder.build();

		//label
		LabelBuilder labelBuilder = LabelBuilder.create();
		labelBuilder.text("MORE CASH");
		labelBuilder.font(EconomyConfig.fontTitle);
		labelBuilder.color("fff32a");
		labelBuilder.position(0, -15);
		labelBuilder.align(Align.center | Align.top);
		labelBuilder.parent(this);
		labelBuilder.touchable(false);
		labelBuilder.name("title");
		labelBuilder.build();

		// This label has no name, so find cannot reach it and it keeps this fixed text.
		labelBuilder = LabelBuilder.create();
		labelBuilder.text("Watch Ads to get free: ");
		labelBuilder.fontScale(0.6f);
		labelBuilder.position(0, 30);
		labelBuilder.align(Align.center);
		labelBuilder.parent(this);
		labelBuilder.touchable(false);
		labelBuilder.build();
	}
}
