/*
 * Shows a manager popup for a mine shaft, the elevator or the warehouse, and buys that manager's
 * next tier. Clicks on the close and upgrade buttons come back into handleEvent through the
 * "managerHandler" name. A "show" event runs refreshManager, which reads tier data and play data,
 * fills the prebuilt panels, and sets the shared fields profit, speedProfit, cost and maxed. An
 * "upgrade" event reads those fields, so "show" must come before it: it checks the money, notifies
 * the board and header handlers, then saveProfit stores the new effect.
 */
package com.game.popup;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;
import com.core.model.loader.LoadData;
import com.core.model.loader.Manager;
import com.core.util.AudioPlayer;
import com.core.utils.hud.HudButton;
import com.core.utils.hud.HudGroup;
import com.core.utils.hud.HudProgressBar;
import com.core.utils.hud.builder.HudBuilder;
import com.core.utils.hud.builder.ButtonBuilder;
import com.core.utils.hud.builder.ImageBuilder;
import com.core.utils.hud.builder.LabelBuilder;
import com.core.utils.hud.builder.LayoutFactory;
import com.core.utils.hud.builder.ProgressBarBuilder;
import com.core.utils.hud.skin.ActorEventListener;
import com.game.GameApp;
import com.game.board.NumberFormatter;
import com.game.board.economy.EconomyConfig;

import java.math.BigDecimal;

public class ManagerPopup extends BasePopup implements ActorEventListener {
	/**
	 * Panels built once in buildLayout and refilled by refreshManager: currentPanel shows the
	 * stored effect, nextPanel the tier being bought, progressPanel how far the level is from the
	 * tier's requirement.
	 */
	HudGroup currentPanel;
	HudGroup progressPanel;
	HudGroup nextPanel;
	/**
	 * One of "shaft", "elevator" or "warehouse", as passed in the "show" event; refreshManager and
	 * saveProfit switch on it, and any other value leaves the labels and fields at their reset
	 * values.
	 */
	String managerType;
	/**
	 * One-based shaft number from the "show" event id; shaft lists and save keys are indexed with
	 * shaftIndex - 1.
	 */
	int shaftIndex;
	HudButton upgradeButton;
	Image arrowImage;
	/**
	 * Price of the next tier, Cost times 10 to the CostExp, set in refreshManager and compared
	 * against the player's money on "upgrade".
	 */
	BigDecimal cost;

	/**
	 * Profit multiplier for the next tier, reset to 1 on each refresh and saved as is on purchase.
	 */
	int profit = 1;
	/**
	 * Speed bonus as a fraction (0.5 means +50%); 0 means no bonus, and saveProfit stores that
	 * case as 1.
	 */
	float speedProfit = 0;
	/**
	 * True once the last manager is shown; "upgrade" then does nothing.
	 */
	boolean maxed;


	/**
	 * The close and upgrade buttons send "hide" and "upgrade" with id 0 and no data, so neither
	 * action depends on the event payload.
	 */
	@Override
	void registerHandlers() {
		GameApp.getHud().register("manager", this);
		GameApp.getHud().registerHandler("managerHandler", this);
		GameApp.getHud().bindClick("manager/btnX", "managerHandler", "hide", 0, null);
		GameApp.getHud().bindClick("manager/upgrade", "managerHandler", "upgrade", 0, null);
	}

	/**
	 * Builds a 470 by 630 popup once; the level, profit and button texts are placeholders that
	 * refreshManager overwrites. The children named "title", "ava", "lv", "profit", "progress" and
	 * "limit" are looked up by name later, so renaming one breaks the refresh.
	 */
	@Override
	void buildLayout() {
		this.setSize(470, 630);
		this.setOrigin(Align.center);

		ImageBuilder img = ImageBuilder.create();
		img.ninePatch("popup", 35, 35, 35, 35);
		img.size(this.getWidth(), this.getHeight());
		img.align(Align.center);
		img.parent(this);
		img.build();

		LabelBuilder lb = LabelBuilder.create();
		lb.text("MINE SHAFT MANAGER");
		lb.font(EconomyConfig.fontTitle);
		lb.scale(0.85f);
		lb.color("fff32a");
		lb.offset(0, -10);
		lb.align(Align.top | Align.center);
		lb.parent(this);
		lb.touchable(false);
		lb.name("title");
		lb.build();

		//Header
		HudBuilder panelBuilder = LayoutFactory.create();
		// Panels are 50 units narrower than the popup, leaving a 25-unit margin on each side.
		panelBuilder.size(this.getWidth() - 50, 200);
		HudBuilder[] children = new HudBuilder[6];

		img = ImageBuilder.create();
		img.ninePatch("frame", 23, 23, 23, 23);
		img.size(this.getWidth() - 50, 200);
		img.align(Align.center);
		children[0] = img;

		img = ImageBuilder.create();
		img.image("ava_mana_shaft");
		img.offset(25, 0);
		img.align(Align.left | Align.center);
		img.name("ava");
		children[1] = img;

		lb = LabelBuilder.create();
		lb.text("LEVEL 129");
		lb.font(EconomyConfig.fontTitle);
		lb.color("fff32a");
		lb.scale(0.8f);
		lb.offset(185, -20);
		lb.align(Align.topLeft);
		lb.name("lv");
		children[2] = lb;

		lb = LabelBuilder.create();
		lb.text("EFFECT:");
		lb.scale(0.35f);
		lb.offset(this.getWidth() / 2 - 50, 40);
		lb.align(Align.left | Align.center);
		children[3] = lb;

		lb = LabelBuilder.create();
		lb.text("Profit x1. Speed +0%");
		lb.scale(0.35f);
		lb.offset(this.getWidth() / 2 - 50, 15);
		lb.align(Align.left | Align.center);
		lb.name("profit");
		children[4] = lb;

		lb = LabelBuilder.create();
		lb.text("ACTIVE SKILL:\nDouble speed for 30s\n(cooldown 5 min)");
		lb.scale(0.35f);
		lb.offset(this.getWidth() / 2 - 50, 10);
		lb.align(Align.bottomLeft);
		children[5] = lb;

		panelBuilder.children(children);
		panelBuilder.offset(0, 80);
		panelBuilder.align(Align.top | Align.center);
		panelBuilder.parent(this);
		currentPanel = (HudGroup) panelBuilder.build();

		//Next Header
		panelBuilder = LayoutFactory.create();
		panelBuilder.size(this.getWidth() - 50, 200);
		children = new HudBuilder[6];

		img = ImageBuilder.create();
		img.ninePatch("frame", 23, 23, 23, 23);
		img.size(this.getWidth() - 50, 200);
		img.align(Align.center);
		children[0] = img;

		img = ImageBuilder.create();
		img.image("ava_mana_shaft");
		img.offset(25, 0);
		img.align(Align.left | Align.center);
		img.name("ava");
		children[1] = img;


		lb = LabelBuilder.create();
		lb.text("LEVEL 129");
		lb.font(EconomyConfig.fontTitle);
		lb.color("fff32a");
		lb.scale(0.8f);
		lb.offset(50, -20);
		lb.align(Align.top | Align.center);
		lb.name("lv");
		children[2] = lb;

		lb = LabelBuilder.create();
		lb.text("EFFECT:");
		lb.scale(0.35f);
		lb.offset(this.getWidth() / 2 - 50, 40);
		lb.align(Align.left | Align.center);
		children[3] = lb;

		lb = LabelBuilder.create();
		lb.text("Profit x1. Speed +0%");
		lb.scale(0.35f);
		lb.offset(this.getWidth() / 2 - 50, 15);
		lb.align(Align.left | Align.center);
		lb.name("profit");
		children[4] = lb;

		lb = LabelBuilder.create();
		lb.text("ACTIVE SKILL:\nDouble speed for 30s\n(cooldown 5 min)");
		lb.scale(0.35f);
		lb.offset(this.getWidth() / 2 - 50, 10);
		lb.align(Align.bottomLeft);
		children[5] = lb;

		panelBuilder.children(children);
		// Placed from the top at 200 + 100 = 300, so it starts 20 units below currentPanel, which
		// spans 80 to 280.
		panelBuilder.offset(0, currentPanel.getHeight() + 100);
		panelBuilder.align(Align.top | Align.center);
		panelBuilder.parent(this);
		nextPanel = (HudGroup) panelBuilder.build();



		//Progress
		panelBuilder = LayoutFactory.create();
		panelBuilder.size(this.getWidth() - 50, 105);
		children = new HudBuilder[5];

		img = ImageBuilder.create();
		img.ninePatch("frame", 23, 23, 23, 23);
		img.size(this.getWidth() - 50, 105);
		img.align(Align.center);
		children[0] = img;

		ProgressBarBuilder pb = ProgressBarBuilder.create();
		pb.background("progress_limit_bar");
		pb.foreground("progress_limit");
		pb.value(0);
		pb.align(Align.center);
		pb.name("progress");
		children[1] = pb;

		lb = LabelBuilder.create();
		lb.text("NEXT UPGRADE:");
		lb.scale(0.35f);
		lb.offset(40, 3);
		lb.align(Align.topLeft);
		children[2] = lb;

		lb = LabelBuilder.create();
		lb.text("Mine Shaft Level:");
		lb.scale(0.35f);
		lb.offset(40, 5);
		lb.align(Align.bottomLeft);
		children[3] = lb;

		lb = LabelBuilder.create();
		lb.text("50/50");
		lb.scale(0.35f);
		lb.offset(30, 5);
		lb.align(Align.bottomRight);
		lb.name("limit");
		children[4] = lb;

		panelBuilder.children(children);
		panelBuilder.offset(0, 30);
		panelBuilder.align(Align.bottom | Align.center);
		panelBuilder.parent(this);
		// Starts hidden; refreshManager shows it only while the level is below the tier's
		// requirement.
		panelBuilder.visible(false);
		progressPanel = (HudGroup) panelBuilder.build();

		img = ImageBuilder.create();
		img.image("noti_arrow_green");
		img.offset(-120, 30);
		img.align(Align.center);
		img.parent(this);
		arrowImage = (Image) img.build();

		ButtonBuilder btn = ButtonBuilder.create();
		// Placeholder caption; refreshManager replaces it with the formatted cost or "MAX".
		btn.label("UPGRADE\n$340.32T", EconomyConfig.fontVari, 0, 3, Align.center);
		btn.fontScale(0.45f);
		btn.ninePatch("btn_small_green", 20, 20, 19, 27);
		btn.size(180, 90);
		btn.offset(0, 25);
		btn.align(Align.bottom | Align.center);
		btn.parent(this);
		btn.name("upgrade");
		upgradeButton = (HudButton) btn.build();

		btn = ButtonBuilder.create();
		btn.background("btn_exit");
		btn.offset(-35, -40);
		btn.align(Align.topRight);
		btn.parent(this);
		btn.name("btnX");
		btn.build();
	}

	@Override
	public void handleEvent(Actor source, String actionName, int id, Object data) {
		switch (actionName) {
			// For shafts the id is the one-based shaft number; for the elevator and warehouse it
			// is stored but not used by refreshManager.
			case "show":
				shaftIndex = id;
				managerType = (String) data;
				refreshManager(managerType);
				break;

			case "hide":
				AudioPlayer.play("click.mp3");
				this.hidePopup();
				break;

			case "upgrade":
				AudioPlayer.play("click.mp3");
				// The click sound still plays on a maxed tier, but nothing is bought.
				if (maxed) break;
				BigDecimal money = new BigDecimal(GameApp.getSession().profile.money);
				// The purchase goes through when money minus cost is zero or more, so the exact
				// price is enough.
				if (money.subtract(cost).compareTo(new BigDecimal("0") ) >= 0 ){
					AudioPlayer.play("coins_drop1.mp3");
					BigDecimal res =  money.subtract(cost);
					// The board handler applies the tier change; this popup only sends the new
					// balance on to the header and saves the effect computed at the last refresh.
					GameApp.getHud().sendEvent("boardHandler", "upgrade_" + managerType + "_manager", shaftIndex, null);
					GameApp.getHud().sendEvent("headerHandler", "update_money", 0, res);
					saveProfit(managerType);
					hidePopup();
				} else {
					// With too little money, the "not enough money" popup opens only after the
					// first tutorial is finished; before that the click does nothing more. An
					// existing "ads" popup is reused if one is found.
					if (GameApp.getSession().profile.isFinishTutorial(1)) {
						AdsPopup ads = GameApp.getHud().find("ads", AdsPopup.class);
						if (ads == null) {
							ads = new AdsPopup();
						}
						GameApp.getHud().add(ads, 0, 0, Align.center);
						ads.showPopup();
						ads.handleEvent(null, "show", 0, "NOT ENOUGH MONEY");
					}
				}
				break;


		}
	}

	/**
	 * Fills every label for the given type and derives the fields that "upgrade" and saveProfit
	 * use. The stored effect is shown on the current panel before the next tier's value is added
	 * to it.
	 */
	private void refreshManager(String type) {
		String title = "";
		int currentLv = 0;
		int nextLv = 0;
		int levelReq = 0;
		String textureName="";
		int isMax = 0;

		// Reset so a refresh for one type does not carry over another type's effect.
		profit = 1;
		speedProfit = 0;

		Array<Manager> managerList = null;
		switch (type){
			case "shaft":
				title = "MINE SHAFT MANAGER";
				Array<Array<JsonValue>> shaftManagers = LoadData.Inst().managerData.Mineshaft;
				currentLv = GameApp.getSession().playData.getLvShaft(shaftIndex);
				nextLv = GameApp.getSession().playData.getSManager(shaftIndex);
				// A stored tier at or past the list size is clamped to the last entry, written
				// back and read again, and the tier is flagged as max. Example: with 5 entries and
				// a stored 7, nextLv becomes 5, entry index 4 is used and the button reads "MAX".
				if (nextLv >= shaftManagers.get(shaftIndex - 1).size) {
					nextLv = shaftManagers.get(shaftIndex - 1).size;
					isMax = 1;
					GameApp.getSession().playData.setSManager(shaftIndex, nextLv);
					nextLv = GameApp.getSession().playData.getSManager(shaftIndex);
				}
				// Shaft managers are kept as raw JSON, one list per shaft
				JsonValue value = shaftManagers.get(shaftIndex - 1).get(nextLv - 1);
				// Keys missing from the JSON fall back to 0 or an empty string, so a missing
				// ProfitType counts as a profit-type tier.
				Manager manager = new Manager(value.getString("BusinessId", ""), value.getInt("Cost", 0),
						value.getInt("CostExp", 0), value.getString("ProfitType", ""), value.getFloat("ProfitValue", 0),
						value.getInt("LevelReq", 0));
				levelReq = manager.LevelReq;
				profit = GameApp.getSession().playData.getProfitValue(manager.BusinessId);
				speedProfit = GameApp.getSession().playData.getSpeedProfit(manager.BusinessId);
				// A stored 1 means no speed bonus and shows as 0; other values turn into a
				// percentage, e.g. 0.5 gives 50 and the label "Speed +50%".
				speedProfit = speedProfit == 1 ? 0 : speedProfit * 100;
				currentPanel.findChild("profit", Label.class).setText("Profit x"+ profit + ". Speed +"+ (int) speedProfit + "%");

				// A "Speed" tier replaces the speed fraction with ProfitValue. Any other tier adds
				// ProfitValue to profit, cut to an int, and turns the percentage back into a
				// fraction. Example: stored profit 3 and speed 0.5 with a profit tier of value 2
				// give profit 5 and speed 0.5.
				if (manager.ProfitType.equals("Speed")) {
					speedProfit = manager.ProfitValue;
				} else {
					profit = (int) (profit + manager.ProfitValue);
					speedProfit /= 100;
				}
				// Worked in double and then wrapped, e.g. Cost 34 and CostExp 13 give 3.4E14.
				cost = BigDecimal.valueOf(manager.Cost * Math.pow(10, manager.CostExp));
				textureName = "ava_mana_shaft";
				break;
			// Same steps as the shaft case, but reading a single typed Manager list and the
			// elevator's stored tier and level.
			case "elevator":
				title = "ELEVATOR MANAGER";
				managerList = LoadData.Inst().managerData.Elevator;
				currentLv = GameApp.getSession().playData.getLvElevator();
				nextLv = GameApp.getSession().playData.getEManager();
				if (nextLv >= managerList.size) {
					nextLv = managerList.size;
					isMax = 1;
					GameApp.getSession().playData.setEManager(nextLv);
					nextLv = GameApp.getSession().playData.getEManager();
				}
				levelReq = managerList.get(nextLv - 1).LevelReq;
				profit = GameApp.getSession().playData.getProfitValue(managerList.get(nextLv - 1).BusinessId);
				speedProfit = GameApp.getSession().playData.getSpeedProfit(managerList.get(nextLv - 1).BusinessId);
				speedProfit = speedProfit == 1 ? 0 : speedProfit * 100;
				currentPanel.findChild("profit", Label.class).setText("Profit x"+ profit + ". Speed +"+ (int) speedProfit + "%");

				if (managerList.get(nextLv - 1).ProfitType.equals("Speed")) {
					speedProfit = managerList.get(nextLv - 1).ProfitValue;
				} else {
					profit = (int) (profit + managerList.get(nextLv - 1).ProfitValue);
					speedProfit /= 100;
				}
				cost = BigDecimal.valueOf(managerList.get(nextLv - 1).Cost * Math.pow(10, managerList.get(nextLv - 1).CostExp));
				textureName = "ava_mana_ele";
				break;
			// Same steps again, using the warehouse's list, stored tier and level.
			case "warehouse":
				title = "WAREHOUSE MANAGER";
				managerList = LoadData.Inst().managerData.Warehouse;
				currentLv = GameApp.getSession().playData.getLvWarehouse();
				nextLv = GameApp.getSession().playData.getWManager();
				if (nextLv >= managerList.size) {
					nextLv = managerList.size;
					isMax = 1;
					GameApp.getSession().playData.setWManager(nextLv);
					nextLv = GameApp.getSession().playData.getWManager();
				}
				levelReq = managerList.get(nextLv - 1).LevelReq;
				profit = GameApp.getSession().playData.getProfitValue(managerList.get(nextLv - 1).BusinessId);
				speedProfit = GameApp.getSession().playData.getSpeedProfit(managerList.get(nextLv - 1).BusinessId);
				speedProfit = speedProfit == 1 ? 0 : speedProfit * 100;
				currentPanel.findChild("profit", Label.class).setText("Profit x"+ profit + ". Speed +"+ (int) speedProfit + "%");

				if (managerList.get(nextLv - 1).ProfitType.equals("Speed")) {
					speedProfit = managerList.get(nextLv - 1).ProfitValue;
				} else {
					profit = (int) (profit + managerList.get(nextLv - 1).ProfitValue);
					speedProfit /= 100;
				}
				cost = BigDecimal.valueOf(managerList.get(nextLv - 1).Cost * Math.pow(10, managerList.get(nextLv - 1).CostExp));
				textureName = "ava_mana_warehouse";
				break;
		}

		// Below the requirement only the progress panel shows, and the upgrade button is hidden,
		// so "upgrade" cannot be clicked. At or above it, the next panel, arrow and button show
		// instead.
		progressPanel.setVisible(currentLv < levelReq);
		nextPanel.setVisible(currentLv >= levelReq);
		arrowImage.setVisible(currentLv >= levelReq);
		upgradeButton.setVisible(currentLv >= levelReq);


		//Set title
		findChild("title", Label.class).setText(title);

		//Set level current
		currentPanel.findChild("lv", Label.class).setText("LEVEL " + nextLv);

		//Set level next
		nextPanel.findChild("lv", Label.class).setText("LEVEL " + (nextLv + 1));

		//Set current avatar
		currentPanel.findChild("ava", Image.class).setDrawable(new TextureRegionDrawable(GameApp.getLoader().getRegion("ui", textureName)));

		//Set next avatar
		nextPanel.findChild("ava", Image.class).setDrawable(new TextureRegionDrawable(GameApp.getLoader().getRegion("ui", textureName)));

		//Set next profit
		nextPanel.findChild("profit", Label.class).setText("Profit x"+ profit + ". Speed +"+ (int) (speedProfit * 100) + "%");

		//Set progress limit
		progressPanel.findChild("progress", HudProgressBar.class).setProgress(Math.min((float)currentLv / (float)levelReq * 100f, 100), false);

		//Set text limit
		progressPanel.findChild("limit", Label.class).setText(currentLv + "/" + levelReq);

		upgradeButton.setText(isMax == 1 ? "MAX" : "UPGRADE\n" + NumberFormatter.format(cost));
		// Set last so that "upgrade" sees the max state of this refresh.
		maxed = isMax == 1;


	}

	/**
	 * Stores the next tier's effect under a per-type key; a zero speed is written as 1, which
	 * refreshManager turns back into 0 when it reads it.
	 */
	private void saveProfit(String type){
		switch (type){
			case "shaft":
				// Shaft keys use the zero-based index, so shaft 3 is saved as "Shaft2".
				GameApp.getSession().playData.setProfitValue("Shaft" + (shaftIndex - 1), profit);
				GameApp.getSession().playData.setSpeedProfit("Shaft" + (shaftIndex - 1), speedProfit == 0 ? 1: speedProfit);
				break;
			case "elevator":
				GameApp.getSession().playData.setProfitValue("Elevator", profit);
				GameApp.getSession().playData.setSpeedProfit("Elevator", speedProfit == 0 ? 1: speedProfit);
				break;
			case "warehouse":
				GameApp.getSession().playData.setProfitValue("Warehouse", profit);
				GameApp.getSession().playData.setSpeedProfit("Warehouse", speedProfit == 0 ? 1: speedProfit);
				break;
		}
	}
}
