/*
 * Shows a popup for upgrading one mine shaft and handles its clicks. The top panel shows the level
 * and progress toward the next level requirement. The stats panel shows current values next to
 * previewed ones, and the bottom panel holds the x1, x10, x50 and Max buttons plus the upgrade
 * button. buildLayout creates and names the widgets, and registerHandlers routes their clicks to
 * handleEvent under "shaftHandler". A "show" event must come before "num_up" or "upgrade", because
 * it stores the shaft index, model, game data and upgrade price that those events reuse. The
 * selected multiplier, max mode and max-level flag stay set between events until "hide" resets the
 * first two.
 */
package com.game.popup;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;
import com.core.model.loader.BaseData;
import com.core.model.loader.LoadData;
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
import com.game.GameApp;
import com.game.board.NumberFormatter;
import com.game.board.economy.EconomyConfig;
import com.game.mining.Shaft;

import java.math.BigDecimal;
import java.math.MathContext;

public class MineShaftPopup extends BasePopup implements ActorEventListener {
    /**
     * Static game data set by show; the Max branch of num_up reads level prices from it, so it
     * needs an earlier show.
     */
    BaseData       baseData;
    HudGroup       topPanel;
    HudGroup       buttonPanel;
    HudGroup       statsPanel;
    /**
     * Set by show and reused by num_up, upgrade and hide to redraw and to tell the board which
     * shaft to upgrade.
     */
    int            shaftIndex;
    Shaft          shaftModel;
    /**
     * Price of the selected number of levels, as last computed by show; upgrade checks the money
     * against this stored value and does not recompute it.
     */
    BigDecimal     upgradeCost;
    /**
     * True while the Max button is selected. It decides which button gets highlighted, because the
     * count Max produces may match no x-button.
     */
    boolean        maxMode;
    /**
     * Number of levels to buy: 1, 10 or 50 from the fixed buttons, or the count Max computed. hide
     * and a Max purchase set it back to 1.
     */
    int            multiplier = 1;
    /**
     * True once the shaft has passed its last level requirement; the button reads MAX LEVEL and
     * "upgrade" does nothing.
     */
    boolean        maxLevel;
    /**
     * handleEvent first maps the event string to one of these codes; an unknown string maps to -1
     * and matches no case, so it does nothing.
     */
    private static final int ACTION_HIDE = 0;
    private static final int ACTION_SHOW = 1;
    private static final int ACTION_NUM_UP = 2;
    private static final int ACTION_UPGRADE = 3;

    @Override
    public void handleEvent(Actor actor, String event, int value, Object data) {
        int action;
        switch (event) {
        case "hide":
            action = ACTION_HIDE;
            break;
        case "show":
            action = ACTION_SHOW;
            break;
        case "num_up":
            action = ACTION_NUM_UP;
            break;
        case "upgrade":
            action = ACTION_UPGRADE;
            break;
        default:
            action = -1;
            break;
        }
        switch (action) {
        case ACTION_NUM_UP:
            AudioPlayer.play("click.mp3");
            // Choosing the x-button that is already selected only plays the click, while Max
            // always recomputes because the money may have changed. First the old selection goes
            // back to yellow: the x-button named after the multiplier, or the Max button when none
            // matches or max mode is on.
            if (value != multiplier || maxMode == true) {
                HudButton button = buttonPanel.findChild("x" + multiplier, HudButton.class);
                if (button != null && maxMode == false) {
                    ImageBuilder imgBg = ImageBuilder.create();
                    imgBg.drawable("btn_small_yellow");
                    button.setBackgroundImage(imgBg.build());
                } else {
                    HudButton btMax = buttonPanel.findChild("max", HudButton.class);
                    ImageBuilder imgBg = ImageBuilder.create();
                    imgBg.drawable("btn_small_yellow");
                    btMax.setBackgroundImage(imgBg.build());
                }
                multiplier = value;
                maxMode = false;
                // value -1 comes from the Max button and selects max mode, which buys as many
                // levels as the current money allows.
                if (value == -1) {
                    maxMode = true;
                    multiplier = 1;
                    int level = GameApp.getSession().playData.getLvShaft(shaftIndex);
                    BigDecimal playerMoney = new BigDecimal(GameApp.getSession().profile.money);
                    BigDecimal totalCost = new BigDecimal("0");
                    // One level costs priceCoef^level × 10^CostExp × BaseCost, with the power
                    // rounded to DECIMAL32 (7 digits). shaftIndex - 1 turns the 1-based index into
                    // a list position.
                    upgradeCost = (BigDecimal.valueOf(EconomyConfig.getMinePriceCoef())).pow(level, MathContext.DECIMAL32);
                    upgradeCost = upgradeCost
                            .multiply(BigDecimal.valueOf(Math.pow(10, baseData.Mineshaft.get(shaftIndex - 1).CostExp)
                                    * baseData.Mineshaft.get(shaftIndex - 1).BaseCost));
                    totalCost = totalCost.add(upgradeCost);
                    // Count how many levels the current money can pay for
                    while (playerMoney.subtract(totalCost, MathContext.DECIMAL32).compareTo(BigDecimal.valueOf(0)) >= 0) {
                        // Each pass adds the next level's price to the running total, so the loop
                        // stops one level past what the money covers. If the money covers levels L
                        // and L+1 but not L+2, it runs twice and ends with multiplier 3 and a
                        // total over three levels.
                        multiplier += 1;
                        int lvPlus = level + multiplier - 1;
                        upgradeCost = (BigDecimal.valueOf(EconomyConfig.getMinePriceCoef())).pow(lvPlus, MathContext.DECIMAL32);
                        upgradeCost = upgradeCost
                                .multiply(BigDecimal.valueOf(Math.pow(10, baseData.Mineshaft.get(shaftIndex - 1).CostExp)
                                        * baseData.Mineshaft.get(shaftIndex - 1).BaseCost));
                        totalCost = totalCost.add(upgradeCost);
                    }
                    // Steps back one level and drops its price, leaving the largest affordable
                    // count. If not even one level can be paid, the loop never runs and multiplier
                    // stays 1, with upgradeCost holding that single level's price.
                    if (multiplier > 1) {
                        multiplier -= 1;
                        upgradeCost = totalCost.subtract(upgradeCost, MathContext.DECIMAL32);
                    }
                }
                // Redraws with the new multiplier. show recomputes upgradeCost from the multiplier
                // with the same price sum.
                handleEvent(null, "show", shaftIndex, shaftModel);
            }
            break;
        case ACTION_SHOW:
            // Per-shaft list of level requirement entries; only their LevelReq values are read
            // here.
            Array<Array<JsonValue>> arrShaft = LoadData.Inst().managerData.Mineshaft;
            baseData = LoadData.Inst().baseData;
            // data must be the shaft's Shaft. Its index and model are kept so that later
            // num_up and upgrade messages can redraw without them.
            shaftModel = (Shaft) data;
            // Shaft indices start at 1, while the baseData and managerData lists start at 0, hence
            // every get(value - 1).
            shaftIndex = value;
            int currentLv = GameApp.getSession().playData.getLvShaft(value);

            // Find the next level requirement; when none is left the shaft is at max level
            int requireLv = 0;
            maxLevel = false;
            // The loop stops at the first requirement above the current level. With requirements
            // 10, 25 and 50, level 12 stops at 25. Level 50 equals the last entry, so it runs past
            // the list into the max-level branch.
            for (int i = 0; currentLv >= requireLv; i++) {
                if (i < arrShaft.get(value - 1).size) {
                    JsonValue jsonValue = arrShaft.get(value - 1).get(i);
                    requireLv = jsonValue.getInt("LevelReq", 0);
                } else {
                    // At max level the upgrade button gets a blue nine-patch and MAX LEVEL text.
                    // Setting requireLv to currentLv makes both progress values below read 100.
                    HudButton button = buttonPanel.findChild("btn_upgrade", HudButton.class);
                    ImageBuilder imgBg = ImageBuilder.create();
                    imgBg.ninePatch("btn_small_blue", 20, 20, 19, 27);
                    imgBg.size(155, 80);
                    button.setBackgroundImage(imgBg.build());
                    buttonPanel.findChild("btn_upgrade", HudButton.class).setText("MAX\nLEVEL");
                    requireLv = currentLv;
                    maxLevel = true;
                    break;
                }
            }
            topPanel.findChild("lv", Label.class).setText("Level " + currentLv);
            topPanel.findChild("plus_lv", Label.class).setText("+ " + multiplier);
            // Progress toward the next requirement, capped at 100: level 12 of 25 gives 48. The
            // next-progress marker adds the multiplier, so x10 gives 22 / 25 = 88.
            topPanel.findChild("progress", HudProgressBar.class)
                    .setProgress(Math.min(currentLv / (float) requireLv * 100, 100), true);
            topPanel.findChild("progress", HudProgressBar.class)
                    .setNextProgress(Math.min((multiplier + currentLv) / (float) requireLv * 100, 100), true);
            
            // With x1 the preview's exponent is the current level. Otherwise the multiplier is
            // added, so level 5 with x10 uses exponent 15.
            BigDecimal factor = BigDecimal.valueOf(EconomyConfig.getMineProductCoef())
                    .pow(currentLv + (multiplier == 1 ? 0 : multiplier));

            BigDecimal ten = BigDecimal.valueOf(10);
            // Previewed mining speed is factor × 10^CapacityExp × MiningSpeed, built like the
            // capacity preview below.
            BigDecimal nextMiningSpeed = factor.multiply(ten.pow(baseData.Mineshaft.get(value - 1).CapacityExp))
                    .multiply(BigDecimal.valueOf(baseData.Mineshaft.get(value - 1).MiningSpeed));
            
            BigDecimal nextCapacity = factor.multiply(BigDecimal.valueOf(10).pow(baseData.Mineshaft.get(value - 1).CapacityExp))
                    .multiply(BigDecimal.valueOf(baseData.Mineshaft.get(value - 1).InitCapacity));
            // Previewed extraction per second is the previewed capacity divided by 6, the same
            // division used for the current value in the total row.
            BigDecimal nextExtraction = nextCapacity.divide(BigDecimal.valueOf(6), MathContext.DECIMAL32);
            // The price of multiplier levels is the sum of the level prices at exponents
            // currentLv to currentLv + multiplier - 1, the same sum that Max counts.
            upgradeCost = BigDecimal.ZERO;
            for (int i = 0; i < multiplier; i++) {
                upgradeCost = upgradeCost.add((BigDecimal.valueOf(EconomyConfig.getMinePriceCoef())).pow(currentLv + i, MathContext.DECIMAL32)
                        .multiply(BigDecimal.valueOf(Math.pow(10, baseData.Mineshaft.get(value - 1).CostExp) * baseData.Mineshaft.get(value - 1).BaseCost)));
            }
            // Each value button shows the current value, a newline, and then the previewed value
            // after a [YELLOW] libGDX color markup tag.
            statsPanel.findChild("total/lb", HudButton.class).setText(
                    NumberFormatter.format(shaftModel.getCapacity().divide(BigDecimal.valueOf(6), MathContext.DECIMAL32))
                            + "/s\n [YELLOW]" + NumberFormatter.format(nextExtraction));
            // The miners row is fixed text. The walk row shows the same base output twice, the
            // current value cast to int and the preview not cast.
            statsPanel.findChild("miners/lb", HudButton.class).setText("1\n [YELLOW]1");
            statsPanel.findChild("walk/lb", HudButton.class)
                    .setText((int) shaftModel.getBaseOutput() + "\n [YELLOW]" + shaftModel.getBaseOutput());
            statsPanel.findChild("mining_spd/lb", HudButton.class)
                    .setText(NumberFormatter.format(shaftModel.getLoadAmount()) + "/s\n [YELLOW]" + NumberFormatter.format(nextMiningSpeed));
            statsPanel.findChild("capacity/lb", HudButton.class)
                    .setText(NumberFormatter.format(shaftModel.getCapacity()) + "/s\n [YELLOW]" + NumberFormatter.format(nextCapacity));
            // Highlights the selection green, using the same lookup rule that num_up and hide use
            // to turn it back to yellow. In max mode, or when no x-button matches the multiplier,
            // the Max button is highlighted.
            HudButton button = buttonPanel.findChild("x" + multiplier, HudButton.class);
            if (button != null && maxMode == false) {
                ImageBuilder imgBtn = ImageBuilder.create();
                imgBtn.drawable("btn_small_green");
                button.setBackgroundImage(imgBtn.build());
            } else {
                HudButton btMax = buttonPanel.findChild("max", HudButton.class);
                ImageBuilder imgBtn = ImageBuilder.create();
                imgBtn.drawable("btn_small_green");
                btMax.setBackgroundImage(imgBtn.build());
            }
            // At max level the MAX LEVEL text set by the loop above stays on the button.
            if (!maxLevel)
                buttonPanel.findChild("btn_upgrade", HudButton.class)
                        .setText("UPGRADE\n$" + NumberFormatter.format(upgradeCost));
            return;
        case ACTION_UPGRADE:
            AudioPlayer.play("click.mp3");
            // At max level nothing is bought; only the click sound plays.
            if (maxLevel)
                break;
            BigDecimal playerMoney = new BigDecimal(GameApp.getSession().profile.money);
            // Uses the upgradeCost from the last show, which is the price printed on the button.
            if (playerMoney.subtract(upgradeCost).compareTo(BigDecimal.valueOf(0)) >= 0) {
                AudioPlayer.play("coins_drop1.mp3");
                playerMoney = playerMoney.subtract(upgradeCost);
                // The board handler gets the shaft index and the number of levels to add, and the
                // header handler gets the reduced money as its data.
                GameApp.getHud().sendEvent("boardHandler",
                        "upgrade_shaft", shaftIndex, multiplier);
                GameApp.getHud().sendEvent("headerHandler", "update_money", 0, playerMoney);
               
                // After a Max purchase the count drops to 1 while max mode stays on. The redraw
                // then keeps the Max button selected and shows the one-level price.
                if (maxMode)
                    multiplier = 1;
                // Redraws from the level stored in playData, then notifies the tutorial handler
                // with code 8.
                handleEvent(null, "show", shaftIndex, shaftModel);
                GameApp.getEventBus().trigger("tutorialHandler", 8, 0, null);
            } else if (GameApp.getSession().profile.isFinishTutorial(1)) {
                AdsPopup adsPopup = GameApp.getHud().find("ads", AdsPopup.class);
                if (adsPopup == null) {
                    adsPopup = new AdsPopup();
                }
                GameApp.getHud().add(adsPopup, 0, 0, Align.center);
                adsPopup.showPopup();
                adsPopup.handleEvent(null, "show", 0, "NOT ENOUGH MONEY");
            }
            break;
        case ACTION_HIDE:
            AudioPlayer.play("click.mp3");
            // Assigns the button variable declared in the show case. Java switch cases share one
            // scope, so moving or renaming that declaration breaks this line.
            button = buttonPanel.findChild("x" + multiplier, HudButton.class);
            if (button != null && maxMode == false) {
                ImageBuilder imgBg = ImageBuilder.create();
                imgBg.drawable("btn_small_yellow");
                button.setBackgroundImage(imgBg.build());
            } else {
                HudButton btMax = buttonPanel.findChild("max", HudButton.class);
                ImageBuilder imgBg = ImageBuilder.create();
                imgBg.drawable("btn_small_yellow");
                btMax.setBackgroundImage(imgBg.build());
            }
            // Resets the selection so the next show starts at x1 with max mode off.
            multiplier = 1;
            maxMode = false;
            hidePopup();
            GameApp.getEventBus().trigger("tutorialHandler", -1, 0, null);
            break;
        }
    }

    @Override
    void registerHandlers() {
        // The "shaft" name starts the click paths below. "bot" is the button panel and "btnX" the
        // close button, both named in buildLayout.
        GameApp.getHud().register("shaft", this);
        GameApp.getHud().registerHandler("shaftHandler", this);
        GameApp.getHud().bindClick("shaft/btnX", "shaftHandler", "hide", 0, null);
        // For num_up, value carries the multiplier, and -1 stands for the Max button.
        GameApp.getHud().bindClick("shaft/bot/x1", "shaftHandler", "num_up", 1, null);
        GameApp.getHud().bindClick("shaft/bot/x10", "shaftHandler", "num_up", 10, null);
        GameApp.getHud().bindClick("shaft/bot/x50", "shaftHandler", "num_up", 50, null);
        GameApp.getHud().bindClick("shaft/bot/max", "shaftHandler", "num_up", -1, null);
        GameApp.getHud().bindClick("shaft/bot/btn_upgrade", "shaftHandler", "upgrade", 0, null);
    }

    @Override
    void buildLayout() {
        // The popup is 470 × 760 with a centered origin, and the nine-patch background is sized to
        // fill it.
        setSize(470, 760);
        setOrigin(Align.center);
        ImageBuilder imgBuilder = ImageBuilder.create();
        imgBuilder.ninePatch("popup", 35, 35, 35, 35);
        imgBuilder.size(getWidth(), getHeight());
        imgBuilder.align(Align.center);
        imgBuilder.parent(this);
        imgBuilder.build();
        // Top panel
        HudBuilder hudBuilder = LayoutFactory.create();
        hudBuilder.size(getWidth() - 40, 155);
        // Seven children: frame, avatar, title, level label, +multiplier label, progress bar and
        // arrow image. handleEvent looks up only lv, plus_lv and progress.
        HudBuilder[] arrBuilder = new HudBuilder[7];
        ImageBuilder imgFrame = ImageBuilder.create();
        imgFrame.ninePatch("frame", 23, 23, 23, 23);
        imgFrame.size(getWidth() - 50, 155);
        imgFrame.align(Align.center);
        arrBuilder[0] = imgFrame;
        ImageBuilder imgAvatar = ImageBuilder.create();
        imgAvatar.drawable("ava_mine_shaft");
        imgAvatar.offset(15, 0);
        imgAvatar.align(Align.center | Align.left);
        arrBuilder[1] = imgAvatar;
        LabelBuilder labelBuilder = LabelBuilder.create();
        labelBuilder.text("MINE SHAFT");
        labelBuilder.font(EconomyConfig.fontTitle);
        labelBuilder.color("fff32a");
        labelBuilder.fontScale(0.8f);
        labelBuilder.offset(50, -15);
        labelBuilder.align(Align.center | Align.top);
        arrBuilder[2] = labelBuilder;
        labelBuilder = LabelBuilder.create();
        // show overwrites this text with the shaft's real level.
        labelBuilder.text("Level 199");
        labelBuilder.fontScale(0.45f);
        labelBuilder.offset(35, 5);
        labelBuilder.align(Align.center);
        labelBuilder.name("lv");
        arrBuilder[3] = labelBuilder;
        labelBuilder = LabelBuilder.create();
        labelBuilder.text("+ 1");
        labelBuilder.color("fff32a");
        labelBuilder.fontScale(0.45f);
        labelBuilder.offset(125, 6);
        labelBuilder.align(Align.center);
        labelBuilder.name("plus_lv");
        arrBuilder[4] = labelBuilder;
        ProgressBarBuilder barBuilder = ProgressBarBuilder.create();
        barBuilder.background("progress_level_bar");
        barBuilder.foreground("progress_level");
        barBuilder.value(0);
        barBuilder.offset(74, -38);
        barBuilder.align(Align.center);
        barBuilder.name("progress");
        arrBuilder[5] = barBuilder;
        ImageBuilder imgAnim = ImageBuilder.create();
        imgAnim.drawable("noti_arrow_yellow");
        imgAnim.offset(-40, -25);
        imgAnim.align(Align.center);
        imgAnim.name("arrow");
        arrBuilder[6] = imgAnim;
        hudBuilder.children(arrBuilder);
        hudBuilder.offset(0, 25);
        hudBuilder.align(Align.center | Align.top);
        hudBuilder.parent(this);
        topPanel = (HudGroup) hudBuilder.build();
        // Upgrade panel
        hudBuilder = LayoutFactory.create();
        hudBuilder.size(getWidth() - 40, 80);
        arrBuilder = new HudBuilder[6];
        HudBuilder row;
        imgFrame = ImageBuilder.create();
        imgFrame.ninePatch("frame", 23, 23, 23, 23);
        // The 261-wide frame holds the four x-buttons, placed 63 apart starting at offset 10. The
        // upgrade button is right-aligned next to it.
        imgFrame.size(261, 75);
        imgFrame.align(Align.center | Align.left);
        arrBuilder[0] = imgFrame;
        
        ButtonBuilder btnBuilder = ButtonBuilder.create();
        btnBuilder.background("btn_small_yellow");
        btnBuilder.label("x1", EconomyConfig.fontVari, 0, 5, Align.center);
        btnBuilder.fontScale(0.4f);
        btnBuilder.offset(10, -2);
        btnBuilder.align(Align.center | Align.left);
        // The name must match "x" + multiplier as looked up in handleEvent.
        btnBuilder.name("x1");
        arrBuilder[1] = btnBuilder;
        
        btnBuilder = ButtonBuilder.create();
        btnBuilder.background("btn_small_yellow");
        btnBuilder.label("x10", EconomyConfig.fontVari, 0, 5, Align.center);
        btnBuilder.fontScale(0.4f);
        btnBuilder.offset(73, -2);
        btnBuilder.align(Align.center | Align.left);
        btnBuilder.name("x10");
        arrBuilder[2] = btnBuilder;
        
        btnBuilder = ButtonBuilder.create();
        btnBuilder.background("btn_small_yellow");
        btnBuilder.label("x50", EconomyConfig.fontVari, 0, 5, Align.center);
        btnBuilder.fontScale(0.4f);
        btnBuilder.offset(136, -2);
        btnBuilder.align(Align.center | Align.left);
        btnBuilder.name("x50");
        arrBuilder[3] = btnBuilder;
        
        btnBuilder = ButtonBuilder.create();
        btnBuilder.background("btn_small_yellow");
        btnBuilder.label("Max", EconomyConfig.fontVari, 0, 5, Align.center);
        btnBuilder.fontScale(0.4f);
        btnBuilder.offset(199, -2);
        btnBuilder.align(Align.center | Align.left);
        btnBuilder.name("max");
        arrBuilder[4] = btnBuilder;
        
        btnBuilder = ButtonBuilder.create();
        btnBuilder.label("UPGRADE\n$400", EconomyConfig.fontVari, 0, 3, Align.center);
        btnBuilder.fontScale(0.45f);
        // show's max-level branch builds a blue patch with the same insets and 155 × 80 size to
        // replace this one.
        btnBuilder.ninePatch("btn_small_green", 20, 20, 19, 27);
        btnBuilder.size(155, 80);
        btnBuilder.offset(5, -2);
        btnBuilder.align(Align.center | Align.right);
        btnBuilder.name("btn_upgrade");
        arrBuilder[5] = btnBuilder;
        hudBuilder.children(arrBuilder);
        hudBuilder.offset(0, 30);
        hudBuilder.align(Align.center | Align.bottom);
        hudBuilder.parent(this);
        hudBuilder.name("bot");
        buttonPanel = (HudGroup) hudBuilder.build();
        // Stats panel
        float height = getHeight() - topPanel.getHeight() - buttonPanel.getHeight() - 100;
        hudBuilder = LayoutFactory.create();
        hudBuilder.size(getWidth() - 40, height);
        arrBuilder = new HudBuilder[6];
        imgFrame = ImageBuilder.create();
        imgFrame.ninePatch("frame", 23, 23, 23, 23);
        imgFrame.size(getWidth() - 50, height + 10);
        imgFrame.align(Align.center);
        arrBuilder[0] = imgFrame;
        // Rows are 75 narrower than the popup, and each row's title label starts 75 from the left,
        // to the right of the icon.
        float PADDING = 75;
        row = LayoutFactory.create();
        row.size(getWidth() - PADDING, 70);
        // Five rows, each 70 high: two hang from the top at offsets 10 and 93, one is centered,
        // and two sit on the bottom at offsets 93 and 10.
        row.offset(0, 10);
        row.align(Align.center | Align.top);
        HudBuilder[] rowChildren = new HudBuilder[3];
        btnBuilder = ButtonBuilder.create();
        btnBuilder.background("ic_bg");
        btnBuilder.icon("ic_total_miner", 0, 0, Align.center);
        btnBuilder.align(Align.center | Align.left);
        // With touchable(false) these buttons only display an icon or value and take no clicks.
        btnBuilder.touchable(false);
        rowChildren[0] = btnBuilder;
        btnBuilder = ButtonBuilder.create();
        btnBuilder.background("desc_ic_bg");
        btnBuilder.scaledIcon("ic_coin", -3, -3, Align.topLeft, 0.45f, 0.45f);
        // Shows the two-line current/preview format that show fills in.
        btnBuilder.label("132.3k/s\n [YELLOW]+453k", EconomyConfig.fontVariNoStr, 10, 0, Align.center | Align.right);
        btnBuilder.fontScale(0.4f);
        btnBuilder.align(Align.center | Align.right);
        btnBuilder.touchable(false);
        // Every stats row names its value button "lb", so handleEvent reaches it as "<row>/lb".
        btnBuilder.name("lb");
        rowChildren[1] = btnBuilder;
        labelBuilder = LabelBuilder.create();
        labelBuilder.text("Total Extraction");
        labelBuilder.font(EconomyConfig.fontVariNoStr);
        labelBuilder.color(Color.BLACK.toString());
        labelBuilder.fontScale(0.4f);
        labelBuilder.offset(PADDING, 0);
        labelBuilder.align(Align.center | Align.left);
        rowChildren[2] = labelBuilder;
        row.children(rowChildren);
        // The row names "total", "miners", "walk", "mining_spd" and "capacity" are the lookup
        // paths used in handleEvent.
        row.name("total");
        arrBuilder[1] = row;
        row = LayoutFactory.create();
        row.size(getWidth() - PADDING, 70);
        row.offset(0, 93);
        row.align(Align.center | Align.top);
        rowChildren = new HudBuilder[3];
        btnBuilder = ButtonBuilder.create();
        btnBuilder.background("ic_bg");
        btnBuilder.icon("ic_miners", 0, 0, Align.center);
        btnBuilder.align(Align.center | Align.left);
        btnBuilder.touchable(false);
        rowChildren[0] = btnBuilder;
        btnBuilder = ButtonBuilder.create();
        btnBuilder.background("desc_ic_bg");
        btnBuilder.scaledIcon("ic_coin", -3, -3, Align.topLeft, 0.45f, 0.45f);
        btnBuilder.label("132.3k/s\n [YELLOW]+453k", EconomyConfig.fontVariNoStr, 10, 0, Align.center | Align.right);
        btnBuilder.fontScale(0.4f);
        btnBuilder.align(Align.center | Align.right);
        btnBuilder.touchable(false);
        btnBuilder.name("lb");
        rowChildren[1] = btnBuilder;
        labelBuilder = LabelBuilder.create();
        labelBuilder.text("Miners");
        labelBuilder.font(EconomyConfig.fontVariNoStr);
        labelBuilder.color(Color.BLACK.toString());
        labelBuilder.fontScale(0.4f);
        labelBuilder.offset(PADDING, 0);
        labelBuilder.align(Align.center | Align.left);
        rowChildren[2] = labelBuilder;
        row.children(rowChildren);
        row.name("miners");
        arrBuilder[2] = row;
        row = LayoutFactory.create();
        row.size(getWidth() - PADDING, 70);
        row.offset(0, 0);
        row.align(Align.center);
        rowChildren = new HudBuilder[3];
        btnBuilder = ButtonBuilder.create();
        btnBuilder.background("ic_bg");
        btnBuilder.icon("ic_walk", 0, 0, Align.center);
        btnBuilder.align(Align.center | Align.left);
        btnBuilder.touchable(false);
        rowChildren[0] = btnBuilder;
        btnBuilder = ButtonBuilder.create();
        btnBuilder.background("desc_ic_bg");
        btnBuilder.scaledIcon("ic_coin", -3, -3, Align.topLeft, 0.45f, 0.45f);
        btnBuilder.label("132.3k/s\n [YELLOW]+453k", EconomyConfig.fontVariNoStr, 10, 0, Align.center | Align.right);
        btnBuilder.fontScale(0.4f);
        btnBuilder.align(Align.center | Align.right);
        btnBuilder.touchable(false);
        btnBuilder.name("lb");
        rowChildren[1] = btnBuilder;
        labelBuilder = LabelBuilder.create();
        labelBuilder.text("Walking Speed");
        labelBuilder.font(EconomyConfig.fontVariNoStr);
        labelBuilder.color(Color.BLACK.toString());
        labelBuilder.fontScale(0.4f);
        labelBuilder.offset(PADDING, 0);
        labelBuilder.align(Align.center | Align.left);
        rowChildren[2] = labelBuilder;
        row.children(rowChildren);
        row.name("walk");
        arrBuilder[3] = row;
        row = LayoutFactory.create();
        row.size(getWidth() - PADDING, 70);
        row.offset(0, 93);
        row.align(Align.center | Align.bottom);
        rowChildren = new HudBuilder[3];
        btnBuilder = ButtonBuilder.create();
        btnBuilder.background("ic_bg");
        btnBuilder.icon("ic_miner_speed", 0, 0, Align.center);
        btnBuilder.align(Align.center | Align.left);
        btnBuilder.touchable(false);
        rowChildren[0] = btnBuilder;
        btnBuilder = ButtonBuilder.create();
        btnBuilder.background("desc_ic_bg");
        btnBuilder.scaledIcon("ic_coin", -3, -3, Align.topLeft, 0.45f, 0.45f);
        btnBuilder.label("132.3k/s\n [YELLOW]+453k", EconomyConfig.fontVariNoStr, 10, 0, Align.center | Align.right);
        btnBuilder.fontScale(0.4f);
        btnBuilder.align(Align.center | Align.right);
        btnBuilder.touchable(false);
        btnBuilder.name("lb");
        rowChildren[1] = btnBuilder;
        labelBuilder = LabelBuilder.create();
        labelBuilder.text("Mining Speed");
        labelBuilder.font(EconomyConfig.fontVariNoStr);
        labelBuilder.color(Color.BLACK.toString());
        labelBuilder.fontScale(0.4f);
        labelBuilder.offset(PADDING, 0);
        labelBuilder.align(Align.center | Align.left);
        rowChildren[2] = labelBuilder;
        row.children(rowChildren);
        row.name("mining_spd");
        arrBuilder[4] = row;
        row = LayoutFactory.create();
        row.size(getWidth() - PADDING, 70);
        row.offset(0, 10);
        row.align(Align.center | Align.bottom);
        rowChildren = new HudBuilder[3];
        btnBuilder = ButtonBuilder.create();
        btnBuilder.background("ic_bg");
        btnBuilder.icon("ic_capacity", 0, 0, Align.center);
        btnBuilder.align(Align.center | Align.left);
        btnBuilder.touchable(false);
        rowChildren[0] = btnBuilder;
        btnBuilder = ButtonBuilder.create();
        btnBuilder.background("desc_ic_bg");
        btnBuilder.scaledIcon("ic_coin", -3, -3, Align.topLeft, 0.45f, 0.45f);
        btnBuilder.label("132.3k/s\n [YELLOW]+453k", EconomyConfig.fontVariNoStr, 10, 0, Align.center | Align.right);
        btnBuilder.fontScale(0.4f);
        btnBuilder.align(Align.center | Align.right);
        btnBuilder.touchable(false);
        btnBuilder.name("lb");
        rowChildren[1] = btnBuilder;
        labelBuilder = LabelBuilder.create();
        labelBuilder.text("Worker Capacity");
        labelBuilder.font(EconomyConfig.fontVariNoStr);
        labelBuilder.color(Color.BLACK.toString());
        labelBuilder.fontScale(0.4f);
        labelBuilder.offset(PADDING, 0);
        labelBuilder.align(Align.center | Align.left);
        rowChildren[2] = labelBuilder;
        row.children(rowChildren);
        row.name("capacity");
        arrBuilder[5] = row;
        hudBuilder.children(arrBuilder);
        hudBuilder.offset(0, -38);
        hudBuilder.align(Align.center);
        hudBuilder.parent(this);
        statsPanel = (HudGroup) hudBuilder.build();
        // Close button
        btnBuilder = ButtonBuilder.create();
        btnBuilder.background("btn_exit");
        btnBuilder.offset(-35, -40);
        btnBuilder.align(Align.topRight);
        btnBuilder.parent(this);
        btnBuilder.name("btnX");
        btnBuilder.build();
    }
}
