/*
 * Runs the warehouse upgrade popup. buildUi lays out a header with the level and progress bars, a
 * stats panel of four rows and a bottom bar of amount and upgrade buttons. registerListeners binds
 * those buttons to events that come back into onEvent. Refreshes go through the "show" event,
 * which takes the Carrier passed as data, reads the warehouse level from the session, and
 * recomputes the next tier requirement, the bars, the preview stats and the price of the chosen
 * number of levels. The fields buyAmount, buyMax, maxLevel and upgradeCost carry state between
 * events, so "show" must run before "num_up" or "upgrade", which rely on the warehouse, baseData
 * and upgradeCost it sets.
 */
package com.game.popup;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.core.model.loader.BaseData;
import com.core.model.loader.LoadData;
import com.core.model.loader.Manager;
import com.core.util.SoundPlayer;
import com.core.utils.hud.HudActor;
import com.core.utils.hud.HudButton;
import com.core.utils.hud.HudProgressBar;
import com.core.utils.hud.g.ButtonBuilder;
import com.core.utils.hud.g.ImageBuilder;
import com.core.utils.hud.g.GroupBuilder;
import com.core.utils.hud.g.LabelBuilder;
import com.core.utils.hud.g.ProgressBuilder;
import com.core.utils.hud.skin.ActorEventListener;
import com.game.GameApp;
import com.game.board.economy.EconomyConfig;
import com.game.board.NumberFormatter;
import com.game.mining.Carrier;

import java.math.BigDecimal;
import java.math.MathContext;

/**
 * Acts as its own event handler: buttons bound in registerListeners send their events back into
 * onEvent, which finds children by name in the panels built in buildUi.
 */
public class WarehouseDialog extends BasePopup implements ActorEventListener {
    /**
     * Header group; show looks up its "lv", "plus_lv" and "progress" children by name, so those
     * names must match the builders in buildUi.
     */
    HudActor infoPanel;
    /**
     * Bottom bar named "bot". It holds the x1, x10, x50 and Max amount buttons and btn_upgrade,
     * whose names are used both in the lookups here and in the bound paths "warehouse/bot/...".
     */
    HudActor buttonPanel;
    /**
     * Stats group whose rows are looked up as "total/lb", "walk/lb", "load/lb" and "load_spd/lb"
     * when show writes the current and next values.
     */
    HudActor statsPanel;
    /**
     * Carrier from the data of the last show event; the calls that re-enter show pass it back, so
     * the same carrier stays on display.
     */
    Carrier warehouse;
    /**
     * Total price of buyAmount levels starting at the current level. show and the Max count set
     * it, and upgrade spends it.
     */
    BigDecimal upgradeCost;

    BaseData baseData;
    /**
     * Levels bought per upgrade: 1, 10 or 50 from the preset buttons, or the affordable count
     * while buyMax is set. It also names the highlighted button as "x" + buyAmount.
     */
    int buyAmount = 1;
    /**
     * Set while Max is selected. It sends the highlight to the Max button whatever buyAmount
     * holds, since the counted amount can equal 1, 10 or 50.
     */
    boolean buyMax = false;
    /**
     * True once the level has passed the last tier; the button reads MAX LEVEL and "upgrade" does
     * nothing.
     */
    boolean maxLevel;

    /**
     * Single entry point for popup events. The actor argument is not read; val carries the amount
     * for num_up, and data carries the Carrier for show.
     */
    @Override
    public void onEvent(Actor actor, String event, int val, Object data) {
        switch (event) {
            // Rebuilds every shown value from session and config data; num_up and upgrade call it
            // again after changing buyAmount or the money.
            case "show":
                //get warehouse data
                Array<Manager> warehouseData = LoadData.Inst().managerData.Warehouse;
                baseData = LoadData.Inst().baseData;
                // data must be a Carrier or the cast throws; the internal re-entries pass the
                // stored warehouse back in.
                warehouse = (Carrier) data;
                // The level comes from the session play data, not from the Carrier.
                int currentWarehouseLevel = GameApp.getSession().playData.getLvWarehouse();
                //find the level requirement of the next tier, or mark max level
                int levelIndex = -1;
                int warehouseLevelRequire;
                // Walks the tiers in index order until it reaches the first LevelReq above the
                // current level, leaving that value as the target. Example with LevelReq 10, 25,
                // 50 at level 12: the bound goes 0, then 10, then 25, and since 12 is below 25 the
                // loop stops at index 1 with a target of 25. At level 60 every bound is passed,
                // the index reaches the size and the max branch runs. An empty tier list takes the
                // max branch on the first pass.
                for (warehouseLevelRequire = 0; currentWarehouseLevel >= warehouseLevelRequire; warehouseLevelRequire = warehouseData.get(levelIndex).LevelReq) {
                    levelIndex++;
                    // Past the last tier the upgrade button is restyled blue with the MAX LEVEL
                    // text, and the target is set to the current level so the bars below read
                    // 100%.
                    if (levelIndex >= warehouseData.size) {
                        buttonPanel.findChild("btn_upgrade", HudButton.class)
                                .setImage(
                                        (Image) ImageBuilder.create()
                                                .ninePatch("btn_small_blue", 20, 20, 19, 27)
                                                .size(155, 80)
                                                .build()
                                );
                        buttonPanel.findChild("btn_upgrade", HudButton.class).setText("MAX\nLEVEL");
                        warehouseLevelRequire = currentWarehouseLevel;
                        break;
                    }
                }
                // The break leaves levelIndex equal to the size, so this is true exactly when the
                // max branch ran. upgrade and the button text below check it.
                maxLevel = levelIndex >= warehouseData.size;
                infoPanel.findChild("lv", Label.class).setText("Level " + currentWarehouseLevel);
                // Shows the chosen amount, for example "+ 10" after x10, or the counted amount
                // under Max.
                infoPanel.findChild("plus_lv", Label.class).setText("+ " + buyAmount);
                //update progress bar
                HudProgressBar progressBar = infoPanel.findChild("progress", HudProgressBar.class);
                // Both bars give a level as a percentage of the target, capped at 100. Example:
                // level 12 with target 25 gives 48%. With buyAmount 10 the preview is 22/25 = 88%,
                // and with 50 it would be 248%, so it is capped at 100.
                progressBar.setProgress(Math.min(((float) currentWarehouseLevel / (float) warehouseLevelRequire) * 100f, 100f), true);
                infoPanel.findChild("progress", HudProgressBar.class).setPreviewProgress(Math.min(((float) (currentWarehouseLevel + buyAmount) / (float) warehouseLevelRequire) * 100f, 100f), true);
                //update available stats
                BigDecimal factor = BigDecimal.valueOf(EconomyConfig.getOtherProductCoef()).pow(currentWarehouseLevel + ((buyAmount == 1) ? 0 : buyAmount));
                // factor raises the other-product coefficient to a level. The exponent is the
                // current level when buyAmount is 1, and the current level plus buyAmount
                // otherwise, so level 5 with x10 gives coef^15. The base values are 10^CapacityExp
                // times MiningSpeed or InitCapacity, formed as doubles before they become
                // BigDecimal.
                BigDecimal nextLoadSpeed = factor.multiply(
                        BigDecimal.valueOf(Math.pow(10, baseData.Warehouse.CapacityExp) * baseData.Warehouse.MiningSpeed)
                );
                BigDecimal nextCapacity = factor.multiply(
                        BigDecimal.valueOf(Math.pow(10, baseData.Warehouse.CapacityExp) * baseData.Warehouse.InitCapacity)
                );
                // The per-second total is capacity over 6, rounded to 7 significant digits by
                // DECIMAL32. The current figure in the stats row is found the same way from the
                // warehouse capacity, so the two numbers compare like for like.
                BigDecimal nextTotalPerSecond = nextCapacity.divide(BigDecimal.valueOf(6), MathContext.DECIMAL32);
                //calculate the upgrade cost: the sum of the buyAmount level prices from the
                //current level on, the same sum that Max counts
                upgradeCost = BigDecimal.ZERO;
                // Level n costs priceCoef^n times 10^CostExp times BaseCost, with each power
                // rounded to DECIMAL32. With buyAmount 1 the cost is just the price of the current
                // level. Under Max this recomputes the total that the count found, replacing the
                // value num_up left.
                for (int i = 0; i < buyAmount; i++) {
                    BigDecimal cost = BigDecimal.valueOf(EconomyConfig.getOtherPriceCoef()).pow(currentWarehouseLevel + i, MathContext.DECIMAL32);
                    upgradeCost = upgradeCost.add(cost.multiply(BigDecimal.valueOf(Math.pow(10, baseData.Warehouse.CostExp) * baseData.Warehouse.BaseCost)));
                }
                //update to stats panel
                statsPanel.findChild("total/lb", HudButton.class).setText(
                        NumberFormatter.formatNumber(warehouse.getCapacity().divide(BigDecimal.valueOf(6), MathContext.DECIMAL32))
                                + "/s\n [YELLOW]" + NumberFormatter.formatNumber(nextTotalPerSecond)
                );
                // Walking speed is the carrier's base rate cut to an int and shown as both current
                // and next, since no level term is applied to it.
                statsPanel.findChild("walk/lb", HudButton.class).setText(
                        (int) warehouse.getBaseRate()
                                + "\n [YELLOW]" + (int) warehouse.getBaseRate()
                );
                statsPanel.findChild("load/lb", HudButton.class).setText(
                        NumberFormatter.formatNumber(warehouse.getCapacity())
                                + "\n [YELLOW]" + NumberFormatter.formatNumber(nextCapacity)
                );
                statsPanel.findChild("load_spd/lb", HudButton.class).setText(
                        NumberFormatter.formatNumber(warehouse.getLoadUnit())
                                + "/s\n [YELLOW]" + NumberFormatter.formatNumber(nextLoadSpeed)
                );
                //highlight selected buy amount
                String buyAmtBtnName = "x" + buyAmount;
                // The null check covers amounts with no button, such as a Max count of 7, and
                // sends the highlight to Max. The !buyMax check does the same when the count
                // happens to be 1, 10 or 50.
                HudButton buyBtn = buttonPanel.findChild(buyAmtBtnName, HudButton.class);
                if (buyBtn != null && !buyMax)
                    buyBtn.setImage(
                            ImageBuilder.create()
                                    .region("btn_small_green")
                                    .build()
                    );
                else
                    buttonPanel.findChild("max", HudButton.class)
                            .setImage(
                                    ImageBuilder.create()
                                            .region("btn_small_green")
                                            .build()
                            );
                //update upgrade button
                if (!maxLevel)
                    buttonPanel.findChild("btn_upgrade", HudButton.class).setText("UPGRADE\n$" + NumberFormatter.formatNumber(upgradeCost));
                break;
            // Amount selection. val is 1, 10 or 50 from the preset buttons, or -1 from Max, as
            // bound in registerListeners.
            case "num_up":
                SoundPlayer.play("click.mp3");
                // Pressing the preset that is already selected only clicks. Max is never skipped
                // here, because buyAmount is at least 1, so pressing it again recounts against the
                // current money.
                if (val == buyAmount && !buyMax) return;
                // The old highlight goes back to yellow before buyAmount is overwritten, since the
                // button is found from the old value. Doing it afterwards would leave the old
                // button green.
                buyAmtBtnName = "x" + buyAmount;
                buyBtn = buttonPanel.findChild(buyAmtBtnName, HudButton.class);
                if (buyBtn != null && !buyMax)
                    buyBtn.setImage(
                            ImageBuilder.create()
                                    .region("btn_small_yellow")
                                    .build()
                    );
                else
                    buttonPanel.findChild("max", HudButton.class)
                            .setImage(
                                    ImageBuilder.create()
                                            .region("btn_small_yellow")
                                            .build()
                            );

                buyAmount = val;
                // A preset choice clears Max mode; -1 is turned into the counted amount just
                // below.
                buyMax = false;
                //handle max
                if (buyAmount == -1) {
                    buyMax = true;
                    // Starts at 1 because total already holds the current level's price before the
                    // loop.
                    buyAmount = 1;
                    int currentLevel = GameApp.getSession().playData.getLvWarehouse();
                    // Money is read from the session profile when Max is pressed, so the count
                    // matches the balance at that moment.
                    BigDecimal money = new BigDecimal(GameApp.getSession().profile.money);
                    BigDecimal total = new BigDecimal("0");
                    // The seed price is for the current level, the first level that Max would buy.
                    BigDecimal price = BigDecimal.valueOf(EconomyConfig.getOtherPriceCoef()).pow(currentLevel, MathContext.DECIMAL32);
                    upgradeCost = price.multiply(BigDecimal.valueOf(Math.pow(10, baseData.Warehouse.CostExp) * baseData.Warehouse.BaseCost));
                    total = total.add(upgradeCost);
                    // Counts how many levels the money covers. Each pass adds one level price and
                    // bumps buyAmount, and the loop stops once the running total goes past money.
                    // Each price must be positive or the loop never ends. Example with price coef
                    // 2, 10^CostExp * BaseCost = 10, level 0 and money 100: the total starts at
                    // 10, becomes 10 + 20 = 30, 30 + 40 = 70, then 70 + 80 = 150. That exceeds
                    // 100, so the loop stops with buyAmount 4.
                    while (money.subtract(total, MathContext.DECIMAL32).compareTo(BigDecimal.valueOf(0)) >= 0) {
                        buyAmount += 1;
                        // The exponent buyAmount - 1 + currentLevel prices the level added on this
                        // pass; after the bump to 2 it prices currentLevel + 1.
                        price = BigDecimal.valueOf(EconomyConfig.getOtherPriceCoef()).pow((buyAmount - 1 + currentLevel), MathContext.DECIMAL32);
                        upgradeCost = price.multiply(BigDecimal.valueOf(Math.pow(10, baseData.Warehouse.CostExp) * baseData.Warehouse.BaseCost));
                        total = total.add(upgradeCost);
                    }
                    // The last pass added a level that no longer fits, so it is taken back out. In
                    // the example above the total returns to 70 and buyAmount to 3. When even the
                    // first price is above the money, the loop never runs, buyAmount stays 1 and
                    // upgradeCost stays that single price.
                    if (buyAmount > 1) {
                        total = total.subtract(upgradeCost, MathContext.DECIMAL32);
                        buyAmount--;
                        upgradeCost = total;
                    }
                }
                // Re-renders with the same warehouse, because "show" replaces warehouse with its data
                // argument.
                onEvent(null, "show", 0, warehouse);
                break;
            // Spends upgradeCost when the money covers it. At max level the press only plays the
            // click.
            case "upgrade":
                SoundPlayer.play("click.mp3");
                if (maxLevel) break;
                BigDecimal balance = new BigDecimal(GameApp.getSession().profile.money);
                // The purchase goes through only when money minus upgradeCost is not negative.
                if (balance.subtract(upgradeCost).compareTo(BigDecimal.valueOf(0)) >= 0) {
                    SoundPlayer.play("coins_drop1.mp3");
                    // Only the local balance changes here. The level rise goes to boardHandler
                    // with buyAmount as val, and the new balance goes to headerHandler as data.
                    balance = balance.subtract(upgradeCost);
                    GameApp.getHud().sendEvent("boardHandler", "upgrade_warehouse", buyAmount, null);
                    GameApp.getHud().sendEvent("headerHandler", "update_money", 0, balance);
                    // After a Max purchase the amount drops to 1 while buyMax stays set, so the
                    // re-render prices one level and keeps Max highlighted.
                    if (buyMax) buyAmount = 1;
                    // The re-render reads the level from the session again, so it shows whatever
                    // level the session holds once the events above have been sent.
                    onEvent(null, "show", 0, warehouse);
                } else {
                    // When money is short, a popup with a NOT ENOUGH MONEY message appears only
                    // once tutorial step 1 is finished; before that the press just clicks.
                    if(GameApp.getSession().profile.isFinishTutorial(1)) {
                        AdsPopup adsPopup = GameApp.getHud().findByName("ads", AdsPopup.class);
                        // An existing popup named "ads" is reused, and a new AdsPopup is made only
                        // when none is found.
                        if (adsPopup == null) adsPopup = new AdsPopup();
                        GameApp.getHud().addPopup(adsPopup, 0, 0, Align.center);
                        adsPopup.show();
                        adsPopup.onEvent(null, "show", 0, "NOT ENOUGH MONEY");
                    }
                }
                break;
            // Closing resets the selection to x1, so the next show starts from one level. The
            // highlight is turned yellow first, again using the old buyAmount to find the button.
            case "hide":
                //reset
                SoundPlayer.play("click.mp3");
                buyAmtBtnName = "x" + buyAmount;
                buyBtn = buttonPanel.findChild(buyAmtBtnName, HudButton.class);
                if (buyBtn != null && !buyMax)
                    buyBtn.setImage(
                            ImageBuilder.create()
                                    .region("btn_small_yellow")
                                    .build()
                    );
                else
                    buttonPanel.findChild("max", HudButton.class)
                            .setImage(
                                    ImageBuilder.create()
                                            .region("btn_small_yellow")
                                            .build()
                            );
                buyAmount = 1;
                buyMax = false;
                hide();
                break;
        }
    }

    /**
     * Registers this dialog with the HUD under two names: "warehouse" for the popup and
     * "warehouseHandler" for events. Each bound button sends its event string and val to that
     * handler, which ends up in onEvent.
     */
    @Override
    void registerListeners() {
        GameApp.getHud().registerPopup("warehouse", this);
        GameApp.getHud().registerHandler("warehouseHandler", this);
        //buttons:
        GameApp.getHud().bindButton(
                "warehouse/btnX",
                "warehouseHandler",
                "hide", 0, null
        );

        // These vals are the amounts num_up stores, and the names x1, x10 and x50 match the "x" +
        // buyAmount lookup in onEvent.
        GameApp.getHud().bindButton(
                "warehouse/bot/x1",
                "warehouseHandler",
                "num_up", 1, null
        );
        GameApp.getHud().bindButton(
                "warehouse/bot/x10",
                "warehouseHandler",
                "num_up", 10, null
        );
        GameApp.getHud().bindButton(
                "warehouse/bot/x50",
                "warehouseHandler",
                "num_up", 50, null
        );
        // -1 is the Max marker that num_up checks for.
        GameApp.getHud().bindButton(
                "warehouse/bot/max",
                "warehouseHandler",
                "num_up", -1, null
        );
        // The path matches the btn_upgrade child of the "bot" group; renaming either breaks the
        // binding.
        GameApp.getHud().bindButton(
                "warehouse/bot/btn_upgrade",
                "warehouseHandler",
                "upgrade", 0, null
        );
    }

    /**
     * Builds the panels that show later fills. Placeholder texts such as "Level 199", "+ 1" and
     * "UPGRADE\n$400" are overwritten on every show.
     */
    @Override
    void buildUi() {
        // Sizes are fixed in pixels, and the stats panel height below is derived from this 675
        // height.
        setSize(470, 675);
        setOrigin(Align.center);

        ImageBuilder.create()
                .ninePatch("popup", 35, 35, 35, 35)
                .size(getWidth(), getHeight())
                .align(Align.center)
                .parent(this)
                .build();

        //info
        infoPanel = (HudActor) GroupBuilder.create()
                .size(getWidth() - 40, 155)
                .children(
                        ImageBuilder.create()
                                .ninePatch("frame", 23, 23, 23, 23)
                                .size(getWidth() - 50, 155)
                                .align(Align.center),
                        ImageBuilder.create()
                                .region("ava_warehouse")
                                .position(15, 0)
                                .align(Align.center | Align.left),
                        LabelBuilder.create()
                                .text("WAREHOUSE")
                                .font(EconomyConfig.titleFont)
                                .color("fff32a")
                                .fontScale(0.8f)
                                .position(50, -15)
                                .align(Align.center | Align.top),
                        LabelBuilder.create()
                                .text("Level 199")
                                .fontScale(0.45f)
                                .position(35, 5)
                                .align(Align.center)
                                .name("lv"),
                        LabelBuilder.create()
                                .text("+ 1")
                                .color("fff32a")
                                .fontScale(0.45f)
                                .position(125, 6)
                                .align(Align.center)
                                .name("plus_lv"),
                        ProgressBuilder.create()
                                .background("progress_level_bar")
                                .fill("progress_level")
                                .value(0f)
                                .position(74, -38)
                                .align(Align.center)
                                .name("progress"),
                        ImageBuilder.create()
                                .region("noti_arrow_yellow")
                                .position(-40, -25)
                                .align(Align.center)
                                .name("arrow")
                )
                .position(0, 25)
                .align(Align.center | Align.top)
                .parent(this)
                .build();

        //button
        buttonPanel = (HudActor) GroupBuilder.create()
                .size(getWidth() - 40, 80)
                .children(
                        ImageBuilder.create()
                                .ninePatch("frame", 23, 23, 23, 23)
                                .size(261, 75)
                                .align(Align.center | Align.left),
                        ButtonBuilder.create()
                                .background("btn_small_yellow")
                                .text("x1", EconomyConfig.buttonFont, 0, 5, Align.center)
                                .textScale(0.4f)
                                .position(10, -2)
                                .align(Align.center | Align.left)
                                .name("x1"),
                        ButtonBuilder.create()
                                .background("btn_small_yellow")
                                .text("x10", EconomyConfig.buttonFont, 0, 5, Align.center)
                                .textScale(0.4f)
                                .position(73, -2)
                                .align(Align.center | Align.left)
                                .name("x10"),
                        ButtonBuilder.create()
                                .background("btn_small_yellow")
                                .text("x50", EconomyConfig.buttonFont, 0, 5, Align.center)
                                .textScale(0.4f)
                                .position(136, -2)
                                .align(Align.center | Align.left)
                                .name("x50"),
                        ButtonBuilder.create()
                                .background("btn_small_yellow")
                                .text("Max", EconomyConfig.buttonFont, 0, 5, Align.center)
                                .textScale(0.4f)
                                .position(199, -2)
                                .align(Align.center | Align.left)
                                .name("max"),
                        ButtonBuilder.create()
                                .text("UPGRADE\n$400", EconomyConfig.buttonFont, 0, 3, Align.center)
                                .textScale(0.4f)
                                .ninePatchBackground("btn_small_green", 20, 20, 19, 27)
                                .size(155, 80)
                                .position(5, -2)
                                .align(Align.center | Align.right)
                                .name("btn_upgrade")
                )
                .position(0, 30)
                .align(Align.center | Align.bottom)
                .parent(this)
                .name("bot").build();

        //stats panel
        float statsHeight = getHeight() - infoPanel.getHeight() - buttonPanel.getHeight() - 100;
        // statsHeight is 675 - 155 - 80 - 100 = 340. The four 70-high rows sit 10 and 93 from the
        // top and from the bottom edges, spanning 10-80 (total), 93-163 (walk), 177-247 (load_spd)
        // and 260-330 (load) from the top. That leaves gaps of 13, 14 and 13 pixels. Each row's
        // "lb" button holds the two-line text that show writes.
        statsPanel = (HudActor) GroupBuilder.create()
                .size(getWidth() - 40, statsHeight)
                .children(
                        ImageBuilder.create()
                                .ninePatch("frame", 23, 23, 23, 23)
                                .size(getWidth() - 50, statsHeight + 10)
                                .align(Align.center),
                        GroupBuilder.create()
                                .size(getWidth() - 75, 70)
                                .position(0, 10)
                                .align(Align.center | Align.top)
                                .children(
                                        ButtonBuilder.create()
                                                .background("ic_bg")
                                                .icon("ic_total_transported", 0f, 0f, Align.center)
                                                .align(Align.center | Align.left)
                                                .touchable(false),
                                        ButtonBuilder.create()
                                                .background("desc_ic_bg")
                                                .scaledIcon("ic_coin", -3, -3, Align.topLeft, 0.45f, 0.45f)
                                                .text("132.3k/s\n [YELLOW]+453k", EconomyConfig.textFont, 10, 0, Align.center | Align.right)
                                                .textScale(0.4f)
                                                .align(Align.center | Align.right)
                                                .touchable(false)
                                                .name("lb"),
                                        LabelBuilder.create()
                                                .text("Total Transported")
                                                .font(EconomyConfig.textFont)
                                                .color(Color.BLACK.toString())
                                                .fontScale(0.4f)
                                                .position(75, 0)
                                                .align(Align.center | Align.left)
                                )
                                .name("total"),
                        GroupBuilder.create()
                                .size(getWidth() - 75, 70)
                                .position(0, 93)
                                .align(Align.center | Align.top)
                                .children(
                                        ButtonBuilder.create()
                                                .background("ic_bg")
                                                .icon("ic_walk", 0f, 0f, Align.center)
                                                .align(Align.center | Align.left)
                                                .touchable(false),
                                        ButtonBuilder.create()
                                                .background("desc_ic_bg")
                                                .scaledIcon("ic_coin", -3, -3, Align.topLeft, 0.45f, 0.45f)
                                                .text("132.3k/s\n [YELLOW]+453k", EconomyConfig.textFont, 10, 0, Align.center | Align.right)
                                                .textScale(0.4f)
                                                .align(Align.center | Align.right)
                                                .touchable(false)
                                                .name("lb"),
                                        LabelBuilder.create()
                                                .text("Walking Speed")
                                                .font(EconomyConfig.textFont)
                                                .color(Color.BLACK.toString())
                                                .fontScale(0.4f)
                                                .position(75, 0)
                                                .align(Align.center | Align.left)
                                )
                                .name("walk"),
                        GroupBuilder.create()
                                .size(getWidth() - 75, 70)
                                .position(0, 93)
                                .align(Align.center | Align.bottom)
                                .children(
                                        ButtonBuilder.create()
                                                .background("ic_bg")
                                                .icon("ic_loadspd", 0f, 0f, Align.center)
                                                .align(Align.center | Align.left)
                                                .touchable(false),
                                        ButtonBuilder.create()
                                                .background("desc_ic_bg")
                                                .scaledIcon("ic_coin", -3, -3, Align.topLeft, 0.45f, 0.45f)
                                                .text("132.3k/s\n [YELLOW]+453k", EconomyConfig.textFont, 10, 0, Align.center | Align.right)
                                                .textScale(0.4f)
                                                .align(Align.center | Align.right)
                                                .touchable(false)
                                                .name("lb"),
                                        LabelBuilder.create()
                                                .text("Loading Speed")
                                                .font(EconomyConfig.textFont)
                                                .color(Color.BLACK.toString())
                                                .fontScale(0.4f)
                                                .position(75, 0)
                                                .align(Align.center | Align.left)
                                )
                                .name("load_spd"),
                        GroupBuilder.create()
                                .size(getWidth() - 75, 70)
                                .position(0, 10)
                                .align(Align.center | Align.bottom)
                                .children(
                                        ButtonBuilder.create()
                                                .background("ic_bg")
                                                .icon("ic_load_warehouse", 0f, 0f, Align.center)
                                                .align(Align.center | Align.left)
                                                .touchable(false),
                                        ButtonBuilder.create()
                                                .background("desc_ic_bg")
                                                .scaledIcon("ic_coin", -3, -3, Align.topLeft, 0.45f, 0.45f)
                                                .text("132.3k/s\n [YELLOW]+453k", EconomyConfig.textFont, 10, 0, Align.center | Align.right)
                                                .textScale(0.4f)
                                                .align(Align.center | Align.right)
                                                .touchable(false)
                                                .name("lb"),
                                        LabelBuilder.create()
                                                .text("Load")
                                                .font(EconomyConfig.textFont)
                                                .color(Color.BLACK.toString())
                                                .fontScale(0.4f)
                                                .position(75, 0)
                                                .align(Align.center | Align.left)
                                )
                                .name("load")
                )
                .position(0, -38)
                .align(Align.center)
                .parent(this)
                .build();


        // Close button named "btnX", matching the "warehouse/btnX" path that registerListeners
        // binds to hide.
        ButtonBuilder.create()
                .background("btn_exit")
                .position(-35, -40)
                .align(Align.topRight)
                .parent(this)
                .name("btnX")
                .build();
    }

}
