/*
 * Runs the warehouse upgrade popup. It shows the current level with progress toward the next
 * manager requirement, the current stats next to the upgraded ones, and the price of buying 1, 10,
 * 50 or as many levels as the money covers. buildLayout builds three named panels and keeps them
 * in fields, registerHandlers routes the button clicks to handleEvent under warehouseHandler, and
 * handleEvent acts on the action string. show must run with the Carrier as param before any other
 * action, because it loads baseData and stores the warehouse that upgrade and num_up reuse.
 * multiplier, maxMode and maxLevel are shared by the actions: num_up sets them, show turns them
 * into prices and button colours, and hide resets them.
 */
package com.game.popup;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.core.model.loader.BaseData;
import com.core.model.loader.LoadData;
import com.core.model.loader.Manager;
import com.core.util.AudioPlayer;
import com.core.utils.hud.HudButton;
import com.core.utils.hud.HudGroup;
import com.core.utils.hud.HudProgressBar;
import com.core.utils.hud.builder.ButtonBuilder;
import com.core.utils.hud.builder.HudBuilder;
import com.core.utils.hud.builder.ImageBuilder;
import com.core.utils.hud.builder.LabelBuilder;
import com.core.utils.hud.builder.LayoutFactory;
import com.core.utils.hud.builder.ProgressBarBuilder;
import com.core.utils.hud.skin.ActorEventListener;
import com.game.mining.Carrier;
import com.game.board.economy.EconomyConfig;
import com.game.board.NumberFormatter;
import com.game.GameApp;

import java.math.BigDecimal;
import java.math.MathContext;

/**
 * A popup that also acts as its own event handler, so every button press arrives back in
 * handleEvent.
 */
public class WarehousePopup extends BasePopup implements ActorEventListener {
  /**
   * The three panels are built in buildLayout and searched by child name in handleEvent, so the
   * child names given there must match the strings used in handleEvent.
   */
  HudGroup levelPanel;
  HudGroup buttonPanel;
  HudGroup statsPanel;
  /**
   * Replaced on every show from its param and passed back to show after an upgrade or a multiplier
   * change.
   */
  Carrier warehouse;
  /**
   * Price of the levels selected by multiplier. show recomputes it each time and upgrade subtracts
   * it from the money.
   */
  BigDecimal upgradeCost;
  /**
   * Loaded in show, and num_up's Max count reads it too, so Max relies on show having run at least
   * once.
   */
  BaseData baseData;
  /**
   * Number of levels one upgrade buys: 1, 10 or 50 from the buttons, or the count Max works out.
   * The Max tag of -1 is never left in it.
   */
  int multiplier = 1;
  /**
   * While true, the Max button and not an x button is the one painted green or reset to yellow.
   */
  boolean maxMode = false;
  /**
   * True once the level has passed the last manager requirement; the button reads MAX LEVEL and
   * "upgrade" does nothing.
   */
  boolean maxLevel;

  @Override
  public void handleEvent(Actor which, String action, int tag, Object param) {
    switch (action) {
      case "hide":
        AudioPlayer.play("click.mp3");
        // Paints the selected button yellow again before the reset, so the next show starts on x1
        // with no other button left green.
        String oldID = "x" + multiplier;
        HudButton btnX = buttonPanel.findChild(oldID, HudButton.class);
        // x buttons exist only for 1, 10 and 50, so a null lookup or maxMode both mean Max holds
        // the highlight.
        if (btnX != null && !maxMode) {
          ImageBuilder builder = ImageBuilder.create();
          builder.drawable("btn_small_yellow");
          btnX.setImage(builder.build());
        } else {
          btnX = buttonPanel.findChild("max", HudButton.class);
          ImageBuilder builder = ImageBuilder.create();
          builder.drawable("btn_small_yellow");
          btnX.setImage(builder.build());
        }
        multiplier = 1;
        maxMode = false;
        hidePopup();
        break;
      case "show":
        // show reads the level from the session each time, so the same action also refreshes the
        // popup after upgrade and num_up.
        Array<Manager> managers = LoadData.Inst().managerData.Warehouse;
        baseData = LoadData.Inst().baseData;
        warehouse = (Carrier) param;
        int lv = GameApp.getSession().playData.getLvWarehouse();
        int nextReq = 0;
        int index = -1;
        // Walks the requirements in list order until one is above lv, leaving it in nextReq. With
        // LevelReq 10, 25, 50 and lv 12 it stops at index 1 with nextReq 25. At lv 60 it runs past
        // the end to index 3, the button turns to MAX LEVEL and nextReq becomes lv so the bar is
        // full. An empty list gives index 0 and max level at once.
        while (lv >= nextReq) {
          index++;
          if (index < managers.size) {
            nextReq = managers.get(index).LevelReq;
          } else {
            HudButton btnUpgrade = buttonPanel.findChild("btn_upgrade", HudButton.class);
            ImageBuilder builder = ImageBuilder.create();
            builder.ninePatch("btn_small_blue", 20, 20, 19, 27);
            builder.size(155, 80);
            btnUpgrade.setImage(builder.build());
            buttonPanel.findChild("btn_upgrade", HudButton.class).setText("MAX\nLEVEL");
            nextReq = lv;
            break;
          }
        }

        // index reaches managers.size only when the loop ran off the end of the list.
        maxLevel = index >= managers.size;
        levelPanel.findChild("lv", Label.class).setText("Level " + lv);
        levelPanel.findChild("plus_lv", Label.class).setText("+ " + multiplier);
        // Both bars are capped at 100, and the second previews the level after buying multiplier
        // levels: lv 12, multiplier 10 and nextReq 25 give 48 and 88.
        levelPanel.findChild("progress", HudProgressBar.class).setProgress(Math.min((float) lv / nextReq * 100, 100f), true);
        levelPanel.findChild("progress", HudProgressBar.class).setNextProgress(Math.min((float) (multiplier + lv) / nextReq * 100, 100f), true);
        BigDecimal productBase = BigDecimal.valueOf(EconomyConfig.getOtherProductCoef());
        // x1 uses exponent lv. Any other multiplier is added to it, so x10 at level 5 raises
        // productBase to the 15th power.
        BigDecimal factor = productBase.pow(lv + (multiplier == 1 ? 0 : multiplier));

        // Load Speed:Warehouse.MiningSpeed
        BigDecimal loadSpeed = factor.multiply(BigDecimal.valueOf(Math.pow(10, baseData.Warehouse.CapacityExp) * baseData.Warehouse.MiningSpeed));
        // Capacity:Warehouse.InitCapacity
        BigDecimal capacity = factor.multiply(BigDecimal.valueOf(Math.pow(10, baseData.Warehouse.CapacityExp) * baseData.Warehouse.InitCapacity));
        // Total = Capacity * 1/6
        BigDecimal totalPerSecond = capacity.divide(BigDecimal.valueOf(6), MathContext.DECIMAL32);

        BigDecimal costBase = BigDecimal.valueOf(EconomyConfig.getOtherPriceCoef());
        // The price of multiplier levels is the sum of the level prices at exponents lv to
        // lv + multiplier - 1, the same sum that Max counts. Each power keeps 7 significant
        // digits, as the elevator and shaft prices do.
        BigDecimal costSum = BigDecimal.ZERO;
        // For multiplier 1 the loop runs once and yields costBase^lv times the base price. For x10
        // it adds ten terms.
        for (int i = 0; i < multiplier; i++) {
          BigDecimal cost = costBase.pow(lv + i, MathContext.DECIMAL32);
          costSum = costSum.add(cost.multiply(BigDecimal.valueOf(Math.pow(10, baseData.Warehouse.CostExp) * baseData.Warehouse.BaseCost)));
        }
        // Kept for the upgrade action, which charges it without recomputing.
        upgradeCost = costSum;
        // Current and next-level stats
        statsPanel.findChild("total/lb", HudButton.class).setText(NumberFormatter.format(warehouse.getCapacity().divide(BigDecimal.valueOf(6), MathContext.DECIMAL32)) + "/s\n [YELLOW]" + NumberFormatter.format(totalPerSecond));
        // Walking speed shows the Carrier's base rate on both lines, cut to an int, so it does not
        // change with the multiplier.
        statsPanel.findChild("walk/lb", HudButton.class).setText((int) warehouse.getBaseRate() + "\n [YELLOW]" + (int) warehouse.getBaseRate());
        statsPanel.findChild("load/lb", HudButton.class).setText(NumberFormatter.format(warehouse.getCapacity()) + "\n [YELLOW]" + NumberFormatter.format(capacity));
        statsPanel.findChild("load_spd/lb", HudButton.class).setText(NumberFormatter.format(warehouse.getLoadUnit()) + "/s\n [YELLOW]" + NumberFormatter.format(loadSpeed));
        // Paints the chosen button green, finding it by the same rule hide uses to paint it
        // yellow.
        oldID = "x" + multiplier;
        btnX = buttonPanel.findChild(oldID, HudButton.class);
        if (btnX != null && !maxMode) {
          ImageBuilder builder = ImageBuilder.create();
          builder.drawable("btn_small_green");
          btnX.setImage(builder.build());
        } else {
          btnX = buttonPanel.findChild("max", HudButton.class);
          ImageBuilder builder = ImageBuilder.create();
          builder.drawable("btn_small_green");
          btnX.setImage(builder.build());
        }

        // At max level the MAX LEVEL text set in the requirement loop is left in place.
        if (!maxLevel) {
          buttonPanel.findChild("btn_upgrade", HudButton.class).setText("UPGRADE\n$" + NumberFormatter.format(upgradeCost));
        }
        break;
      case "upgrade":
        AudioPlayer.play("click.mp3");
        // At max level the click only plays its sound.
        if (maxLevel) {
          break;
        }

        BigDecimal storeMoney = new BigDecimal(GameApp.getSession().profile.money);
        BigDecimal result = storeMoney.subtract(upgradeCost);
        // When the price exceeds the money, the not-enough-money popup shows only once tutorial 1
        // is done. Before that the click does nothing beyond its sound.
        if (result.compareTo(BigDecimal.valueOf(0)) < 0) {
          if (GameApp.getSession().profile.isFinishTutorial(1)) {
            // Reuses the popup the HUD already holds under the name ads, or creates one.
            AdsPopup wrongBuy = GameApp.getHud().find("ads", AdsPopup.class);
            if (wrongBuy == null) {
              wrongBuy = new AdsPopup();
            }
            GameApp.getHud().add(wrongBuy, 0, 0, Align.center);
            wrongBuy.showPopup();
            wrongBuy.handleEvent(null, "show", 0, "NOT ENOUGH MONEY");
          }
        } else {
          AudioPlayer.play("coins_drop1.mp3");
          result = storeMoney.subtract(upgradeCost);
          // The board handler gets multiplier as its tag, the number of levels bought. The header
          // handler receives the remaining money as its param.
          GameApp.getHud().sendEvent("boardHandler", "upgrade_warehouse", multiplier, null);
          GameApp.getHud().sendEvent("headerHandler", "update_money", 0, result);
          // After a Max purchase the count drops to 1 while maxMode stays set, so Max stays green
          // and show prices a single level until Max is pressed again.
          if (maxMode) {
            multiplier = 1;
          }
          // show reads lv again from play data and recomputes the stats, the price and the
          // highlight.
          handleEvent(null, "show", 0, warehouse);
        }
        break;
      case "num_up":
        AudioPlayer.play("click.mp3");
        // Pressing the x button already selected does nothing. Max always goes on, so pressing it
        // again counts again with the current money.
        if (tag == multiplier && !maxMode) {
          return;
        }
        // The old button is turned yellow before multiplier changes, because its name is built
        // from the old value.
        oldID = "x" + multiplier;
        btnX = buttonPanel.findChild(oldID, HudButton.class);
        if (btnX != null && !maxMode) {
          ImageBuilder builder = ImageBuilder.create();
          builder.drawable("btn_small_yellow");
          btnX.setImage(builder.build());
        } else {
          btnX = buttonPanel.findChild("max", HudButton.class);
          ImageBuilder builder = ImageBuilder.create();
          builder.drawable("btn_small_yellow");
          btnX.setImage(builder.build());
        }

        // tag is 1, 10 or 50 from the x buttons, or -1 from Max.
        multiplier = tag;
        maxMode = false;
        if (tag == -1) {
          maxMode = true;
          multiplier = 1;

          // Count the levels the current money can pay for
          int level = GameApp.getSession().playData.getLvWarehouse();
          BigDecimal playerMoney = new BigDecimal(GameApp.getSession().profile.money);
          // The first term is the price of the next single level, exponent lv, the same term the
          // show loop adds first.
          BigDecimal levelCost = BigDecimal.valueOf(EconomyConfig.getOtherPriceCoef()).pow(level, MathContext.DECIMAL32);
          levelCost = levelCost.multiply(BigDecimal.valueOf(Math.pow(10, baseData.Warehouse.CostExp) * baseData.Warehouse.BaseCost));
          upgradeCost = levelCost;
          // totalCost holds the running sum of the prices for multiplier levels.
          BigDecimal totalCost = new BigDecimal("0").add(upgradeCost);
          // Adds level costs while money still covers the running total. With costBase 2, a cost
          // factor of 1, lv 0 and money 10: total 1, then 1+2=3, 3+4=7, then 7+8=15 > 10, so the
          // loop stops at multiplier 4.
          while (playerMoney.subtract(totalCost, MathContext.DECIMAL32).compareTo(BigDecimal.valueOf(0)) >= 0) {
            multiplier++;
            // Exponent multiplier - 1 + level prices the level just added, matching term i =
            // multiplier - 1 in show's cost loop.
            levelCost = BigDecimal.valueOf(EconomyConfig.getOtherPriceCoef()).pow(multiplier - 1 + level, MathContext.DECIMAL32);
            levelCost = levelCost.multiply(BigDecimal.valueOf(Math.pow(10, baseData.Warehouse.CostExp) * baseData.Warehouse.BaseCost));
            upgradeCost = levelCost;
            totalCost = totalCost.add(upgradeCost);
          }
          // Drops the last cost that overshot. The example ends with multiplier 3 and 7 in
          // upgradeCost. With no affordable level the count stays 1.
          if (multiplier > 1) {
            // result is reused here as scratch for the sum without the last, unaffordable term.
            result = totalCost.subtract(upgradeCost, MathContext.DECIMAL32);
            multiplier--;
            upgradeCost = result;
          }
        }

        // show works out upgradeCost again from multiplier and lv, the same sum as set here.
        handleEvent(null, "show", 0, warehouse);
        break;
    }
  }

  @Override
  void registerHandlers() {
    // Registers this popup under warehouse and as warehouseHandler, so the bindings below can name
    // it.
    GameApp.getHud().register("warehouse", this);
    GameApp.getHud().registerHandler("warehouseHandler", this);
    // The path matches the close button named btnX in buildLayout, not the local btnX in
    // handleEvent.
    GameApp.getHud().bindClick("warehouse/btnX", "warehouseHandler", "hide", 0, null);

    // Each path joins the lower panel's name bot with a button name. The tag becomes multiplier in
    // num_up, and -1 marks Max.
    GameApp.getHud().bindClick("warehouse/bot/x1", "warehouseHandler", "num_up", 1, null);
    GameApp.getHud().bindClick("warehouse/bot/x10", "warehouseHandler", "num_up", 10, null);
    GameApp.getHud().bindClick("warehouse/bot/x50", "warehouseHandler", "num_up", 50, null);
    GameApp.getHud().bindClick("warehouse/bot/max", "warehouseHandler", "num_up", -1, null);

    GameApp.getHud().bindClick("warehouse/bot/btn_upgrade", "warehouseHandler", "upgrade", 0, null);
  }

  @Override
  void buildLayout() {
    // The panel sizes and the stats height below are all derived from this 470 by 675 size.
    setSize(470, 675);
    setOrigin(Align.center);
    HudBuilder[] children;

    ImageBuilder imgBuilder = ImageBuilder.create();
    // The nine-patch insets keep the popup's 35-pixel corners unscaled when it is stretched to the
    // full size.
    imgBuilder.ninePatch("popup", 35, 35, 35, 35);
    imgBuilder.size(getWidth(), getHeight());
    imgBuilder.align(Align.center);
    imgBuilder.addTo(this);
    imgBuilder.build();

    // Level panel
    HudBuilder levelWarehouse = LayoutFactory.create();
    levelWarehouse.size(getWidth() - 40, 155);

    // Slots 0 to 6 are each filled below before the array is handed to the level group.
    children = new HudBuilder[7];

    imgBuilder = ImageBuilder.create();
    imgBuilder.ninePatch("frame", 23, 23, 23, 23);
    imgBuilder.size(getWidth() - 50, 155);
    imgBuilder.align(Align.center);
    children[0] = imgBuilder;

    imgBuilder = ImageBuilder.create();
    imgBuilder.drawable("ava_warehouse");
    imgBuilder.position(15, 0);
    imgBuilder.align(Align.left | Align.center);
    children[1] = imgBuilder;

    LabelBuilder labelBuilder = LabelBuilder.create();
    labelBuilder.text("WAREHOUSE");
    labelBuilder.font(EconomyConfig.fontTitle);
    // Colours are passed as hex strings, here a yellow also used for the plus_lv label.
    labelBuilder.color("fff32a");
    labelBuilder.fontScale(0.8f);
    labelBuilder.position(50, -15);
    labelBuilder.align(Align.top | Align.center);
    children[2] = labelBuilder;

    labelBuilder = LabelBuilder.create();
    labelBuilder.text("Level 199");
    labelBuilder.fontScale(0.45f);
    labelBuilder.position(35, 5);
    labelBuilder.align(Align.center);
    // "lv", "plus_lv" and "progress" are looked up by name in handleEvent.
    labelBuilder.name("lv");
    children[3] = labelBuilder;

    labelBuilder = LabelBuilder.create();
    labelBuilder.text("+ 1");
    labelBuilder.color("fff32a");
    labelBuilder.fontScale(0.45f);
    labelBuilder.position(125, 6);
    labelBuilder.align(Align.center);
    labelBuilder.name("plus_lv");
    children[4] = labelBuilder;

    ProgressBarBuilder barBuilder = ProgressBarBuilder.create();
    barBuilder.background("progress_level_bar");
    barBuilder.foreground("progress_level");
    barBuilder.value(0f);
    barBuilder.position(74, -38);
    barBuilder.align(Align.center);
    barBuilder.name("progress");
    children[5] = barBuilder;

    imgBuilder = ImageBuilder.create();
    imgBuilder.drawable("noti_arrow_yellow");
    imgBuilder.position(-40, -25);
    imgBuilder.align(Align.center);
    imgBuilder.name("arrow");
    children[6] = imgBuilder;
    levelWarehouse.children(children);
    levelWarehouse.position(0, 25);
    levelWarehouse.align(Align.top | Align.center);
    levelWarehouse.addTo(this);
    // The built groups are kept for findChild in handleEvent.
    levelPanel = (HudGroup) levelWarehouse.build();

    // Build button lower panel
    HudBuilder lower = LayoutFactory.create();
    lower.size(getWidth() - 40, 80);

    children = new HudBuilder[6];

    imgBuilder = ImageBuilder.create();
    imgBuilder.ninePatch("frame", 23, 23, 23, 23);
    // This frame sits behind the four multiplier buttons, which are placed 63 pixels apart from x
    // 10 to 199.
    imgBuilder.size(261, 75);
    imgBuilder.align(Align.left | Align.center);
    children[0] = imgBuilder;

    // MULTIPLE btn
    ButtonBuilder buttonBuilder = ButtonBuilder.create();
    buttonBuilder.drawable("btn_small_yellow");
    buttonBuilder.label("x1", EconomyConfig.fontVari, 0, 5, Align.center);
    buttonBuilder.fontScale(0.4f);
    buttonBuilder.position(10, -2);
    buttonBuilder.align(Align.left | Align.center);
    // handleEvent rebuilds the names x1, x10 and x50 as "x" + multiplier and looks up max by name,
    // so renaming one breaks the highlight.
    buttonBuilder.name("x1");
    children[1] = buttonBuilder;

    buttonBuilder = ButtonBuilder.create();
    buttonBuilder.drawable("btn_small_yellow");
    buttonBuilder.label("x10", EconomyConfig.fontVari, 0, 5, Align.center);
    buttonBuilder.fontScale(0.4f);
    buttonBuilder.position(73, -2);
    buttonBuilder.align(Align.left | Align.center);
    buttonBuilder.name("x10");
    children[2] = buttonBuilder;

    buttonBuilder = ButtonBuilder.create();
    buttonBuilder.drawable("btn_small_yellow");
    buttonBuilder.label("x50", EconomyConfig.fontVari, 0, 5, Align.center);
    buttonBuilder.fontScale(0.4f);
    buttonBuilder.position(136, -2);
    buttonBuilder.align(Align.left | Align.center);
    buttonBuilder.name("x50");
    children[3] = buttonBuilder;

    buttonBuilder = ButtonBuilder.create();
    buttonBuilder.drawable("btn_small_yellow");
    buttonBuilder.label("Max", EconomyConfig.fontVari, 0, 5, Align.center);
    buttonBuilder.fontScale(0.4f);
    buttonBuilder.position(199, -2);
    buttonBuilder.align(Align.left | Align.center);
    buttonBuilder.name("max");
    children[4] = buttonBuilder;

    buttonBuilder = ButtonBuilder.create();
    buttonBuilder.label("UPGRADE\n$400", EconomyConfig.fontVari, 0, 3, Align.center);
    buttonBuilder.fontScale(0.4f);
    // Starts green. show swaps in a blue image with the same insets and size once the level is at
    // max.
    buttonBuilder.ninePatch("btn_small_green", 20, 20, 19, 27);
    buttonBuilder.size(155, 80);
    buttonBuilder.position(5, -2);
    buttonBuilder.align(Align.right | Align.center);
    // Looked up by this name in show to set the price text or MAX LEVEL.
    buttonBuilder.name("btn_upgrade");
    children[5] = buttonBuilder;
    lower.children(children);
    lower.position(0, 30);
    lower.align(Align.bottom | Align.center);
    lower.addTo(this);
    // The name bot forms the warehouse/bot/... paths bound in registerHandlers.
    lower.name("bot");
    buttonPanel = (HudGroup) lower.build();

    // Build stats center panel
    float statsHeight = getHeight() - levelPanel.getHeight() - buttonPanel.getHeight() - 100;
    HudBuilder stats = LayoutFactory.create();
    stats.size(getWidth() - 40, statsHeight);
    // background
    children = new HudBuilder[5];

    imgBuilder = ImageBuilder.create();
    imgBuilder.ninePatch("frame", 23, 23, 23, 23);
    // The frame is 10 pixels taller than the stats group it backs.
    imgBuilder.size(getWidth() - 50, statsHeight + 10);
    imgBuilder.align(Align.center);
    children[0] = imgBuilder;

    // line 1: total transported
    HudBuilder line = LayoutFactory.create();
    line.size(getWidth() - 75, 70);
    // The four rows are 70 high. Two hang from the top at offsets 10 and 93, and two sit on the
    // bottom at offsets 93 and 10.
    line.position(0, 10);
    line.align(Align.top | Align.center);

    HudBuilder[] lineChildren = new HudBuilder[3];

    ButtonBuilder imgButtonBuilder = ButtonBuilder.create();
    imgButtonBuilder.drawable("ic_bg");
    imgButtonBuilder.icon("ic_total_transported", 0, 0, Align.center);
    imgButtonBuilder.align(Align.left | Align.center);
    imgButtonBuilder.touchable(false);
    lineChildren[0] = imgButtonBuilder;

    ButtonBuilder descBuilder = ButtonBuilder.create();
    descBuilder.drawable("desc_ic_bg");
    descBuilder.scaledIcon("ic_coin", -3, -3, Align.top | Align.left, 0.45f, 0.45f);
    descBuilder.label("132.3k/s\n [YELLOW]+453k", EconomyConfig.fontVariNoStr, 10, 0, Align.right | Align.center);
    descBuilder.fontScale(0.4f);
    descBuilder.align(Align.right | Align.center);
    descBuilder.touchable(false);
    // Every row's value button is named lb, so show reaches them as total/lb, walk/lb, load_spd/lb
    // and load/lb.
    descBuilder.name("lb");
    lineChildren[1] = descBuilder;

    labelBuilder = LabelBuilder.create();
    labelBuilder.text("Total Transported");
    labelBuilder.font(EconomyConfig.fontVariNoStr);
    // libGDX Color.toString gives the RRGGBBAA hex form, the same string form used for fff32a
    // above.
    labelBuilder.color(Color.BLACK.toString());
    labelBuilder.fontScale(0.4f);
    labelBuilder.position(75, 0);
    labelBuilder.align(Align.left | Align.center);
    lineChildren[2] = labelBuilder;

    line.children(lineChildren);
    // The row names total, walk, load_spd and load are the first part of the paths used in show.
    line.name("total");
    children[1] = line;

    // line 2: walking speed
    line = LayoutFactory.create();
    line.size(getWidth() - 75, 70);
    line.position(0, 93);
    line.align(Align.top | Align.center);

    lineChildren = new HudBuilder[3];

    imgButtonBuilder = ButtonBuilder.create();
    imgButtonBuilder.drawable("ic_bg");
    imgButtonBuilder.icon("ic_walk", 0, 0, Align.center);
    imgButtonBuilder.align(Align.left | Align.center);
    imgButtonBuilder.touchable(false);
    lineChildren[0] = imgButtonBuilder;

    descBuilder = ButtonBuilder.create();
    descBuilder.drawable("desc_ic_bg");
    descBuilder.scaledIcon("ic_coin", -3, -3, Align.top | Align.left, 0.45f, 0.45f);
    descBuilder.label("132.3k/s\n [YELLOW]+453k", EconomyConfig.fontVariNoStr, 10, 0, Align.right | Align.center);
    descBuilder.fontScale(0.4f);
    descBuilder.align(Align.right | Align.center);
    descBuilder.touchable(false);
    descBuilder.name("lb");
    lineChildren[1] = descBuilder;

    labelBuilder = LabelBuilder.create();
    labelBuilder.text("Walking Speed");
    labelBuilder.font(EconomyConfig.fontVariNoStr);
    labelBuilder.color(Color.BLACK.toString());
    labelBuilder.fontScale(0.4f);
    labelBuilder.position(75, 0);
    labelBuilder.align(Align.left | Align.center);
    lineChildren[2] = labelBuilder;

    line.children(lineChildren);
    line.name("walk");
    children[2] = line;

    // line 3: loading speed
    line = LayoutFactory.create();
    line.size(getWidth() - 75, 70);
    line.position(0, 93);
    line.align(Align.bottom | Align.center);

    lineChildren = new HudBuilder[3];

    imgButtonBuilder = ButtonBuilder.create();
    imgButtonBuilder.drawable("ic_bg");
    imgButtonBuilder.icon("ic_loadspd", 0, 0, Align.center);
    imgButtonBuilder.align(Align.left | Align.center);
    imgButtonBuilder.touchable(false);
    lineChildren[0] = imgButtonBuilder;

    descBuilder = ButtonBuilder.create();
    descBuilder.drawable("desc_ic_bg");
    descBuilder.scaledIcon("ic_coin", -3, -3, Align.top | Align.left, 0.45f, 0.45f);
    descBuilder.label("132.3k/s\n [YELLOW]+453k", EconomyConfig.fontVariNoStr, 10, 0, Align.right | Align.center);
    descBuilder.fontScale(0.4f);
    descBuilder.align(Align.right | Align.center);
    descBuilder.touchable(false);
    descBuilder.name("lb");
    lineChildren[1] = descBuilder;

    labelBuilder = LabelBuilder.create();
    labelBuilder.text("Loading Speed");
    labelBuilder.font(EconomyConfig.fontVariNoStr);
    labelBuilder.color(Color.BLACK.toString());
    labelBuilder.fontScale(0.4f);
    labelBuilder.position(75, 0);
    labelBuilder.align(Align.left | Align.center);
    lineChildren[2] = labelBuilder;

    line.children(lineChildren);
    // This row shows the Carrier's load unit next to the computed loadSpeed.
    line.name("load_spd");
    children[3] = line;

    // line 4: loading
    line = LayoutFactory.create();
    line.size(getWidth() - 75, 70);
    line.position(0, 10);
    line.align(Align.bottom | Align.center);

    lineChildren = new HudBuilder[3];

    imgButtonBuilder = ButtonBuilder.create();
    imgButtonBuilder.drawable("ic_bg");
    imgButtonBuilder.icon("ic_load_warehouse", 0, 0, Align.center);
    imgButtonBuilder.align(Align.left | Align.center);
    imgButtonBuilder.touchable(false);
    lineChildren[0] = imgButtonBuilder;

    descBuilder = ButtonBuilder.create();
    descBuilder.drawable("desc_ic_bg");
    descBuilder.scaledIcon("ic_coin", -3, -3, Align.top | Align.left, 0.45f, 0.45f);
    descBuilder.label("132.3k/s\n [YELLOW]+453k", EconomyConfig.fontVariNoStr, 10, 0, Align.right | Align.center);
    descBuilder.fontScale(0.4f);
    descBuilder.align(Align.right | Align.center);
    descBuilder.touchable(false);
    descBuilder.name("lb");
    lineChildren[1] = descBuilder;

    labelBuilder = LabelBuilder.create();
    labelBuilder.text("Load");
    labelBuilder.font(EconomyConfig.fontVariNoStr);
    labelBuilder.color(Color.BLACK.toString());
    labelBuilder.fontScale(0.4f);
    labelBuilder.position(75, 0);
    labelBuilder.align(Align.left | Align.center);
    lineChildren[2] = labelBuilder;

    line.children(lineChildren);
    // This row shows the Carrier's capacity next to the computed capacity.
    line.name("load");
    children[4] = line;

    stats.children(children);
    // Moved 38 pixels from centre, between the level panel at the top and the button panel at the
    // bottom.
    stats.position(0, -38);
    stats.align(Align.center);
    stats.addTo(this);
    statsPanel = (HudGroup) stats.build();

    // Close btn
    ButtonBuilder closeBtnBuilder = ButtonBuilder.create();
    closeBtnBuilder.drawable("btn_exit");
    closeBtnBuilder.position(-35, -40);
    closeBtnBuilder.align(Align.top | Align.right);
    closeBtnBuilder.addTo(this);
    // Named btnX so the warehouse/btnX binding sends its clicks to hide.
    closeBtnBuilder.name("btnX");
    closeBtnBuilder.build();
  }
}
