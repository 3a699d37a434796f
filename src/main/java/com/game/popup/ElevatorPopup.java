/*
 * Runs the elevator upgrade popup. It builds a panel with a level header, four stat rows, and
 * quantity and upgrade buttons, then reacts to named events that the HUD routes to handleEvent.
 * "show" takes the ElevatorController as data, reads the level from session play data and the
 * tables from LoadData, and fills the labels, progress bars and price for the chosen quantity.
 * "num_up" changes the quantity and re-runs show; the quantity is x1, x10, x50 or a Max count of
 * affordable levels. "upgrade" checks money against the last shown price, sends upgrade and money
 * events to other handlers, and re-shows; "hide" resets the quantity and closes. The fields
 * amount, isMaxMode, upgradeCost and maxLevel carry state between events, so show must run before
 * upgrade or Max.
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
import com.core.utils.hud.builder.HudBuilder;
import com.core.utils.hud.builder.ButtonBuilder;
import com.core.utils.hud.builder.ImageBuilder;
import com.core.utils.hud.builder.LabelBuilder;
import com.core.utils.hud.builder.LayoutFactory;
import com.core.utils.hud.builder.ProgressBarBuilder;
import com.core.utils.hud.skin.ActorEventListener;
import com.game.GameApp;
import com.game.board.economy.EconomyConfig;
import com.game.board.NumberFormatter;
import com.game.mining.ElevatorController;

import java.math.BigDecimal;
import java.math.MathContext;

/**
 * Serves as both the popup actor and its own listener: registerHandlers registers this same
 * instance under a popup name and a handler name, so clicks on its buttons come back into
 * handleEvent.
 */
public class ElevatorPopup extends BasePopup implements ActorEventListener {
    /**
     * These groups are built once in buildLayout and then searched by child name in handleEvent.
     * The names used there, such as "lv", "progress", "btn_upgrade" and "total/lb", must match the
     * names given in buildLayout.
     */
    HudGroup        topGroup;
    HudGroup        botGroup;
    HudGroup        statsGroup;
    /**
     * Controller passed as the data of "show". Its current capacity, load speed and gold per
     * second fill the left side of each stat line, and it is passed back on every re-show.
     */
    ElevatorController elevator;
    /**
     * Price of the pending purchase, computed by show for the current amount and read by upgrade;
     * it is null until the first show.
     */
    BigDecimal upgradeCost;

    /**
     * Levels bought per upgrade press: 1, 10 or 50 from the quantity buttons, or the count that
     * Max computes. It is reset to 1 on hide and after a purchase in Max mode.
     */
    int amount=1;
    /**
     * Set while Max is selected. It makes the highlight code pick the Max button whatever amount
     * holds, and lets a repeated Max press recompute instead of returning early.
     */
    boolean isMaxMode=false;
    /**
     * True once the level has passed the last manager requirement; the button reads MAX LEVEL and
     * "upgrade" does nothing.
     */
    boolean maxLevel;
    /**
     * Economy base values, loaded in show and also read by the Max branch of num_up.
     */
    BaseData baseData;

    @Override
    public void handleEvent(Actor actor, String event, int value, Object data){
        switch(event){
            case "show":
                Array<Manager> levelReqs = LoadData.Inst().managerData.Elevator;
                int index =-1, nextLvReq=0;
                baseData = LoadData.Inst().baseData;
                // The cast means show must receive an ElevatorController as data; the re-shows
                // inside this method pass the stored one.
                elevator = (ElevatorController) data;
                int lvElevator = GameApp.getSession().playData.getLvElevator();
                // find the level requirement of the next manager tier
                while(lvElevator >=nextLvReq){
                    // The scan stops at the first requirement, in list order, that is above the
                    // level. With requirements 10, 25, 50 and level 12, it reads 10 (12 >= 10, go
                    // on), then 25, and stops with index 1. Because nextLvReq starts at 0, the
                    // first pass always runs for any level of 0 or more.
                    index++;
                    if(index<levelReqs.size) {
                        nextLvReq = levelReqs.get(index).LevelReq;
                    }else{
                        // Past the end of the list, the upgrade button gets the blue nine-patch
                        // and the MAX LEVEL text. nextLvReq is set to the level itself so the
                        // progress bar below reads full.
                        HudButton btnUpgrade = botGroup.find("btn_upgrade", HudButton.class);
                        ImageBuilder img = ImageBuilder.create();
                        img.ninePatch("btn_small_blue",20,20,19,27);
                        img.size(155,80);
                        btnUpgrade.setBackgroundImage(img.build());
                        botGroup.find("btn_upgrade", HudButton.class).setText("MAX\nLEVEL");
                        nextLvReq = lvElevator;
                        break;
                    }

                }
                // index reaches the list size only through the else branch above, so this is true
                // exactly when that branch ran.
                maxLevel = index>=levelReqs.size;
                topGroup.find("lv", Label.class).setText("Level " + lvElevator);

                topGroup.find("plus_lv", Label.class).setText("+ "+amount);
                // Current progress is level over the next requirement as a percent, capped at 100.
                // The second bar previews the level after buying amount levels: at level 12 with
                // next requirement 25 and amount 10, it reads 48% now and 88% after.
                topGroup.find("progress", HudProgressBar.class).setProgress(Math.min(lvElevator/(float)nextLvReq*100f,100),true);
                topGroup.find("progress", HudProgressBar.class).setNextProgress(Math.min((amount+lvElevator)/(float)nextLvReq*100f,100),true);

                // The preview's exponent is the current level for x1 and level plus amount
                // otherwise. At level 5, x1 uses exponent 5 and x10 uses 15. pow is rounded to 7
                // significant digits by DECIMAL32.
                BigDecimal factor = BigDecimal.valueOf(EconomyConfig.getOtherProductCoef()).pow(lvElevator +(amount==1?0:amount), MathContext.DECIMAL32);
                // Load speed and capacity previews scale their base values, 10 to the power
                // CapacityExp times MiningSpeed or InitCapacity, by the same factor. The
                // per-second figure is capacity divided by 6 at DECIMAL32.
                BigDecimal nextLoadSpeed = factor.multiply(BigDecimal.valueOf(Math.pow(10,baseData.Elevator.CapacityExp)*baseData.Elevator.MiningSpeed));
                BigDecimal nextCapacity = factor.multiply(BigDecimal.valueOf(Math.pow(10,baseData.Elevator.CapacityExp)*baseData.Elevator.InitCapacity));
                BigDecimal nextTotalPerSecond = nextCapacity.divide(BigDecimal.valueOf(6),MathContext.DECIMAL32);

                // The price of amount levels is the sum of each level's price, exponents lvElevator
                // to lvElevator+amount-1, the same sum that Max counts.
                upgradeCost = BigDecimal.ZERO;
                // With amount 1 the loop adds a single term, so upgradeCost is just the price at
                // exponent lvElevator.
                for(int i=0;i<amount;i++){
                    factor = BigDecimal.valueOf(EconomyConfig.getOtherPriceCoef()).pow(lvElevator+i, MathContext.DECIMAL32);
                    upgradeCost = upgradeCost.add(factor.multiply(BigDecimal.valueOf(Math.pow(10,baseData.Elevator.CostExp)*baseData.Elevator.BaseCost)));
                }
                // Each stat button shows the controller's current value, then a newline and the
                // preview in yellow markup. The total line divides the current capacity by 6 the
                // same way the preview does.
                statsGroup.find("total/lb", HudButton.class).setText(NumberFormatter.format(elevator.getCapacity().divide(BigDecimal.valueOf(6),MathContext.DECIMAL32))+"/s\n [YELLOW]"+NumberFormatter.format(nextTotalPerSecond));
                statsGroup.find("move/lb", HudButton.class).setText((int)elevator.getGoldPerSecond()+"\n [YELLOW]"+(int)elevator.getGoldPerSecond());
                statsGroup.find("load/lb", HudButton.class).setText(NumberFormatter.format(elevator.getCapacity())+"\n [YELLOW]"+NumberFormatter.format(nextCapacity));
                statsGroup.find("loadspd/lb", HudButton.class).setText(NumberFormatter.format(elevator.getLoadSpeed())+"/s\n [YELLOW]"+NumberFormatter.format(nextLoadSpeed));

                // Highlights the active quantity button green. When amount has no matching x
                // button (a Max result such as 7) or Max mode is on, the Max button is highlighted
                // instead. num_up and hide use the same lookup, so they turn the same button back
                // to yellow.
                HudButton btnActiveNumber = botGroup.find("x"+amount, HudButton.class);
                if(btnActiveNumber == null || isMaxMode) {
                    btnActiveNumber = botGroup.find("max", HudButton.class);
                    ImageBuilder img = ImageBuilder.create();
                    img.image("btn_small_green");
                    btnActiveNumber.setBackgroundImage(img.build());
                }else{
                    ImageBuilder img = ImageBuilder.create();
                    img.image("btn_small_green");
                    btnActiveNumber.setBackgroundImage(img.build());
                }
                // At max level the MAX LEVEL text set during the scan is kept.
                if(!maxLevel) botGroup.find("btn_upgrade", HudButton.class).setText("UPGRADE\n$"+ NumberFormatter.format(upgradeCost));
                break;
            case "upgrade":
                // The MAX LEVEL button stays bound to this event, so this return makes a press on
                // it do nothing.
                if(maxLevel) break;
                // upgradeCost comes from the last show, so the amount charged matches the price on
                // the button. A balance of exactly zero after paying still allows the purchase.
                BigDecimal money = new BigDecimal(GameApp.getSession().profile.money);
                BigDecimal moneyLeft = money.subtract(upgradeCost);
                if(moneyLeft.compareTo(BigDecimal.valueOf(0))>=0){
                    AudioPlayer.play("coins_drop1.mp3");
                    // The board handler receives the number of levels to add as its value, and the
                    // header receives the new balance as data.
                    GameApp.getHud().sendEvent("boardHandler", "upgrade_elevator", this.amount,null);
                    GameApp.getHud().sendEvent("headerHandler", "update_money", 0,moneyLeft);
                    // After a Max purchase the quantity drops back to 1 while Max stays selected,
                    // so the re-show prices a single level.
                    if(isMaxMode) {
                        amount = 1;
                    }
                    // Re-shows to refresh the level, stats and price after the purchase.
                    handleEvent(null,"show",0,elevator);
                }else{
                    // Without enough money, the ads popup appears only once tutorial 1 is
                    // finished. An existing "ads" actor in the HUD is reused, otherwise a new one
                    // is created; it is added centered and then shown with the message.
                    if(GameApp.getSession().profile.isFinishTutorial(1)) {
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
            case "num_up":
                AudioPlayer.play("click.mp3");
                // A press on the fixed quantity already active does nothing beyond the click
                // sound. In Max mode every press goes through, so Max can be recomputed after the
                // money changes.
                if(value == amount && !isMaxMode) return;
                // Turns the previously highlighted button back to yellow before amount changes,
                // choosing it the same way show did.
                HudButton lastBtnActive = botGroup.find("x"+amount, HudButton.class);
                if(lastBtnActive == null || isMaxMode) {
                    lastBtnActive = botGroup.find("max", HudButton.class);
                    ImageBuilder img = ImageBuilder.create();
                    img.image("btn_small_yellow");
                    lastBtnActive.setBackgroundImage(img.build());
                }else{
                    ImageBuilder img = ImageBuilder.create();
                    img.image("btn_small_yellow");
                    lastBtnActive.setBackgroundImage(img.build());
                }
                // The button value becomes the amount; -1 is the Max button's value and is
                // replaced below.
                amount = value;
                isMaxMode=false;
                if(value==-1){
                    // buy as many levels as the current money allows
                    isMaxMode =true;
                    amount =1;
                    int level = GameApp.getSession().playData.getLvElevator();
                    BigDecimal totalCost = new BigDecimal("0");
                    BigDecimal playerMoney = new BigDecimal(GameApp.getSession().profile.money);

                    // Starts with the first level's price, at exponent level, already in
                    // totalCost.
                    BigDecimal costFactor = BigDecimal.valueOf(EconomyConfig.getOtherPriceCoef()).pow(level, MathContext.DECIMAL32);
                    upgradeCost = costFactor.multiply(BigDecimal.valueOf(Math.pow(10,baseData.Elevator.CostExp)*baseData.Elevator.BaseCost));
                    totalCost = totalCost.add(upgradeCost);

                    // Sums level costs while the money still covers the running total, so the loop
                    // ends with one unaffordable cost already added to totalCost. It ends only because
                    // each added cost is positive.
                    while(true){
                        BigDecimal remaining = playerMoney.subtract(totalCost,MathContext.DECIMAL32);
                        int isContinue = remaining.compareTo(BigDecimal.valueOf(0));
                        if(isContinue>=0){
                            amount++;
                            // Exponent amount-1+level gives the price of the amount-th level. With
                            // a price coefficient of 1.5, a base price of 100, level 0 and money
                            // 250, the costs are 100, then 150 (total 250, remaining 0 still
                            // counts), then 225 (total 475, remaining negative). The loop exits
                            // with amount 3, and the step below leaves 2 levels costing 250.
                            costFactor = BigDecimal.valueOf(EconomyConfig.getOtherPriceCoef()).pow(amount-1+level, MathContext.DECIMAL32);
                            upgradeCost = costFactor.multiply(BigDecimal.valueOf(Math.pow(10,baseData.Elevator.CostExp)*baseData.Elevator.BaseCost));
                            totalCost = totalCost.add(upgradeCost);
                            continue;
                        }
                        break;
                    }
                    // Drops that last unaffordable cost. If the money covers two level costs but
                    // not a third, the loop leaves amount at 3 and totalCost holding three costs; this
                    // makes it 2 with the first two costs. If not even the first cost is covered,
                    // amount stays 1 and upgradeCost is the single-level cost.
                    if(amount >1) {
                        upgradeCost = totalCost.subtract(upgradeCost, MathContext.DECIMAL32);
                        amount -=1;
                    }
                }
                // show recomputes upgradeCost from amount with its own loop, so what carries over
                // from the Max branch is amount and isMaxMode.
                handleEvent(null,"show", 0,elevator);
                break;
            case "hide":
                AudioPlayer.play("click.mp3");

                // Resets the highlight, amount and Max mode so the next show opens on x1.
                HudButton btnToReset = botGroup.find("x"+amount, HudButton.class);
                if(btnToReset == null || isMaxMode) {
                    btnToReset = botGroup.find("max", HudButton.class);
                    ImageBuilder img = ImageBuilder.create();
                    img.image("btn_small_yellow");
                    btnToReset.setBackgroundImage(img.build());
                }else{
                    ImageBuilder img = ImageBuilder.create();
                    img.image("btn_small_yellow");
                    btnToReset.setBackgroundImage(img.build());
                }
                amount = 1;
                isMaxMode=false;
                hidePopup();
                break;

        }
    }



    @Override
    void registerHandlers() {
        // The popup is registered as "elevator", the first segment of the click paths below, and
        // as "elevatorHandler", the handler those clicks send events to.
        GameApp.getHud().register("elevator", this);
        GameApp.getHud().registerHandler("elevatorHandler", this);
        // Each binding's integer arrives as handleEvent's value: the quantity for x1, x10 and x50,
        // -1 for Max, and 0 where unused. The path segments after "elevator" match the names given
        // in buildLayout.
        GameApp.getHud().bindClick("elevator/btnX", "elevatorHandler", "hide", 0, null);
        GameApp.getHud().bindClick("elevator/bot/x1", "elevatorHandler", "num_up", 1, null);
        GameApp.getHud().bindClick("elevator/bot/x10", "elevatorHandler", "num_up", 10, null);
        GameApp.getHud().bindClick("elevator/bot/x50", "elevatorHandler", "num_up", 50, null);
        GameApp.getHud().bindClick("elevator/bot/max", "elevatorHandler", "num_up", -1, null);
        GameApp.getHud().bindClick("elevator/bot/btn_upgrade", "elevatorHandler", "upgrade", 0, null);

    }

    @Override
    void buildLayout() {

        // The background nine-patch below fills this 470 by 675 size.
        setSize(470,675);
        setOrigin(Align.center);
        ImageBuilder img = ImageBuilder.create();
        img.ninePatch("popup",35,35,35,35);
        img.size(getWidth(),getHeight());
        img.align(Align.center);
        img.parent(this);
        img.build();

        HudBuilder top = LayoutFactory.create();
        top.size(getWidth()-40,155);
        // show looks up the children named "lv", "plus_lv" and "progress" and replaces their texts
        // and values each time it runs.
        top.children(new HudBuilder[]{
                ImageBuilder.create().ninePatch("frame",23,23,23,23).size(getWidth()-50,155).align(Align.center),
                ImageBuilder.create().image("ava_elevator").pos(15,0).align(Align.center | Align.left),
                LabelBuilder.create().text("ELEVATOR").font(EconomyConfig.fontTitle).color("fff32a").fontScale(0.8f).pos(50,-15).align(Align.center | Align.top),
                LabelBuilder.create().text("Level 199").fontScale(0.45f).pos(35,5).align(Align.center).name("lv"),
                LabelBuilder.create().text("+ 1").color("fff32a").fontScale(0.45f).pos(125,6).align(Align.center).name("plus_lv"),
                ProgressBarBuilder.create().background("progress_level_bar").foreground("progress_level").value(0).pos(74,-38).align(Align.center).name("progress"),
                ImageBuilder.create().image("noti_arrow_yellow").pos(-40,-25).align(Align.center).name("arrow"),
        });
        top.pos(0,25);
        top.align(Align.center | Align.top);
        top.parent(this);
        top.name("top");

        topGroup = (HudGroup) top.build();

        HudBuilder bot = LayoutFactory.create();
        bot.size(getWidth()-40,80);
        // The quantity buttons start yellow and show turns the active one green. btn_upgrade is
        // right-aligned beside them, and show replaces its text.
        bot.children(new HudBuilder[]{
                ImageBuilder.create().ninePatch("frame",23,23,23,23).size(261f,75).align(Align.center | Align.left),
                ButtonBuilder.create().background("btn_small_yellow").label("x1", EconomyConfig.fontVari,0,5,Align.center).labelScale(0.4f).pos(10,-2).align(Align.center | Align.left).name("x1"),
                ButtonBuilder.create().background("btn_small_yellow").label("x10", EconomyConfig.fontVari,0,5,Align.center).labelScale(0.4f).pos(73,-2).align(Align.center | Align.left).name("x10"),
                ButtonBuilder.create().background("btn_small_yellow").label("x50", EconomyConfig.fontVari,0,5,Align.center).labelScale(0.4f).pos(136,-2).align(Align.center | Align.left).name("x50"),
                ButtonBuilder.create().background("btn_small_yellow").label("Max", EconomyConfig.fontVari,0,5,Align.center).labelScale(0.4f).pos(199,-2).align(Align.center | Align.left).name("max"),
                ButtonBuilder.create().label("UPGRADE\n$400", EconomyConfig.fontVari,0,3,Align.center).labelScale(0.4f).ninePatch("btn_small_green",20,20,19,27).size(155,80).pos(5,-2).align(Align.center | Align.right).name("btn_upgrade"),

        });
        bot.pos(0,30);
        bot.align(Align.center | Align.bottom);
        bot.parent(this);
        bot.name("bot");
        botGroup = (HudGroup) bot.build();



        // Stats take the height that is left: with the sizes set above, 675 - 155 - 80 - 100 =
        // 340.
        float statsHeight = getHeight() - topGroup.getHeight() - botGroup.getHeight()-100;

        HudBuilder stats = LayoutFactory.create();
        stats.size(getWidth()-40,statsHeight);
        // Four rows of height 70, two anchored to the top and two to the bottom, at offsets 10 and
        // 93. Each row's value button is named "lb" inside a named row, which gives the
        // "total/lb", "load/lb", "move/lb" and "loadspd/lb" paths that show fills.
        stats.children(new HudBuilder[]{
                ImageBuilder.create().ninePatch("frame",23,23,23,23).size(getWidth()-50,statsHeight+10).align(Align.center),
                LayoutFactory.create().size(getWidth()-75,70).pos(0,10).align(Align.center | Align.top).children(new HudBuilder[]{
                        ButtonBuilder.create().background("ic_bg").icon("ic_total_transported",0,0,Align.center).align(Align.center | Align.left).touchable(false),
                        ButtonBuilder.create().background("desc_ic_bg").scaledIcon("ic_coin", -3,-3,Align.topLeft,0.45f,0.45f).label("132.3k/s\n [YELLOW]+453k",EconomyConfig.fontVariNoStr,10,0,Align.center | Align.right).labelScale(0.4f).align(Align.center | Align.right).touchable(false).name("lb"),
                        LabelBuilder.create().text("Total Transported").font(EconomyConfig.fontVariNoStr).color(Color.BLACK.toString()).fontScale(0.4f).pos(75,0).align(Align.center | Align.left),
                }).name("total"),
                LayoutFactory.create().size(getWidth()-75,70).pos(0,93).align(Align.center | Align.top).children(new HudBuilder[]{
                        ButtonBuilder.create().background("ic_bg").icon("ic_load_ele",0,0,Align.center).align(Align.center | Align.left).touchable(false),
                        ButtonBuilder.create().background("desc_ic_bg").scaledIcon("ic_coin", -3,-3,Align.topLeft,0.45f,0.45f).label("132.3k/s\n [YELLOW]+453k",EconomyConfig.fontVariNoStr,10,0,Align.center | Align.right).labelScale(0.4f).align(Align.center | Align.right).touchable(false).name("lb"),
                        LabelBuilder.create().text("Load").font(EconomyConfig.fontVariNoStr).color(Color.BLACK.toString()).fontScale(0.4f).pos(75,0).align(Align.center | Align.left),
                }).name("load"),
                LayoutFactory.create().size(getWidth()-75,70).pos(0,93).align(Align.center | Align.bottom).children(new HudBuilder[]{
                        ButtonBuilder.create().background("ic_bg").icon("ic_move_ele",0,0,Align.center).align(Align.center | Align.left).touchable(false),
                        ButtonBuilder.create().background("desc_ic_bg").scaledIcon("ic_coin", -3,-3,Align.topLeft,0.45f,0.45f).label("132.3k/s\n [YELLOW]+453k",EconomyConfig.fontVariNoStr,10,0,Align.center | Align.right).labelScale(0.4f).align(Align.center | Align.right).touchable(false).name("lb"),
                        LabelBuilder.create().text("Movement Speed").font(EconomyConfig.fontVariNoStr).color(Color.BLACK.toString()).fontScale(0.4f).pos(75,0).align(Align.center | Align.left),
                }).name("move"),
                LayoutFactory.create().size(getWidth()-75,70).pos(0,10).align(Align.center | Align.bottom).children(new HudBuilder[]{
                        ButtonBuilder.create().background("ic_bg").icon("ic_loadspd_ele",0,0,Align.center).align(Align.center | Align.left).touchable(false),
                        ButtonBuilder.create().background("desc_ic_bg").scaledIcon("ic_coin", -3,-3,Align.topLeft,0.45f,0.45f).label("132.3k/s\n [YELLOW]+453k",EconomyConfig.fontVariNoStr,10,0,Align.center | Align.right).labelScale(0.4f).align(Align.center | Align.right).touchable(false).name("lb"),
                        LabelBuilder.create().text("Loading Speed").font(EconomyConfig.fontVariNoStr).color(Color.BLACK.toString()).fontScale(0.4f).pos(75,0).align(Align.center | Align.left),
                }).name("loadspd"),

        });
        stats.pos(0,-38);
        stats.align(Align.center);
        stats.parent(this);
        statsGroup = (HudGroup) stats.build();

        // The exit button is named btnX to match the "elevator/btnX" binding that sends hide.
        ButtonBuilder.create().background("btn_exit").pos(-35,-40).align(Align.topRight).parent(this).name("btnX").build();
    }

}
