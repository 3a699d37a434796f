/*
 * Draws the mine board and runs its three production loops: shafts, where a worker mines and
 * carries ore; the elevator, which rides down collecting each shaft's gold; and the warehouse car,
 * which exports the gold for money. Each loop is a chain of scene2d actions whose final run()
 * callback moves the MineManager model one step and starts the next animation. Clicks bound
 * through the HUD arrive at the Actor-based onEvent, while model updates arrive at the BigDecimal
 * onEvent. Hiring a manager lets a loop restart itself instead of waiting for a tap, and manager
 * boosts pass a speed factor to the model.
 */
package com.game.board;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;
import com.core.model.loader.Base;
import com.core.model.loader.BaseData;
import com.core.model.loader.LoadData;
import com.core.util.SoundPlayer;
import com.core.utils.hud.HudActor;
import com.core.utils.hud.HudButton;
import com.core.utils.hud.HudGrid;
import com.core.utils.hud.builder.ButtonBuilder;
import com.core.utils.hud.builder.GridBuilder;
import com.core.utils.hud.builder.GroupBuilder;
import com.core.utils.hud.builder.ImageBuilder;
import com.core.utils.hud.builder.LabelBuilder;
import com.core.utils.hud.builder.SpineBuilder;
import com.core.utils.hud.skin.ActorEventListener;
import com.game.GameApp;
import com.game.board.effects.CoinRain;
import com.game.board.economy.EconomyConfig;
import com.game.board.state.MineManager;
import com.game.board.view.ElevatorView;
import com.game.board.view.ShaftView;
import com.game.board.view.WarehouseView;
import com.game.popup.AdsPopup;
import com.game.popup.ElevatorPopup;
import com.game.popup.HireManagerPopup;
import com.game.popup.ManagerPopup;
import com.game.popup.MineShaftPopup;
import com.game.popup.OfflineEarningsPopup;
import com.game.popup.ResetConfirmPopup;
import com.game.popup.WarehouseDialog;
import ext.ads.RewardCallback;
import ext.anim.actions.core.update.UpdateActions;
import ext.anim.actions.core.update.Updater;
import ext.anim.spine.SpineActor;

import java.math.BigDecimal;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.forever;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

/**
 * Registered under the name "boardHandler" both with the HUD, for click and popup events, and with
 * the MineManager dispatcher, for model events. Both arrive through the two onEvent overloads at
 * the end of the class.
 */
public class BoardScreen extends HudActor implements BoardListener,ActorEventListener{
    /**
     * Shared MineManager singleton, set in registerHandler. It holds the elevator, warehouse and
     * shaft models whose state, moveTime and gold values drive every animation here.
     */
    MineManager gameState;
    HudGrid grid;
    HudActor topGroup;
    HudActor undergroundGroup;
    WarehouseView warehouse;
    ElevatorView elevator;
    /**
     * Flies coin images from the warehouse to the header money button once an export finishes.
     */
    CoinRain coinEffect = new CoinRain();
    /**
     * The MineManager's handler router, used to send "board.shaft_*" requests to "shaftHandler".
     */
    EventRouter dispatcher;
    /**
     * Last ShaftView built by createShafts. moveToMineArea reads its width as the walk target for
     * every shaft, which works because all shafts share the board width.
     */
    ShaftView lastShaft;
    /**
     * Starts true so the first "idle_money" event can open the offline-earnings popup. That event
     * clears it whether or not the popup opened, so only a later setOfflineChecked(true) allows
     * the popup again.
     */
    boolean offlineChecked = true;
    /**
     * Height of one shaft row in pixels. It also sets the elevator's size and step, the
     * underground height and most of the offsets in the top group.
     */
    float shaftHeight = 180;
    Label goldLabel;

    /**
     * True from startWarehouseExport until finishExport. playExportAnimation checks it to decide
     * whether to keep looping the falling-ore effect or stop it.
     */
    boolean exporting;

    AdsBonusWidget adsBonus;
    /**
     * Elevator boost phase flag: true during the active boost and false during the cooldown that
     * follows. The boost Updater reads it to decide whether reaching zero ends the boost or ends
     * the cooldown.
     */
    boolean elevatorBoosted;
    boolean warehouseBoosted;
    /**
     * Set to 1 when an elevator boost starts and back to 0 when its active phase ends.
     */
    float elevatorBoost;
    float warehouseBoost;
    /**
     * Seconds left in the current elevator boost phase, first the skill duration and then the
     * cooldown. The timer label shows it through formatTime.
     */
    float elevatorBoostTime;
    float warehouseBoostTime;
    BaseData baseData;
    /**
     * One Base row per shaft slot, in shaft order; index i describes shaft number i+1. Its size
     * caps how many shafts can be built.
     */
    Array<Base> shaftBases;

    /**
     * Builds the whole board. Order matters: the economy coefficients are copied before any price
     * is computed, registerHandler must run before createShafts and addResetButton because both
     * rely on state it sets, and the manager checks must follow the group builds so the named
     * children exist.
     */
    public BoardScreen(float screenWidth,float screenHeight){
        super(screenWidth, screenHeight);
        GameApp.getHud().addHandler("boardHandler", this);
        // Copies the config's default production and price coefficients into EconomyConfig's
        // static fields, which the price formulas below read through its getters.
        baseData = LoadData.Inst().baseData;
        shaftBases = baseData.Mineshaft;
        EconomyConfig.mineProductCoefDefault = baseData.MineProductCoef;
        EconomyConfig.minePriceCoefDefault = baseData.MinePriceCoef;
        EconomyConfig.otherProductCoefDefault = baseData.OtherProductCoef;
        EconomyConfig.otherPriceCoefDefault = baseData.OtherPriceCoef;
        grid = (HudGrid) GridBuilder.create().columns(1).space(0).pad(10).size(screenWidth, screenHeight).align(Align.center).parent(this).name("grid").build();

        // Top group, 640 px tall: the surface scenery plus the elevator head and warehouse. It
        // holds each manager's hire image, Spine manager, boost button and timer, the level
        // buttons, the elevator gold label and the affordability arrows. Children are named so
        // later code can find them by path.
        topGroup = (HudActor) GroupBuilder.create().size(screenWidth,640).children(
        ImageBuilder.create().image("land").position(0, -shaftHeight/2).align(Align.bottom|Align.center),
        ImageBuilder.create().image("bg_top").position(0, 44).align(Align.center),
        ImageBuilder.create().image("cloud_1").position(-150,shaftHeight).align(Align.top|Align.center).name("cloud1"),
        ImageBuilder.create().image("cloud_2").position(100,shaftHeight/2).align(Align.top|Align.center).name("cloud2"),

        //manager
        ImageBuilder.create().image("elevator_window").position(45, 77).align(Align.bottom|Align.left),
        ImageBuilder.create().image("manager_idle").position(65, 70).align(Align.bottom|Align.left).name("hire_ele_manager"),
        SpineBuilder.create().skeleton("manager").skin("3").animation("idle").loop(true).bounds(50,88).position(95, 70).align(Align.bottom|Align.left ).name("ele_manager").visible(false),
        ImageBuilder.create().image("elevator_head").position(0,44).align(Align.bottom|Align.left).touchable(false),
        ButtonBuilder.create().background("btn_buff").position(73, 175).align(Align.bottom|Align.left).name("ele_booster").visible(false),
        LabelBuilder.create().text("0:30").fontScale(0.4f).position(73, 175).align(Align.bottom|Align.left).name("ele_time").visible(false),
        SpineBuilder.create().skeleton("elevator_export").animation("idle").position(shaftHeight+43, shaftHeight+100).align(Align.bottom|Align.left).name("ele_export"),
        ImageBuilder.create().image("warehouse").position(0, 45).align(Align.bottom|Align.right),
        ImageBuilder.create().image("land_top").position(0, 0).align(Align.bottom|Align.center),
        ImageBuilder.create().image("top_elevator").position(0, 0).align(Align.bottom|Align.left),
        ImageBuilder.create().image("manager_idle").position(70, 45).align(Align.bottom|Align.right).name("hire_ware_manager"),
        SpineBuilder.create().skeleton("manager").skin("2").animation("idle").loop(true).bounds(50,88).scale(-1,1).position(95, 45).align(Align.bottom|Align.right ).origin(1).name("ware_manager").visible(false),
        ButtonBuilder.create().background("btn_buff").position(75, 155).align(Align.bottom|Align.right).name("ware_booster").visible(false),
        LabelBuilder.create().text("0:30").fontScale(0.4f).position(73, 155).align(Align.bottom|Align.right).name("ware_time").visible(false),
        ImageBuilder.create().image("ic_coin").position(15,shaftHeight*3-shaftHeight/2-22).align(Align.bottom|Align.left),
        LabelBuilder.create().text("0").fontScale(0.7f).position(70,shaftHeight-45).align(Align.left|Align.center).name("gold_ele"),
        ButtonBuilder.create().background("btn_level").text("Level 0", EconomyConfig.fontVari,0,0,Align.center).fontScale(0.4f).position(-shaftHeight-shaftHeight/2,shaftHeight*3/2+5).align(Align.bottom|Align.center).name("lv_ele"),
        ButtonBuilder.create().background("btn_level").text("Level 0", EconomyConfig.fontVari,0,0,Align.center).fontScale(0.4f).position(shaftHeight+shaftHeight/2-2,shaftHeight*3/2+6).align(Align.bottom|Align.center).name("lv_ware"),
        ImageBuilder.create().image("noti_arrow").position(15,shaftHeight*2-30).align(Align.bottom|Align.left).origin(5).name("noti_ele"),
        ImageBuilder.create().image("noti_arrow").position(15,shaftHeight*2-30).align(Align.bottom|Align.right).origin(5).name("noti_ware")

        ).build();
        //element in topGroup
        goldLabel = topGroup.findChild("gold_ele",Label.class);

        // Underground group, tall enough for every shaft row plus one more row and a quarter. With
        // 5 shafts that is 6*180+45 = 1125 px; the tiled land image is made taller still, 7*180+90
        // = 1350 px, so it fills past the group edge.
        undergroundGroup = (HudActor) GroupBuilder.create().size(screenWidth,(shaftBases.size+1)*shaftHeight+shaftHeight/4).children(
        ImageBuilder.create().region("land", 241,240, 60, 60).size(screenWidth,(shaftBases.size+2)*shaftHeight+shaftHeight/2).position(0,0).align(Align.top|Align.center),
        ImageBuilder.create().image("decor_land_1").position(0,0).align(Align.top|Align.center),
        ImageBuilder.create().image("elevator_body").position(0,-1).align(Align.topLeft),
        ImageBuilder.create().image("elevator_body").align(Align.topLeft)
        ).build();

        // The warehouse car. It is added to the top group and also registered under the name
        // "warehouse", so path lookups can reach it.
        warehouse = new WarehouseView(90,103);
        topGroup.addChild(warehouse,shaftHeight-40,45,Align.bottomRight);
        topGroup.putChild("warehouse",warehouse);


        // Grid cells named "top" and "underground" form the path segments used in the bindClick
        // paths, such as "grid/top/lv_ele".
        grid.addCell(topGroup,"top");
        grid.addCell(undergroundGroup,"underground");



        registerHandler();
        createShafts();

        //elevator bot
        ImageBuilder.create().image("elevator_bot").position(0,shaftHeight-1).align(Align.topLeft).parent(undergroundGroup).name("ele_bot").build();

        //create elevator
        elevator = new ElevatorView(shaftHeight,shaftHeight);
        undergroundGroup.addChild(elevator,0,0,Align.topLeft);
        undergroundGroup.putChild("elevator",elevator);

        topGroup.findChild("lv_ele",HudButton.class).setText("Level\n"+ GameApp.getSession().playData.getLvElevator());
        topGroup.findChild("lv_ware",HudButton.class).setText("Level\n"+ GameApp.getSession().playData.getLvWarehouse());

        // The clouds drift forever: moveCloud restarts itself through restartCloud. The
        // notification arrows keep pulsing but stay hidden until refreshAffordability shows them.
        moveCloud(topGroup.findChild("cloud1",Image.class),false);
        moveCloud(topGroup.findChild("cloud2",Image.class),true);
        pulseImage(topGroup.findChild("noti_ele",Image.class));
        pulseImage(topGroup.findChild("noti_ware",Image.class));

        topGroup.findChild("noti_ele",Image.class).setVisible(false);
        topGroup.findChild("noti_ware",Image.class).setVisible(false);

        // Restores hired-manager visuals from saved play data. A hired manager replaces the hire
        // image and shows its boost button, and the warehouse or elevator stops taking taps
        // because the manager restarts it instead.
        if(GameApp.getSession().playData.getWManager()>0){
            topGroup.findChild("hire_ware_manager",Image.class).setVisible(false);
            topGroup.findChild("ware_manager", SpineActor.class).setVisible(true);
            topGroup.findChild("ware_booster",HudButton.class).setVisible(true);
            warehouse.setTouchable(Touchable.disabled);
        }
        if(GameApp.getSession().playData.getEManager()>0){
            topGroup.findChild("hire_ele_manager",Image.class).setVisible(false);
            topGroup.findChild("ele_manager", SpineActor.class).setVisible(true);
            topGroup.findChild("ele_booster",HudButton.class).setVisible(true);
            elevator.setTouchable(Touchable.disabled);
        }

        // reward
        adsBonus = new AdsBonusWidget();
        // Places the ad-bonus widget centred horizontally, with its centre half its own height
        // below this board's bottom edge.
        addChild(adsBonus,0,-getHeight()/2-adsBonus.getHeight()/2,Align.center);

        addResetButton();
    }

    /**
     * Formats a non-negative second count as m:ss, dropping the fraction. For example 75.9 becomes
     * 75, which is 1 minute and 15 seconds, giving "1:15". 65 gives 1 minute and 5 seconds; since
     * 5/10 is 0 a leading zero is added, giving "1:05".
     */
    private String formatTime(float seconds) {
        int wholeSeconds = (int)seconds;
        int minutes = wholeSeconds / 60;
        int remainingSeconds = wholeSeconds % 60;

        if(remainingSeconds/10==0)
            return minutes+":0"+remainingSeconds;

        return minutes +":"+remainingSeconds;
    }

    /**
     * Builds one ShaftView per Base row. A row is shown behind a barrier when its Base has Barrier
     * set and play data has not unlocked that shaft number. Each view is named by its 1-based
     * number, so lookups such as "3/person" reach shaft 3's worker.
     */
    private void createShafts() {
        for(int i = 0; i< shaftBases.size; i++) {
            lastShaft = new ShaftView(getWidth(),shaftHeight,shaftBases.get(i).Barrier&&!GameApp.getSession().playData.getUnlockShaft(i+1),shaftBases.get(i).Product);
            // Shaft i+1 is added at a y offset of 180*(i+1), so each shaft sits one row below the
            // previous one, starting one row down where the elevator car starts.
            undergroundGroup.addChild(lastShaft,0,shaftHeight*(i+1),Align.top|Align.center);
            undergroundGroup.putChild(""+(i+1),lastShaft);
        }
    }



    /**
     * Takes the MineManager singleton and registers this board on its dispatcher. Model events
     * named "shaft.*", "elevator.*", "warehouse.*" and "shafts.*" reach the BigDecimal onEvent
     * through this registration.
     */
    private void registerHandler() {
        gameState = MineManager.getInstance();
        dispatcher = gameState.handlers;

        dispatcher.register("boardHandler",this);
    }

    //---------------------------------------------------------------------------------------------------
    //EVENT CALLBACK
    //---------------------------------------------------------------------------------------------------

    private void restartCloud(Image cloudImg, boolean inBG) {
        moveCloud(cloudImg,inBG);
    }

    /**
     * Last step of one falling-ore cycle: drops the second image and starts the next cycle, which
     * stops on its own once exporting is false.
     */
    private void onFallDone(Image resourceImg1) {
        resourceImg1.remove();
        playExportAnimation();
    }

    /**
     * Called after the elevator finishes loading at a shaft. It stops the loading loop sound and
     * tells the model loading is done; dispatchElevatorTask then reads the model's new state to
     * pick the next move.
     */
    private void onCoinCollected() {
        SoundPlayer.stop("elevator_get_coin.mp3");

        gameState.elevator.finishLoading();
        dispatchElevatorTask();
    }
    /**
     * Called when a downward step ends. The model records arrival at the next shaft before the
     * task dispatch, so the state it switches on is current.
     */
    private void onElevatorLanded() {
        gameState.elevator.arriveAtShaft();
        dispatchElevatorTask();
    }
    /**
     * End of an elevator round trip. The cargo is handed to the warehouse view, the model unloads
     * and restarts, and with a manager and a positive moveTime the car heads straight back down.
     * Otherwise it parks idle; without a manager it takes taps again so the player can send it.
     */
    private void onElevatorReturned() {
        SoundPlayer.stop("elevator.mp3");

        elevator.setState("sleep");

        // The warehouse copies the cargo name now, so playExportAnimation can later choose the
        // matching "fall_" image.
        warehouse.setCargo(elevator.getCargo());

        gameState.elevator.unload();
        gameState.elevator.start();
        if(GameApp.getSession().playData.getEManager()>0&&gameState.elevator.moveTime>0)
            moveElevatorDown(gameState.elevator.moveTime);
        else
        {
            elevator.setIdle(true);
            if(GameApp.getSession().playData.getEManager()>0)
            {

            }
            else
            {
                elevator.setTouchable(Touchable.enabled);
            }
        }

        // Clears the cargo image, then reports tutorial step 6.
        elevator.showCargo("");
        GameApp.getEventBus().sendEvent("tutorialHandler", 6, 0,null);
    }
    /**
     * Applies a paid new-shaft purchase for Base row index, which is shaft number index+1. A
     * barrier purchase only unlocks the existing view. A normal purchase creates the model shaft
     * with walk speed, mining speed and capacity scaled by 10^CapacityExp; for example MiningSpeed
     * 2 with CapacityExp 3 gives 2000. Either way the next new-shaft button is rebuilt.
     */
    private void unlockOrBuyShaft(boolean barrier,int index) {
        if(barrier) {
            SoundPlayer.play("unlock_shaft.mp3");
            undergroundGroup.findChild(""+(index+1),ShaftView.class).unlock();
            GameApp.getSession().playData.unlockShaft(index + 1);
        }
        else {
            gameState.addShaft(index+1,shaftBases.get(index).WalkSpeed,
                    BigDecimal.valueOf(shaftBases.get(index).MiningSpeed*Math.pow(10,
                            shaftBases.get(index).CapacityExp)),
                    BigDecimal.valueOf(shaftBases.get(index).InitCapacity*Math.pow(10,shaftBases.get(index).CapacityExp)));
            refreshShaft(index + 1);
            // Moves the elevator bottom cap below the new shaft: group height minus 180*(index+2),
            // less 45. This matches the value refreshShaft(index+1) computes.
            undergroundGroup.findChild("ele_bot",Image.class).setPosition(0,
                    undergroundGroup.getHeight()-shaftHeight*(index+2)-45);

        }
        updateNewShaftButton();
    }
    /**
     * Re-enables taps on a shaft manager once the one-second lock set in "lv_manager" runs out.
     */
    private void enableShaftManager(int index) {
        undergroundGroup.findChild(index+"/manager", Actor.class).setTouchable(Touchable.enabled);
    }
    /**
     * Same as enableShaftManager for the top-group managers: "elevator" selects the elevator
     * manager and any other value the warehouse manager.
     */
    private void enableManager(Object role) {
        topGroup.findChild(
                role.equals("elevator")?"ele_manager":"ware_manager"
                ,Actor.class)
                .setTouchable(Touchable.enabled);
    }
    /**
     * Asks the shaft model to start the worker's carry trip. The board continues when
     * "shafts.moveToLoadArea" reaches the BigDecimal onEvent.
     */
    private void sendShaftToLoadArea(int index) {
        dispatcher.dispatch("shaftHandler","board.shaft_moveToLoadArea",index,null,null);
    }
    /**
     * Asks for the walk back to the mine face and reports tutorial step 4.
     */
    private void sendShaftToMine(int index) {
        dispatcher.dispatch("shaftHandler","board.shaft_moveToMineArea",index,null,null);
        GameApp.getEventBus().sendEvent("tutorialHandler", 4, 0, null);

    }
    /**
     * End of one shaft cycle. Without a manager the worker sleeps, the state label shows and the
     * worker takes taps again. With a manager a new "board.shaft_wake" request is sent at once, so
     * the shaft keeps cycling without input.
     */
    private void onShaftReturned(int index,HudActor person) {
        undergroundGroup.findChild(""+index,ShaftView.class).setState("sleep");

        if(GameApp.getSession().playData.getSManager(index)==0)
        {
            undergroundGroup.findChild(index+"/state",Label.class).setVisible(true);
            person.setTouchable(Touchable.enabled);
        }
        else
        {
            dispatcher.dispatch("shaftHandler","board.shaft_wake",index,null,null);
        }
    }
    /**
     * Called when the export delay set in startWarehouseExport runs out. Clearing exporting first
     * makes the falling-ore loop stop on its next pass. Any children named "export1" or "export2"
     * are removed only if present, so a missing one is skipped. The model finishes the export
     * before the car is driven back with the model's moveTime.
     */
    private void finishExport() {
        exporting = false;
        if(topGroup.findChild("export1", Image.class)!=null) topGroup.findChild("export1", Image.class).remove();
        if(topGroup.findChild("export2", Image.class)!=null) topGroup.findChild("export2", Image.class).remove();
        topGroup.findChild("ele_export", SpineActor.class).setAnimation("idle",false);
        gameState.warehouse.finishExport();

        moveWarehouseToExport(gameState.warehouse.moveTime);
    }

    /**
     * The car reached the elevator head. The model loads the gold and the export phase starts with
     * the same moveTime.
     */
    private void onWarehouseCarArrived() {
        SoundPlayer.stop("warehouse_car.mp3");
        gameState.warehouse.load();
        startWarehouseExport(gameState.warehouse.moveTime);
    }
    /**
     * The car reached the export point. Coins fly to the header money button, offset 10 px inside
     * its left edge plus 13 px more, and the header money bar animates for 0.9 s. The car is
     * flipped back and the model unloads and restarts. As with the elevator, a manager and a
     * positive moveTime send it out again; otherwise it goes idle and, without a manager, takes
     * taps.
     */
    private void onWarehouseUnloaded() {
        SoundPlayer.stop("warehouse_car.mp3");
        GameApp.getHud().sendEvent("headerHandler", "animMoneyBar", 0, 0.9f);
        Vector2 warehousePos = EconomyConfig.stageOffset(warehouse, 0,0, Align.center);
        Vector2 goldPos = EconomyConfig.stageOffset(GameApp.getHud().findChild("header/money",HudButton.class), 10,0, Align.left|Align.center);
        coinEffect.spawnCoins("ic_coin", 10, warehousePos.x, warehousePos.y, goldPos.x+13,goldPos.y,0);
        warehouse.setScaleX(-1);
        warehouse.setState("sleep");
        gameState.warehouse.unload();
        gameState.warehouse.start();
        if(GameApp.getSession().playData.getWManager()>0&&gameState.warehouse.moveTime>0)
            moveWarehouseCar(gameState.warehouse.moveTime);
        else
        {
            if(GameApp.getSession().playData.getWManager()>0)
            {

            }
            else
            {
                warehouse.setTouchable(Touchable.enabled);
            }
            warehouse.setIdle(true);
        }
    }

    //---------------------------------------------------------------------------------------------------
    //FUNCTION AUTO ACTION
    //---------------------------------------------------------------------------------------------------


    private void moveCloud(Image cloudImg, boolean inBG) {
        // The duration is a whole number of seconds, since both bounds are int: 40 to 55 for the
        // background cloud and 25 to 40 for the foreground one. The cloud jumps back to just off
        // the left edge at its current height before each pass, so each restart begins off-screen.
        float dur = MathUtils.random(inBG?40:25,inBG?55:40);
        cloudImg.addAction(sequence(run(()->{
            cloudImg.setPosition(-cloudImg.getWidth(),cloudImg.getY());
        }),moveTo(getWidth()+cloudImg.getWidth(),cloudImg.getY(),dur),
                        run(()->{
                            restartCloud(cloudImg,inBG);
                        })
                ));
    }
    /**
     * One cycle of the falling-ore effect at the export machine. Both images are built first; if
     * exporting has already ended they are removed at once, the machine goes idle and its loop
     * sound stops, which ends the cycle chain. An empty cargo name falls back to the coal image.
     */
    private void playExportAnimation() {
        String res = warehouse.getCargo();
        if(res.equals(""))res = "coal";
        Image resourceImg1 = (Image) ImageBuilder.create().image("fall_"+res).position(shaftHeight+30,shaftHeight-40).align(Align.bottomLeft).origin(1).parent(topGroup).build();
        Image resourceImg2 = (Image) ImageBuilder.create().image("fall_"+res).alpha(0).position(shaftHeight+30,shaftHeight-40).align(Align.bottomLeft).origin(1).rotation(180).parent(topGroup).build();
        if(!exporting){
            topGroup.findChild("ele_export", SpineActor.class).setAnimation("idle",false);
            resourceImg1.remove();
            resourceImg2.remove();

            SoundPlayer.stop("heavy_machine.mp3");
            return;
        }
        Vector2 p = EconomyConfig.stageCoords(topGroup.findChild("ele_export", SpineActor.class), Align.center);
        // The machine's loop volume falls with its stage height, capped at 0.4. For example y =
        // 600 gives 300/600 = 0.5, capped to 0.4, and y = 1000 gives 0.3. At 1450 or more it is
        // muted.
        float vol = Math.min(0.4f,300/p.y);
        SoundPlayer.loopAtVolume("heavy_machine.mp3", p.y>=1450?0:vol);
        topGroup.findChild("ele_export", SpineActor.class).setTimeScale(1.2f);
        topGroup.findChild("ele_export", SpineActor.class).setAnimation("action",true);

        // First image drops 65 px while fading and shrinking over about 0.4–0.5 s, then removes
        // itself.
        resourceImg1.addAction(sequence(
                parallel(
                        Actions.moveTo(resourceImg1.getX(),resourceImg1.getY()-65,0.4f),
                        Actions.alpha(0,0.4f),
                        Actions.scaleTo(0.3f,0.3f,0.5f)
                ),
                run(()->{
                    resourceImg1.remove();
                })));
        // Second image, upside down, starts 0.2 s later and ends in onFallDone, which starts the
        // next cycle. One cycle therefore lasts about 0.7 s while exporting.
        resourceImg2.addAction(sequence(
                Actions.delay(0.2f),
                Actions.alpha(1),
                parallel(
                        Actions.moveTo(resourceImg2.getX(),resourceImg2.getY()-65,0.4f),
                        Actions.alpha(0,0.4f),
                        Actions.scaleTo(0.3f,0.3f,0.5f)
                ),
                run(()->{
                    onFallDone(resourceImg2);
                })
        ));

    }

    /**
     * Squashes and stretches the image vertically between 0.9 and 1.1 every 0.2 s forever; the
     * horizontal scale stays 1.
     */
    private void pulseImage(Image img){
        img.addAction(forever(sequence(scaleTo(1,0.9f,0.2f),scaleTo(1,1.1f,0.2f))));
    }
    /**
     * Turns a manager boost on or off. Switching on starts the countdown UI with the config's
     * skill duration and cooldown and passes a factor of 0.5 to the model; switching off passes 1.
     * The warehouse and elevator ignore index, while "shaft" uses it as the shaft number and also
     * reports tutorial step 10.
     */
    private void applyBuff(String role,int index,boolean on) {
        switch (role){
            case "warehouse":
                if(on){
                    startWarehouseBoost(baseData.ManagerSkillDuration,baseData.ManagerCooldownSkill);
                    gameState.updateWarehouse(0.5f);
                }
                else
                    gameState.updateWarehouse(1);
                break;
            case "elevator":
                if(on){
                    startElevatorBoost(baseData.ManagerSkillDuration,baseData.ManagerCooldownSkill);
                    gameState.updateElevator(0.5f);
                }
                else
                    gameState.updateElevator(1);
                break;
            case "shaft":
                if(on){
                    undergroundGroup.findChild(index+"",ShaftView.class).startBoost(index,
                            baseData.ManagerSkillDuration,baseData.ManagerCooldownSkill);
                    gameState.updateShaft(index,0.5f);
                    GameApp.getEventBus().sendEvent("tutorialHandler", 10, 0, null);

                }
                else
                    gameState.updateShaft(index,1);
                break;
        }
    }

    private void playAnimation(SpineActor actor,String anim) {
        actor.setAnimation(anim,true);
    }
    /**
     * True only when the warehouse and elevator both have managers and at least one shaft_managers
     * entry from 1 to size is non-zero. The loop breaks at the first hired shaft manager and
     * returns false only on reaching the last slot without one. With no shaft_managers entries the
     * loop does not run and the result is true.
     */
    private boolean allManagersHired() {
        if(GameApp.getSession().playData.getWManager()==0) return false;
        if(GameApp.getSession().playData.getEManager()==0) return false;
        for(int i = 1; i<= GameApp.getSession().playData.shaft_managers.size; i++)
        {
            if(GameApp.getSession().playData.getSManager(i)!=0) break;
            if(i== GameApp.getSession().playData.shaft_managers.size) return false;
        }
        return true;
    }
    /**
     * Marks which upgrades the current money can buy. Each cost is coef^level times
     * BaseCost*10^CostExp; for example coef 1.15, level 2, BaseCost 5 and CostExp 3 give
     * 1.3225*5000 = 6612.5. Shafts below level 1 are skipped. Elevator and warehouse costs use the
     * "other" price coefficient and toggle the pulsing arrows.
     */
    private void refreshAffordability() {
        BigDecimal gold = new BigDecimal(GameApp.getSession().profile.money);
        for (int i = 0; i<shaftBases.size; i++)
        {
            int lv = GameApp.getSession().playData.getLvShaft(i+1);
            if(lv<1) continue;
            BigDecimal price = BigDecimal.valueOf(EconomyConfig.getMinePriceCoef()).pow(lv);
            BigDecimal cost = price.multiply(BigDecimal.valueOf(baseData.Mineshaft.get(i).BaseCost*Math.pow(10,baseData.Mineshaft.get(i).CostExp)));
            undergroundGroup.findChild(""+(i+1), ShaftView.class).setUpgradeAvailable(gold.compareTo(cost)>=0);
        }
        // the elevator part
        int lv = GameApp.getSession().playData.getLvElevator();
        BigDecimal price = BigDecimal.valueOf(EconomyConfig.getOtherPriceCoef()).pow(lv);
        BigDecimal cost = price.multiply(BigDecimal.valueOf(baseData.Elevator.BaseCost*Math.pow(10,baseData.Elevator.CostExp)));
        topGroup.findChild("noti_ele",Image.class).setVisible(gold.compareTo(cost)>=0);

        // the warehouse part
        lv = GameApp.getSession().playData.getLvWarehouse();
        price = BigDecimal.valueOf(EconomyConfig.getOtherPriceCoef()).pow(lv);
        cost = price.multiply(BigDecimal.valueOf(baseData.Warehouse.BaseCost*Math.pow(10,baseData.Warehouse.CostExp)));
        topGroup.findChild("noti_ware",Image.class).setVisible(gold.compareTo(cost)>=0);

    }
    /**
     * Re-applies saved shaft managers. Each shaft with a non-zero manager entry shows its manager
     * and boost button, hides the hire image, and receives a "shaft_wake" so its cycle starts
     * without a tap.
     */
    public void restoreShaftManagers() {
        for(IntMap.Entry<Integer> entry: GameApp.getSession().playData.shaft_managers)
        {
            if(GameApp.getSession().playData.getSManager(entry.key)!=0){
                undergroundGroup.findChild(entry.key+"/manager", HudActor.class).setVisible(true);
                undergroundGroup.findChild(entry.key+"/manager_hire", Image.class).setVisible(false);
                undergroundGroup.findChild(entry.key+"/booster", HudButton.class).setVisible(true);
                onEvent(null,"shaft_wake",entry.key,null);

            }
        }

    }


    //---------------------------------------------------------------------------------------------------
    //LISTEN+API FROM EVENTHANDLER
    //---------------------------------------------------------------------------------------------------

    void addResetButton(){
        // The reset button stays hidden until the number of model shafts equals the number of Base
        // rows. updateNewShaftButton shows it once that happens.
        int highestShaft = gameState.shafts.getAll().size;
        HudButton resetButton = (HudButton) ButtonBuilder.create().background("btn_yellow").text("Upgrade", EconomyConfig.fontVari,0,0,Align.center).fontScale(0.6f).name("reset").
                visible(highestShaft==shaftBases.size).build();
        grid.addCell(resetButton,"reset");
    }
    /**
     * Binds the top-group and reset clicks to this handler's event names. The ending "idle_money"
     * pushes the first per-second income to the header and may open the offline-earnings popup.
     */
    public void registerHudActions(){
        GameApp.getHud().bindClick("boardGame/grid/top/lv_ele", "boardHandler", "lv_elevator", 0, null);
        GameApp.getHud().bindClick("boardGame/grid/top/lv_ware", "boardHandler", "lv_warehouse", 0, null);
        GameApp.getHud().bindClick("boardGame/grid/top/hire_ele_manager", "boardHandler", "hire_manager", 0, "elevator");
        GameApp.getHud().bindClick("boardGame/grid/top/hire_ware_manager", "boardHandler", "hire_manager", 0, "warehouse");
        GameApp.getHud().bindClick("boardGame/grid/top/ele_manager", "boardHandler", "lv_manager", 0, "elevator");
        GameApp.getHud().bindClick("boardGame/grid/top/ware_manager", "boardHandler", "lv_manager", 0, "warehouse");
        GameApp.getHud().bindClick("boardGame/grid/top/ele_booster", "boardHandler", "buff", 0, "elevator");
        GameApp.getHud().bindClick("boardGame/grid/top/ware_booster", "boardHandler", "buff", 0, "warehouse");
        GameApp.getHud().bindClick("boardGame/grid/reset", "boardHandler", "reset", 0, null);

        onEvent(null,"idle_money",0,null);
    }
    /**
     * Rebinds and levels every existing model shaft by its 1-based number, then restores managers
     * and rebuilds the new-shaft button. restoreShaftManagers relies on the shaft children
     * existing and bound.
     */
    public void refreshShafts() {
        for(int i = 0; i< gameState.shafts.getAll().size; i++)
            refreshShaft(i+1);
        restoreShaftManagers();
        updateNewShaftButton();
    }

    /**
     * Starts the ad-bonus widget at most once while EconomyConfig.bonusReady is false, and only
     * after tutorial 1 is finished. Setting the flag stops later calls from restarting it.
     */
    public void startAdsBonus() {
        if(adsBonus ==null) return;
        if(!EconomyConfig.bonusReady) {
            if(!GameApp.getSession().profile.isFinishTutorial(1)) return;
            adsBonus.begin();
            EconomyConfig.bonusReady = true;
        }
    }
    /**
     * highestShaft is the count of built shafts, which is also the Base index of the next slot.
     * While slots remain, a button priced at the barrier price or the full cost (each times
     * 10^CostExp) is placed under the last shaft and bound with that index and the barrier flag.
     * Once every slot is built, the reset button is shown instead.
     */
    public void updateNewShaftButton() {
        int highestShaft = gameState.shafts.getAll().size;
        if(highestShaft<shaftBases.size){
            BigDecimal fullPrice = BigDecimal.valueOf(shaftBases.get(highestShaft).BaseCost*Math.pow(10,shaftBases.get(highestShaft).CostExp));
            BigDecimal barrierPrice = BigDecimal.valueOf(shaftBases.get(highestShaft).BarrierPrice*Math.pow(10,shaftBases.get(highestShaft).CostExp));
            boolean barrier = shaftBases.get(highestShaft).Barrier&&
                    !GameApp.getSession().playData.getUnlockShaft(highestShaft+1);
            String txt = barrier?"Unlock":"New";

            HudButton newButton = (HudButton) ButtonBuilder.create().background("btn_yellow").text(txt+" Shaft\n$"+
                    NumberFormatter.formatNumber(barrier?barrierPrice:fullPrice), EconomyConfig.fontVari,0,0,Align.center).fontScale(0.6f).name("cost").build();
            undergroundGroup.addChild(newButton,0,shaftHeight*(highestShaft+1)+shaftHeight/5,Align.top|Align.center);
            undergroundGroup.putChild("newShaft",newButton);
            GameApp.getHud().bindClick("boardGame/grid/underground/newShaft", "boardHandler", "newShaft", highestShaft, barrier);

            // for start new shaft
            if(GameApp.getSession().playData.getLvShaft(highestShaft)==0)
                GameApp.getSession().playData.upgradeShaft(highestShaft,1);

        }
        else {
            if(highestShaft==shaftBases.size)
            {
                findChild("grid/reset",HudButton.class).setVisible(true);
                if(GameApp.getSession().playData.getLvShaft(highestShaft)==0)
                    GameApp.getSession().playData.upgradeShaft(highestShaft,1);
            }

        }
    }

    /**
     * Activates shaft view number index (1-based), shows its level with 0 displayed as 1, lowers
     * the elevator bottom cap below it, and binds its worker, level, manager, hire and boost
     * clicks to this handler with that index.
     */
    public void refreshShaft(int index) {
        ShaftView shaft = undergroundGroup.findChild(""+(index),ShaftView.class);
        shaft.activate();
        shaft.setIndex(index);
        shaft.setLevel(GameApp.getSession().playData.getLvShaft(index)==0?1:GameApp.getSession().playData.getLvShaft(index));
        // Cap y: group height minus 180*(index+1), less 45. For shaft 2 in a 1125 px group that is
        // 1125-540-45 = 540.
        undergroundGroup.findChild("ele_bot",Image.class).setPosition(0,
                undergroundGroup.getHeight()-shaftHeight*(index+1)-45);
        GameApp.getHud().bindClick("boardGame/grid/underground/"+(index)+"/person", "boardHandler", "shaft_wake", (index), null);
        GameApp.getHud().bindClick("boardGame/grid/underground/"+(index)+"/lv", "boardHandler", "lv_shaft", (index), null);
        GameApp.getHud().bindClick("boardGame/grid/underground/"+(index)+"/manager", "boardHandler", "lv_manager", (index), "shaft");
        GameApp.getHud().bindClick("boardGame/grid/underground/"+(index)+"/manager_hire", "boardHandler", "hire_manager", (index), "shaft");
        GameApp.getHud().bindClick("boardGame/grid/underground/"+(index)+"/booster", "boardHandler", "buff", (index), "shaft");
    }

    public void setShaftGold(int index, String gold) {
        undergroundGroup.findChild(""+index,ShaftView.class).setGold(gold);
    }

    public void setOfflineChecked(boolean b) {
        offlineChecked = b;
    }

    /**
     * Starts a shaft's mining phase. The delay is attached to the worker actor, so the carry
     * request fires miningTime seconds later.
     */
    public void startMining(int index, float miningTime) {
        undergroundGroup.findChild(""+index,ShaftView.class).setState("mining");
        undergroundGroup.findChild(""+index,ShaftView.class).startMining(miningTime);
        undergroundGroup.findChild(index+"/person", HudActor.class)
                .addAction(delay(miningTime, run(()->{
            sendShaftToLoadArea(index);
        })));
    }
    /**
     * The worker turns to face the other way (scaleX -1) and walks to x = shaftHeight+60 = 240.
     * Arriving there triggers the walk back to the mine face.
     */
    public void moveToLoadArea(int index,float moveTime) {
        undergroundGroup.findChild(""+index,ShaftView.class).setState("bag");

        HudActor person = undergroundGroup.findChild(index+"/person", HudActor.class);
        person.setScaleX(-1);
        person.addAction(sequence(moveTo(shaftHeight+60,0,moveTime),
                run(()->{
                    sendShaftToMine(index);
                })));
    }
    /**
     * The worker faces forward again and walks to 250 px short of the shaft's width. Arriving
     * there ends the cycle in onShaftReturned.
     */
    public void moveToMineArea(int index,float moveTime) {
        undergroundGroup.findChild(""+index,ShaftView.class).setState("walk");

        HudActor person = undergroundGroup.findChild(index+"/person", HudActor.class);
        person.setScaleX(1);
        person.addAction(sequence(moveTo(lastShaft.getWidth()-250,0,moveTime),
                run(()->{
                    onShaftReturned(index, person);
                })));
    }

    // ================================================
    // ADS REWARD APPLY
    // ================================================
    public void runWithRewardedAd(final Runnable reward, final Runnable notReward)
    {
        final RewardCallback showComplete = new RewardCallback() {
            @Override
            public void onResult(boolean success) {
                if(reward != null)
                    Gdx.app.postRunnable(reward);
            }
        };

        final RewardCallback closed = new RewardCallback() {
            @Override
            public void onResult(boolean success) {
                if(notReward != null)
                    Gdx.app.postRunnable(notReward);
            }
        };

        if(GameApp.getPlatform().isRewardedAdReady()){
            GameApp.getPlatform().showRewardedAd(showComplete, closed);
        }
        else{
            showComplete.onResult(true);
            closed.onResult(true);
        }
    }


    /**
     * Starts the elevator manager's boost. The timer counts down the skill duration; at zero the
     * manager returns to idle, the countdown switches to the cooldown and "turnoff_buff" restores
     * the normal factor. When the cooldown also hits zero, the timer hides, the booster button
     * returns and the Updater returns true to end itself. The countdown subtracts
     * Gdx.graphics.getDeltaTime() rather than the delta argument.
     */
    public void startElevatorBoost(float elevatorBoostDuration, float elevatorBoostCooldown) {
        SpineActor managerActor = topGroup.findChild("ele_manager", SpineActor.class);
        HudButton booster = topGroup.findChild("ele_booster",HudButton.class);
        Label timer = topGroup.findChild("ele_time",Label.class);
        elevatorBoost = 1f;
        playAnimation(managerActor, "buff");
        timer.setVisible(true);
        booster.setVisible(false);
        elevatorBoostTime = elevatorBoostDuration;
        elevatorBoosted = true;
        addAction(UpdateActions.create(new Updater() {
            @Override
            public boolean update(float delta, Actor actor) {
                timer.setText(formatTime(elevatorBoostTime));
                if(elevatorBoostTime<=0)
                {
                    if (!elevatorBoosted){
                        timer.setVisible(false);
                        booster.setVisible(true);
                        return true;
                    }
                    playAnimation(managerActor, "idle");
                    elevatorBoostTime = elevatorBoostCooldown;
                    elevatorBoosted = false;
                    elevatorBoost = 0f;
                    GameApp.getHud().sendEvent("boardHandler", "turnoff_buff", 0, "elevator");
                }
                elevatorBoostTime -= Gdx.graphics.getDeltaTime();
                return false;
            }
        }));
    }
    /**
     * Picks the elevator's next move from the model state it just set: "moveNextShaft" steps down
     * again, "moveUp" returns to the surface, and "continueLoad" or "loadGold" load at the current
     * shaft. Any other state starts nothing, so the chain stops there.
     */
    public void dispatchElevatorTask() {
        switch (gameState.elevator.state){
            case "moveNextShaft":
                moveElevatorDown(gameState.elevator.moveTime);
                break;
            case "moveUp":
                moveElevatorUp(gameState.elevator.moveTime);
                break;
            case "continueLoad":case "loadGold":
                startElevatorLoad(gameState.elevator.moveTime);
                break;
        }
    }

    /**
     * Warehouse copy of startElevatorBoost: a duration phase ending in "turnoff_buff" for
     * "warehouse", then a cooldown after which the booster button returns and the Updater ends.
     */
    public void startWarehouseBoost(float warehouseBoostDuration, float warehouseBoostCooldown) {
        SpineActor managerActor = topGroup.findChild("ware_manager", SpineActor.class);
        HudButton booster = topGroup.findChild("ware_booster",HudButton.class);
        Label timer = topGroup.findChild("ware_time",Label.class);
        warehouseBoost = 1f;
        playAnimation(managerActor, "buff");
        timer.setVisible(true);
        booster.setVisible(false);
        warehouseBoostTime = warehouseBoostDuration;
        warehouseBoosted = true;
        addAction(UpdateActions.create(new Updater() {
            @Override
            public boolean update(float delta, Actor actor) {
                timer.setText(formatTime(warehouseBoostTime));
                if(warehouseBoostTime<=0)
                {
                    if (!warehouseBoosted){
                        timer.setVisible(false);
                        booster.setVisible(true);
                        return true;
                    }
                    playAnimation(managerActor, "idle");
                    warehouseBoostTime = warehouseBoostCooldown;
                    warehouseBoosted = false;
                    warehouseBoost = 0f;
                    GameApp.getHud().sendEvent("boardHandler", "turnoff_buff", 0, "warehouse");
                }
                warehouseBoostTime -= Gdx.graphics.getDeltaTime();
                return false;
            }
        }));
    }

    /**
     * Export phase: sets exporting before the first falling-ore cycle, which would otherwise stop
     * at once, and schedules finishExport after warehouseTime on the warehouse actor.
     */
    public void startWarehouseExport(float warehouseTime) {
        warehouse.setState("idle");
        exporting = true;
        playExportAnimation();
        warehouse.startExport(warehouseTime);
        warehouse.addAction(
                delay(warehouseTime,
                        run(()->{
                            finishExport();
                        }))
        );
    }

    /**
     * Loading at the model's current shaft: that shaft view shows its unload and the elevator its
     * fill, both over elevatorTime. The elevator takes that shaft's product for its cargo, and
     * onCoinCollected runs when the delay ends.
     */
    public void startElevatorLoad(float elevatorTime) {
        SoundPlayer.loop("elevator_get_coin.mp3");
        undergroundGroup.findChild(""+gameState.elevator.getCurrentShaft(),ShaftView.class).startUnload(elevatorTime);
        elevator.startLoading(elevatorTime);
        elevator.setProduct(undergroundGroup.findChild("" + gameState.elevator.getCurrentShaft(), ShaftView.class).getProduct());
        elevator.addAction(
                sequence(
                        delay(elevatorTime),
                        run(()->
                            onCoinCollected()
                        )
                )
        );
    }

    /**
     * Drives the car left to x = shaftHeight + half its width, next to the elevator head, then
     * loads it.
     */
    public void moveWarehouseCar(float time) {
        warehouse.setState("empty");
        SoundPlayer.play("warehouse_car.mp3");
        warehouse.addAction(
                sequence(
                        moveTo(shaftHeight+warehouse.getWidth()/2, warehouse.getY(),time),
                        run(()->
                            onWarehouseCarArrived()
                        )
                )
        );
    }

    /**
     * Moves the car exactly one row down (its own height equals shaftHeight) over time seconds,
     * then reports arrival.
     */
    public void moveElevatorDown(float time) {
        elevator.setState("idle");
        SoundPlayer.play("elevator.mp3");
        elevator.addAction
                (
                sequence(
                        Actions.moveBy(0,-elevator.getHeight(),time),
                        run(()->
                            onElevatorLanded()
                        )
                )
        );
    }

    /**
     * Shows the cargo state, faces the car right and drives it to width-180+30 minus its own
     * width; for a 720 px board and a 90 px car that is x = 480.
     */
    public void moveWarehouseToExport(float time) {
        warehouse.setState(warehouse.getCargo());
        warehouse.setScaleX(1);
        SoundPlayer.play("warehouse_car.mp3");
        warehouse.addAction(
                sequence(
                        moveTo(getWidth()-shaftHeight+shaftHeight/6-warehouse.getWidth(), warehouse.getY(),time),
                        run(()->
                            onWarehouseUnloaded()
                        )
                )
        );
    }

    /**
     * Returns the car to the top row of the underground group whatever the current depth, in a
     * single move of the given time.
     */
    public void moveElevatorUp(float time) {
        SoundPlayer.play("elevator.mp3");

        elevator.addAction
                (
                sequence(
                        moveTo(0,undergroundGroup.getHeight() - elevator.getHeight(),time),
                        run(()->
                            onElevatorReturned()
                        )
                )
        );
    }

    /**
     * HUD and internal event handler. index is a shaft number, a level count or 0 depending on the
     * event, and object carries a role string, a count, a gold value or a barrier flag. Popups are
     * looked up by name, created when missing, then re-added, opened and sent "show" with their
     * model.
     */
    @Override
    public void onEvent(Actor node, String eventName, int index, Object object) {
        switch (eventName){
            case "idle_money":
                // The flag argument is 1 only when every manager slot is hired, as
                // allManagersHired counts it. The value sent is the model's total shaft output.
                GameApp.getHud().sendEvent("headerHandler", "update_sec_money", allManagersHired()?1:0, gameState.getTotalShaftOutput());
                if(allManagersHired()&&offlineChecked) {
                    offlineChecked = false;
                    OfflineEarningsPopup earnings = GameApp.getHud().findChild("offline", OfflineEarningsPopup.class);
                    if(earnings==null){
                        earnings = new OfflineEarningsPopup();
                    }
                    GameApp.getHud().addChild(earnings,0,0,Align.center);
                    earnings.open();
                    earnings.onEvent(null,"show",0, gameState.getTotalShaftOutput());
                }
                offlineChecked = false;


                break;
            case "lv_elevator":
                SoundPlayer.play("button_pop.mp3");

                ElevatorPopup elePopup = GameApp.getHud().findChild("elevator", ElevatorPopup.class);
                if(elePopup==null){
                    elePopup = new ElevatorPopup();
                }
                {
                    GameApp.getHud().addChild(elePopup, 0, 0, Align.center);
                    elePopup.open();
                    elePopup.onEvent(null,"show",0,gameState.elevator);
                }
                break;
            case "lv_shaft":
                SoundPlayer.play("button_pop.mp3");

                MineShaftPopup minePopup = GameApp.getHud().findChild("shaft", MineShaftPopup.class);
                if(minePopup==null){
                    minePopup = new MineShaftPopup();
                }
                {
                    GameApp.getHud().addChild(minePopup, 0, 0, Align.center);
                    minePopup.open();
                    minePopup.onEvent(null,"show",index, gameState.getShaft(index));
                    GameApp.getEventBus().sendEvent("tutorialHandler", 8, 0, null);
                }

                break;
            // Hire popup: shaft hires are priced from Base row index-1, and the elevator and
            // warehouse use the config's manager prices with type 2 and 3. object must be non-null
            // here, since equals is called on it.
            case "hire_manager":
                HireManagerPopup hirePopup = GameApp.getHud().findChild("hire_manager", HireManagerPopup.class);
                if(hirePopup==null){
                    hirePopup = new HireManagerPopup();
                }
                {
                    GameApp.getHud().addChild(hirePopup, 0, 0, Align.center);
                    hirePopup.open();
                    if(object.equals("shaft"))
                        hirePopup.onEvent(null,"show_shaft",index, BigDecimal.valueOf(shaftBases.get(index-1).ManagerPrice));
                    else{
                        BigDecimal cost = object.equals( "elevator")? BigDecimal.valueOf(baseData.Elevator.ManagerPrice):BigDecimal.valueOf(baseData.Warehouse.ManagerPrice);
                        int type = object.equals( "elevator")?2:3;
                        hirePopup.onEvent(null,"show",type,cost);
                    }
                    onEvent(null,"idle_money",0,null);
                    GameApp.getEventBus().sendEvent("tutorialHandler", 9, 0, null);
                }

                break;
            case "lv_warehouse":
                SoundPlayer.play("button_pop.mp3");

                WarehouseDialog warePopup = GameApp.getHud().findChild("warehouse", WarehouseDialog.class);
                if(warePopup==null){
                    warePopup = new WarehouseDialog();
                }
                {
                    GameApp.getHud().addChild(warePopup, 0, 0, Align.center);
                    warePopup.open();
                    warePopup.onEvent(null,"show",index,gameState.warehouse);
                }
                break;
            case "lv_manager":
                SoundPlayer.play("button_pop.mp3");

                ManagerPopup manPopup = GameApp.getHud().findChild("manager", ManagerPopup.class);
                if(manPopup==null){
                    manPopup = new ManagerPopup();
                }{
                    // A non-zero index means a shaft manager. The tapped manager ignores taps for
                    // one second before enableShaftManager or enableManager turns them back on, so
                    // a second tap within that second reaches nothing.
                    if(index!=0){
                        undergroundGroup.findChild(index+"/manager", Actor.class).setTouchable(Touchable.disabled);
                        undergroundGroup.findChild(index+"/manager", Actor.class).addAction(delay(1,run(()->{
                            enableShaftManager(index);  })));
                    }
                    else{
                        topGroup.findChild(
                                object.equals("elevator")?"ele_manager":"ware_manager"
                                ,Actor.class).setTouchable(Touchable.disabled);
                        topGroup.findChild(
                                object.equals("elevator")?"ele_manager":"ware_manager"
                                ,Actor.class)
                                .addAction(delay(1,run(()->{
                                    enableManager(object);
                                })));
                    }

                    GameApp.getHud().addChild(manPopup, 0, 0, Align.center);
                    manPopup.open();
                    manPopup.onEvent(null,"show",index,object);
                }
                break;
            case "warehouse_wake":
                SoundPlayer.play("button_pop.mp3");

                // Tapped warehouse: the model starts, and only a positive moveTime locks the car
                // and drives it out; otherwise nothing moves. Reports tutorial step 7.
                gameState.warehouse.start();
                if(gameState.warehouse.moveTime>0)
                {
                    warehouse.setTouchable(Touchable.disabled);
                    warehouse.setIdle(false);
                    moveWarehouseCar(gameState.warehouse.moveTime);
                }
                GameApp.getEventBus().sendEvent("tutorialHandler", 7, 0, null);
                break;
            case "elevator_wake":
                SoundPlayer.play("button_pop.mp3");
                // Tapped elevator: same pattern as the warehouse, starting the downward step when
                // moveTime is positive. Reports tutorial step 5.
                gameState.elevator.start();
                if(gameState.elevator.moveTime>0){
                    elevator.setTouchable(Touchable.disabled);
                    elevator.setIdle(false);
                    moveElevatorDown(gameState.elevator.moveTime);
                }
                GameApp.getEventBus().sendEvent("tutorialHandler", 5, 0, null);
                break;
            case "shaft_wake":
                SoundPlayer.play("button_pop.mp3");
                // Locks the worker and hides the state label before asking the shaft model to wake
                // it, so the shaft cannot be woken twice while it runs.
                undergroundGroup.findChild(index+"/person", HudActor.class).setTouchable(Touchable.disabled);
                undergroundGroup.findChild(index+"/state", Label.class).setVisible(false);

                dispatcher.dispatch("shaftHandler","board.shaft_wake",index,null,null);
                GameApp.getEventBus().sendEvent("tutorialHandler", 3, 0,null);
                break;
            case "update_total_gold":
                // Stores the new total in the warehouse model, then rechecks which upgrades are
                // now affordable.
                gameState.warehouse.setTotalGold((BigDecimal) object);
                refreshAffordability();
                break;
            case "upgrade_shaft":
                // object is the number of levels bought. The view shows the saved level, the model
                // recomputes that shaft, and the income display is refreshed.
                GameApp.getSession().playData.upgradeShaft(index,(int)object);
                undergroundGroup.findChild(""+index,ShaftView.class).setLevel(GameApp.getSession().playData.getLvShaft(index));
                gameState.refreshShaft(index);
                onEvent(null,"idle_money",0,null);

                break;
            case "upgrade_shaft_manager":
                // On the first hire, swap the hire image for the manager and boost button. A
                // worker that still takes taps is idle, so it is woken at once and the manager
                // keeps it cycling.
                if(GameApp.getSession().playData.getSManager(index)==0){
                    undergroundGroup.findChild(index+"/manager_hire",Image.class).setVisible(false);
                    undergroundGroup.findChild(index+"/manager",HudActor.class).setVisible(true);
                    undergroundGroup.findChild(index+"/booster",HudButton.class).setVisible(true);
                }

                GameApp.getSession().playData.upgradeSManager(index);
                if(undergroundGroup.findChild(index+"/person",HudActor.class).isTouchable())
                    onEvent(null,"shaft_wake",index,null);
                onEvent(null,"idle_money",0,null);
                break;
            case "upgrade_warehouse":
                GameApp.getSession().playData.upgradeWarehouse(index);
                gameState.refreshWarehouse();
                topGroup.findChild("lv_ware",HudButton.class).setText("Level\n"+ GameApp.getSession().playData.getLvWarehouse());

                onEvent(null,"idle_money",0,null);

                break;
            case "upgrade_warehouse_manager":
                // First warehouse hire swaps the visuals. If the car still takes taps it is idle
                // and is woken, so the new manager's auto-restart takes over.
                if(GameApp.getSession().playData.getWManager()==0) {
                    grid.find("top/hire_ware_manager", Image.class).setVisible(false);
                    grid.find("top/ware_manager", SpineActor.class).setVisible(true);
                    grid.find("top/ware_booster", HudButton.class).setVisible(true);
                }

                GameApp.getSession().playData.upgradeWManager();
                if(warehouse.isTouchable())
                    onEvent(null,"warehouse_wake",0,null);
                onEvent(null,"idle_money",0,null);
                break;
            case "upgrade_elevator":
                GameApp.getSession().playData.upgradeElevator(index);
                gameState.refreshElevator();
                topGroup.findChild("lv_ele",HudButton.class).setText("Level\n"+ GameApp.getSession().playData.getLvElevator());
                onEvent(null,"idle_money",0,null);

                break;
            case "upgrade_elevator_manager":
                // Elevator version of the manager-hire handling above.
                if(GameApp.getSession().playData.getEManager()==0){
                    grid.find("top/hire_ele_manager", Image.class).setVisible(false);
                    grid.find("top/ele_manager", SpineActor.class).setVisible(true);
                    grid.find("top/ele_booster", HudButton.class).setVisible(true);
                }

                GameApp.getSession().playData.upgradeEManager();
                if(elevator.isTouchable())
                    onEvent(null,"elevator_wake",0,null);
                onEvent(null,"idle_money",0,null);
                break;
            case "buff":
                SoundPlayer.play("button_pop.mp3");

                applyBuff((String) object,index,true);
                break;
            case "turnoff_buff":
                applyBuff((String) object,index,false);
                break;
            case "reset":
                ResetConfirmPopup resetPopup = GameApp.getHud().findChild("reset", ResetConfirmPopup.class);
                if(resetPopup==null)
                    resetPopup = new ResetConfirmPopup();
                GameApp.getHud().addChild(resetPopup, 0, 0, Align.center);
                resetPopup.open();
                break;
            case "bonus_ads":
                AdsPopup adsPopup = GameApp.getHud().findChild("ads", AdsPopup.class);
                if(adsPopup==null)
                    adsPopup = new AdsPopup();
                GameApp.getHud().addChild(adsPopup, 0, 0, Align.center);
                adsPopup.open();
                adsPopup.onEvent(null,"show",1,"MORE CASH");
                break;
            // index is the Base row of the slot on offer, so the shaft number is index+1. Nothing
            // changes when the total gold is below the price, and the early return skips the
            // header update. Otherwise the button is removed, and for rows above 2 the purchase
            // runs in runWithRewardedAd's second runnable, which follows the ad's close or runs at
            // once when no ad is ready. Lower rows apply it immediately.
            case "newShaft":
                SoundPlayer.play("click.mp3");
                boolean barrier = (boolean) object;
                BigDecimal gold = gameState.warehouse.getTotalGold();
                BigDecimal price = BigDecimal.valueOf((barrier?shaftBases.get(index).BarrierPrice:shaftBases.get(index).BaseCost)*
                        Math.pow(10,shaftBases.get(index).CostExp));
                BigDecimal newGold = gold.subtract(price);
                // For example gold 1000 against a BaseCost of 5 and CostExp 3 (price 5000) gives
                // -4000, so the purchase is refused.
                if(newGold.compareTo(new BigDecimal("0"))<0)
                {
                    return;
                }
                else
                {
                    undergroundGroup.findChild("newShaft",HudActor.class).remove();
                    if(index>2){
                        runWithRewardedAd(new Runnable() {
                            @Override
                            public void run() {

                            }
                        }, new Runnable() {
                            @Override
                            public void run() {
                                unlockOrBuyShaft(barrier,index);

                            }
                        });
                    }
                    else
                    {
                        if(barrier) {
                            SoundPlayer.play("unlock_shaft.mp3");
                            undergroundGroup.findChild(""+(index+1),ShaftView.class).unlock();
                            GameApp.getSession().playData.unlockShaft(index + 1);
                        }
                        else {
                            gameState.addShaft(index+1,shaftBases.get(index).WalkSpeed,
                                    BigDecimal.valueOf(shaftBases.get(index).MiningSpeed*Math.pow(10,
                                            shaftBases.get(index).CapacityExp)),
                                    BigDecimal.valueOf(shaftBases.get(index).InitCapacity*Math.pow(10,shaftBases.get(index).CapacityExp)));
                            refreshShaft(index + 1);
                            undergroundGroup.findChild("ele_bot",Image.class).setPosition(0,
                                    undergroundGroup.getHeight()-shaftHeight*(index+2)-45);
                            GameApp.getEventBus().sendEvent("tutorialHandler", 2, 0,null);
                        }
                        updateNewShaftButton();
                    }

                }
                // Sends the header the gold left after paying, computed before any ad delay.
                GameApp.getHud().sendEvent("headerHandler", "update_money", 0, newGold);

                break;
        }
    }

    /**
     * Model event handler from the dispatcher. value carries the gold amounts, and object carries
     * a boolean or a Float duration depending on the event.
     */
    @Override
    public void onEvent(String eventName, int index, BigDecimal value, Object object) {
        switch (eventName){
            case "shaft.updateGold":
                setShaftGold(index, NumberFormatter.formatNumber(value));
                // New shaft gold wakes an idle elevator only when it has a manager; without one it
                // waits for a tap.
                if((GameApp.getSession().playData.getEManager()>0&&elevator.isIdle())){
                    gameState.elevator.start();
                    elevator.setIdle(false);
                    moveElevatorDown(gameState.elevator.moveTime);


                }
                break;
            case "elevator.full":
                // The full-cargo image is shown only for shafts whose product is "Coal", looked up
                // by Base row index-1.
                if(shaftBases.get(index-1).Product.equals("Coal"))
                    elevator.showCargo("full_coal");
                break;
            case "elevator.updateTotalGold":
                // Resets the scale to 1 to measure the label's natural width, then shrinks it to
                // fit 90 px, capped at 0.7. For example a 180 px text gives min(0.5, 0.7) = 0.5.
                goldLabel.setText(NumberFormatter.formatNumber(value));
                goldLabel.setFontScale(1);
                goldLabel.setFontScale(Math.min(90/goldLabel.getPrefWidth(),0.7f));
                elevator.setGold("0");
                // Gold reaching the elevator head starts an idle warehouse car only when it has a
                // manager.
                if((GameApp.getSession().playData.getWManager()>0)&&warehouse.isIdle()){
                    gameState.warehouse.start();
                    warehouse.setIdle(false);
                    moveWarehouseCar(gameState.warehouse.moveTime);
                }
                break;
            case "elevator.updateGold":
                elevator.setGold(NumberFormatter.formatNumber(value));
                // object is a boolean here; when true the cargo image shows the shaft's product.
                if((boolean)object){
                    elevator.showCargo(shaftBases.get(index-1).Product);
                }
                break;
            case "warehouse.updateGold":
                warehouse.setGold(NumberFormatter.formatNumber(value));
                break;
            case "warehouse.updateTotalGold":
                // Waits 0.9 s, matching the duration passed with "animMoneyBar" in
                // onWarehouseUnloaded, before sending the header the new money total.
                addAction(delay(0.9f
                        ,run(() -> GameApp.getHud().sendEvent("headerHandler", "update_money", 0, value))));
                warehouse.setGold("0");
                break;
            case "warehouse.updateElevatorGold":
                goldLabel.setText(NumberFormatter.formatNumber(value));
                goldLabel.setFontScale(1);
                goldLabel.setFontScale(Math.min(90/goldLabel.getPrefWidth(),0.7f));
                break;
            case "shafts.moveToLoadArea":
                // The shaft model's replies carry the phase duration as a Float in object and step
                // the worker through its carry, return and mining phases.
                moveToLoadArea(index,(Float) object);
                break;
            case "shafts.moveToMineArea":
                moveToMineArea(index,(Float) object);
                break;
            case "shafts.wake":
                startMining(index, (float) object);
                break;
        }
    }
}
