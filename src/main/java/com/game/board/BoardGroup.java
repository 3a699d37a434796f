/*
 * Builds the main mine board as a scene2d group and drives its animation loops from game-model
 * events. A one-column grid holds three rows: a top layer with the sky, elevator head, warehouse
 * car, managers, boosters and level buttons; an underground layer with one ShaftView per
 * configured shaft; and a reset button. Clicks reach handleEvent through the HUD handler
 * "boardHandler", and model events reach onEvent through the MineManager dispatcher. Each tween,
 * when it finishes, calls the model (load, collect, deposit) and then picks the next tween from
 * the model's new state. This chains the worker, elevator and warehouse-car cycles. Session play
 * data decides which managers, levels and unlocks are shown.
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
import com.core.util.AudioPlayer;
import com.core.utils.hud.HudButton;
import com.core.utils.hud.HudGrid;
import com.core.utils.hud.HudGroup;
import com.core.utils.hud.builder.SpineBuilder;
import com.core.utils.hud.builder.ButtonBuilder;
import com.core.utils.hud.builder.GridBuilder;
import com.core.utils.hud.builder.HudBuilder;
import com.core.utils.hud.builder.ImageBuilder;
import com.core.utils.hud.builder.LabelBuilder;
import com.core.utils.hud.builder.LayoutFactory;
import com.core.utils.hud.skin.ActorEventListener;
import com.game.GameApp;
import com.game.board.effects.CoinRain;
import com.game.board.entity.ElevatorView;
import com.game.board.entity.ShaftView;
import com.game.board.entity.WorkerWidget;
import com.game.board.state.MineManager;
import com.game.board.economy.EconomyConfig;
import com.game.popup.AdsPopup;
import com.game.popup.BasePopup;
import com.game.popup.ElevatorPopup;
import com.game.popup.ManagerHirePopup;
import com.game.popup.ManagerPopup;
import com.game.popup.MineShaftPopup;
import com.game.popup.OfflineEarningsPopup;
import com.game.popup.ResetConfirmPopup;
import com.game.popup.WarehousePopup;
import playcontext.GameState;
import engine.ext.scene.actions.CustomActions;
import engine.scene.spine.SpineActor;

import java.math.BigDecimal;

/**
 * Acts as both HUD click target (handleEvent) and model listener (onEvent), so one instance is
 * registered in two places under the same name "boardHandler".
 */
public class BoardGroup extends HudGroup implements EventListener, ActorEventListener {
    /**
     * Spawns the coins that fly from the warehouse car to the header money button after each
     * delivery.
     */
    private CoinRain coinRain;
    /**
     * Lets the offline-earnings popup open at most once. Any "idle_money" event clears it, so if
     * managers are missing at that moment the popup stays closed until setOfflineReady(true).
     */
    boolean offlineReady = true;
    /**
     * Height of one board row; nearly every position and size in this class is derived from it,
     * e.g. shaft i+1 sits cellHeight*(1+i) below the top of the underground layer.
     */
    float cellHeight = 180;
    private AdsBonusWidget adsBonus;
    /**
     * The manager's own dispatcher, used to send "board.*" requests to the model's "shaftHandler".
     */
    EventRouter eventDispatcher;
    /**
     * Ends up holding the last ShaftView built. moveShaftToMine reads its width for every shaft,
     * which works because all views are built with the board's width.
     */
    ShaftView shaftView;
    MineManager manager;
    /**
     * Shaft config rows; index i describes the shaft whose id, view name and play-data key are
     * i+1.
     */
    Array<Base> shafts;
    BaseData baseData;
    /**
     * Its rows are added in order "top", "underground", then "reset", and the click paths
     * "boardGame/grid/<row>/..." depend on those names.
     */
    HudGrid grid;
    HudGroup topLayer;
    HudGroup undergroundLayer;
    /**
     * Warehouse car widget; its touchable flag doubles as the "idle, waiting for a tap" marker
     * checked in handleEvent.
     */
    WorkerWidget warehouse;
    /**
     * Elevator cab; like the car, it is touchable only while idle and without a manager.
     */
    ElevatorView elevator;

    /**
     * Label named "gold_ele" that shows the gold waiting at the top of the elevator; onEvent
     * rescales it to fit.
     */
    Label goldLabel;
    /**
     * Keeps playExportAnimation re-scheduling itself; finishWarehouseExport sets it for the length
     * of one export wait.
     */
    boolean exporting;

    /**
     * Construction order matters: config coefficients are copied first, the top and underground
     * layers are built and added as grid rows, the handler is registered (which sets manager),
     * shafts are built, and only then is addResetButton called, because it reads manager.
     */
    public BoardGroup(float width, float height) {
        super(width, height);
        coinRain = new CoinRain();
        GameApp.getHud().registerHandler("boardHandler", this);
        baseData = LoadData.Inst().baseData;
        shafts = baseData.Mineshaft;
        // Seeds EconomyConfig's static default coefficients from the loaded config, so later price
        // and output calculations start from these values.
        EconomyConfig.mineProductCoefDefault = baseData.MineProductCoef;
        EconomyConfig.minePriceCoefDefault = baseData.MinePriceCoef;
        EconomyConfig.otherProductCoefDefault = baseData.OtherProductCoef;
        EconomyConfig.otherPriceCoefDefault = baseData.OtherPriceCoef;
        GridBuilder gridBuilder = GridBuilder.create();
        gridBuilder.columns(1);
        gridBuilder.spacing(0);
        gridBuilder.padding(10);
        gridBuilder.size(width, height);
        gridBuilder.align(Align.center);
        gridBuilder.parent(this);
        gridBuilder.name("grid");
        grid = (HudGrid) gridBuilder.build();
        HudBuilder layoutBuilder = LayoutFactory.create();
        // Top row is 640 units tall (400 + 240); its children are placed relative to this box
        // using cellHeight, e.g. the coin icon at y = 540 - 90 - 22 = 428.
        layoutBuilder.size(width, 400 + 240);
        layoutBuilder.children(
                ImageBuilder.create()
                        .image("land")
                        .position(0, -cellHeight / 2)
                        .align(Align.bottom | Align.center),
                ImageBuilder.create()
                        .image("bg_top")
                        .position(0, 44)
                        .align(Align.center),
                ImageBuilder.create()
                        .image("cloud_1")
                        .position(-150, cellHeight)
                        .align(Align.top | Align.center)
                        .name("cloud1"),
                ImageBuilder.create()
                        .image("cloud_2")
                        .position(100, cellHeight / 2)
                        .align(Align.top | Align.center)
                        .name("cloud2"),
                ImageBuilder.create()
                        .image("elevator_window")
                        .position(45, 77)
                        .align(Align.bottom | Align.left),
                ImageBuilder.create()
                        .image("manager_idle")
                        .position(65, 70)
                        .align(Align.bottom | Align.left)
                        .name("hire_ele_manager"),
                SpineBuilder.create()
                        .skeleton("manager")
                        .skin("3")
                        .animation("idle")
                        .loop(true)
                        .origin(50, 88)
                        .position(95, 70)
                        .align(Align.bottom | Align.left)
                        .visible(false)
                        .name("ele_manager"),
                ImageBuilder.create()
                        .image("elevator_head")
                        .position(0, 44)
                        .align(Align.bottom | Align.left)
                        .touchable(false),
                ButtonBuilder.create()
                        .background("btn_buff")
                        .position(73, 175)
                        .align(Align.bottom | Align.left)
                        .visible(false)
                        .name("ele_booster"),
                LabelBuilder.create()
                        .text("0:30")
                        .fontScale(0.4f)
                        .position(73, 175)
                        .align(Align.bottom | Align.left)
                        .visible(false)
                        .name("ele_time"),
                SpineBuilder.create()
                        .skeleton("elevator_export")
                        .animation("idle")
                        .position(cellHeight + 43, cellHeight + 100)
                        .align(Align.bottom | Align.left)
                        .name("ele_export"),
                ImageBuilder.create()
                        .image("warehouse")
                        .position(0, 45)
                        .align(Align.bottom | Align.right),
                ImageBuilder.create()
                        .image("land_top")
                        .position(0, 0)
                        .align(Align.bottom | Align.center),
                ImageBuilder.create()
                        .image("top_elevator")
                        .position(0, 0f)
                        .align(Align.bottom | Align.left),
                ImageBuilder.create()
                        .image("manager_idle")
                        .position(70, 45)
                        .align(Align.bottom | Align.right)
                        .name("hire_ware_manager"),
                SpineBuilder.create()
                        .skeleton("manager")
                        .skin("2")
                        .animation("idle")
                        .loop(true)
                        .origin(50, 88)
                        .scale(-1, 1)
                        .position(95, 45)
                        .align(Align.bottom | Align.right)
                        .zIndex(1)
                        .visible(false)
                        .name("ware_manager"),
                ButtonBuilder.create()
                        .background("btn_buff")
                        .position(75, 155)
                        .align(Align.bottom | Align.right)
                        .visible(false)
                        .name("ware_booster"),
                LabelBuilder.create()
                        .text("0:30")
                        .fontScale(0.4f)
                        .position(73, 155)
                        .align(Align.bottom | Align.right)
                        .visible(false)
                        .name("ware_time"),
                ImageBuilder.create()
                        .image("ic_coin")
                        .position(15, cellHeight * 3 - cellHeight / 2 - 22)
                        .align(Align.bottom | Align.left),
                LabelBuilder.create()
                        .text("0")
                        .fontScale(0.7f)
                        .position(70, cellHeight - 45)
                        .align(Align.left | Align.center)
                        .name("gold_ele"),
                ButtonBuilder.create()
                        .background("btn_level")
                        .label("Level 0", EconomyConfig.fontVari, 0, 0, Align.center)
                        .fontScale(0.4f)
                        .position(-cellHeight - cellHeight / 2, cellHeight * 3 / 2 + 5f)
                        .align(Align.bottom | Align.center)
                        .name("lv_ele"),
                ButtonBuilder.create()
                        .background("btn_level")
                        .label("Level 0", EconomyConfig.fontVari, 0, 0, Align.center)
                        .fontScale(0.4f)
                        .position(cellHeight + cellHeight / 2 - 2, cellHeight * 3 / 2 + 6f)
                        .align(Align.bottom | Align.center)
                        .name("lv_ware"),
                ImageBuilder.create()
                        .image("noti_arrow")
                        .position(15, cellHeight * 2 - 30)
                        .align(Align.bottom | Align.left)
                        .zIndex(5)
                        .name("noti_ele"),
                ImageBuilder.create()
                        .image("noti_arrow")
                        .position(15, cellHeight * 2 - 30)
                        .align(Align.bottom | Align.right)
                        .zIndex(5)
                        .name("noti_ware")
        );
        // The find calls below locate children by the .name(...) values given in the builders
        // above.
        topLayer = (HudGroup) layoutBuilder.build();
        goldLabel = topLayer.find("gold_ele", Label.class);
        HudBuilder undergroundBuilder = LayoutFactory.create();
        // Height leaves one row for the elevator top plus one per shaft and a quarter-row margin:
        // with 5 shafts, (5 + 1) * 180 + 45 = 1125.
        undergroundBuilder.size(width, ((shafts.size + 1) * cellHeight) + cellHeight / 4);
        undergroundBuilder.children(
                ImageBuilder.create()
                        .ninePatch("land", 241, 240, 60, 60)
                        .size(width, ((shafts.size + 2) * cellHeight) + cellHeight / 2)
                        .position(0, 0)
                        .align(Align.top | Align.center),
                ImageBuilder.create()
                        .image("decor_land_1")
                        .position(0, 0)
                        .align(Align.top | Align.center),
                ImageBuilder.create()
                        .image("elevator_body")
                        .position(0, -1)
                        .align(Align.topLeft),
                ImageBuilder.create()
                        .image("elevator_body")
                        .align(Align.topLeft)
        );
        // The nine-patch ground is sized (shafts + 2) rows plus half a row, e.g. 1350 for 5
        // shafts, so it is taller than the layer that holds it.
        undergroundLayer = (HudGroup) undergroundBuilder.build();
        // Car starts 140 units in from the right edge, 45 up, and is registered by name so the
        // "warehouse" path and find calls reach it.
        topLayer.add(warehouse = new WorkerWidget(90, 103), cellHeight - 40, 45, Align.bottomRight);
        topLayer.register("warehouse", warehouse);
        // Row names "top" and "underground" are the path segments used by bindClick and
        // grid.findPath.
        grid.addRow(topLayer, "top");
        grid.addRow(undergroundLayer, "underground");
        // Must run before addResetButton, which reads manager.shafts.
        registerBoardHandler();
        buildShafts();
        // Elevator bottom cap is created after the shafts so it draws over them; setupShaft and
        // the "newShaft" action move it below the deepest owned shaft.
        ImageBuilder.create()
                .image("elevator_bot")
                .position(0, cellHeight - 1)
                .align(Align.topLeft)
                .parent(undergroundLayer)
                .name("ele_bot")
                .build();
        // The cab is added after ele_bot so it draws above it. It starts in the top row at y 0,
        // aligned top-left, and moves down one cellHeight per shaft.
        undergroundLayer.add(elevator = new ElevatorView(cellHeight, cellHeight), 0, 0, Align.topLeft);
        undergroundLayer.register("elevator", elevator);
        // Level buttons show the stored levels on two lines, e.g. "Level\n3".
        topLayer.find("lv_ele", HudButton.class).setText("Level\n" + GameApp.getSession().playData.getLvElevator());
        topLayer.find("lv_ware", HudButton.class).setText("Level\n" + GameApp.getSession().playData.getLvWarehouse());
        animateCloud(topLayer.find("cloud1", Image.class), false);
        animateCloud(topLayer.find("cloud2", Image.class), true);
        // The pulse is attached before the arrows are hidden, so an arrow is already pulsing
        // whenever updateNotifications shows it.
        pulseImage(topLayer.find("noti_ele", Image.class));
        pulseImage(topLayer.find("noti_ware", Image.class));
        topLayer.find("noti_ele", Image.class).setVisible(false);
        topLayer.find("noti_ware", Image.class).setVisible(false);

        // A hired warehouse manager replaces the hire icon with the animated manager and booster,
        // and the car stops taking taps because the manager restarts it.
        if (GameApp.getSession().playData.getWManager() > 0) {
            topLayer.find("hire_ware_manager", Image.class).setVisible(false);
            topLayer.find("ware_manager", SpineActor.class).setVisible(true);
            topLayer.find("ware_booster", HudButton.class).setVisible(true);
            warehouse.setTouchable(Touchable.disabled);
        }
        // Same swap for the elevator manager; the cab then ignores taps.
        if (GameApp.getSession().playData.getEManager() > 0) {
            topLayer.find("hire_ele_manager", Image.class).setVisible(false);
            topLayer.find("ele_manager", SpineActor.class).setVisible(true);
            topLayer.find("ele_booster", HudButton.class).setVisible(true);
            elevator.setTouchable(Touchable.disabled);
        }
        // Centres the ads bonus widget just below the board.
        add(adsBonus = new AdsBonusWidget(), 0, -getHeight() / 2 - adsBonus.getHeight() / 2, Align.center);
        // Needs manager, which registerBoardHandler has already set.
        addResetButton();
    }

    /**
     * Formats seconds as m:ss. For 75.4 it gives min 1 and seconds 15, so "1:15"; for 65 it gives
     * "1:05". A tiny negative value such as -0.01 truncates to "0:00".
     */
    private String formatTime(float sec) {
        int min = (int) (sec / 60);
        int seconds = (int) (sec % 60);
        // Pads single-digit seconds with a leading zero.
        if (seconds / 10 == 0) {
            return min + ":0" + seconds;
        } else {
            return min + ":" + seconds;
        }
    }

    /**
     * Builds one view per config row, ids 1..n, whether or not the player owns the shaft;
     * setupShaft later fills in the layout for owned ones.
     */
    private void buildShafts() {
        for (int i = 0; i < shafts.size; i++) {
            // A view starts locked when its config has a barrier and the session has not yet
            // unlocked that id.
            shaftView = new ShaftView(getWidth(), cellHeight, shafts.get(i).Barrier && !GameApp.getSession().playData.getUnlockShaft(i + 1), shafts.get(i).Product);
            // Row i+1 starts one cell below the top row reserved for the elevator, e.g. shaft 1 at
            // 180 and shaft 3 at 540.
            undergroundLayer.add(shaftView, 0, cellHeight * (1 + i), Align.top | Align.center);
            undergroundLayer.register("" + (i + 1), shaftView);
        }
    }

    /**
     * Stores the MineManager instance and subscribes this board to its dispatcher, so the model's
     * events arrive at onEvent.
     */
    private void registerBoardHandler() {
        manager = MineManager.getInstance();
        eventDispatcher = manager.handlers;
        eventDispatcher.register("boardHandler", this);
    }

    /**
     * MathUtils.random here takes ints, so the crossing time is a whole number of seconds: 25 to
     * 40 for cloud1, 40 to 55 for cloud2. The final run step re-calls this method, so each cloud
     * keeps crossing with a new duration each time and at most one sequence is queued at once.
     */
    private void animateCloud(Image cloud, boolean isFast) {
        int num = isFast ? 40 : 25;
        float dur = MathUtils.random(num, num + 15);
        cloud.addAction(Actions.sequence(
                Actions.run(() -> {
                    // Resets the cloud just off the left edge at its current height before each
                    // crossing.
                    cloud.setPosition(-cloud.getWidth(), cloud.getY());
                }),
                Actions.moveTo(getWidth() + cloud.getWidth(), cloud.getY(), dur),
                Actions.run(() -> animateCloud(cloud, isFast))
        ));
    }

    /**
     * Drops ore images from the export spine and re-schedules itself every 0.7 s (0.2 s delay plus
     * the 0.5 s tween of the second image) while exporting stays true. The first call made after
     * exporting turns false removes that call's fresh images, stops the loop and its sound, and
     * leaves the spine idle.
     */
    private void playExportAnimation() {
        String state = warehouse.getState();
        // An empty car state falls back to the coal image, so "fall_" always has a suffix.
        if (state.equals("")) {
            state = "coal";
        }
        Image export1 = (Image) ImageBuilder.create().image("fall_" + state).position(cellHeight + 30, cellHeight - 40).align(Align.bottomLeft).zIndex(1).parent(topLayer).build();
        // The second image starts invisible and rotated, then appears 0.2 s later to stagger the
        // two drops.
        Image export2 = (Image) ImageBuilder.create().image("fall_" + state).alpha(0).position(cellHeight + 30, cellHeight - 40).align(Align.bottomLeft).zIndex(1).rotation(180).parent(topLayer).build();
        if (!exporting) {
            topLayer.find("ele_export", SpineActor.class).setAnimation("idle", false);
            export1.remove();
            export2.remove();
            AudioPlayer.stop("heavy_machine.mp3");
            return;
        }
        Vector2 pos = EconomyConfig.stageCoords(topLayer.find("ele_export", SpineActor.class), Align.center);
        float sound = 0.4f;
        // Volume falls off with the spine's stage height: y 1000 gives min(0.4, 0.3) = 0.3, y 600
        // keeps 0.4, and at y 1450 or above it is muted.
        sound = Math.min(sound, 300f / pos.y);
        if (pos.y >= 1450) sound = 0;
        AudioPlayer.playWithVolume("heavy_machine.mp3", sound);
        topLayer.find("ele_export", SpineActor.class).setTimeScale(1.2f);
        topLayer.find("ele_export", SpineActor.class).setAnimation("action", true);
        // Fades over 0.4 s and shrinks over 0.5 s, so the image is removed only after the longer
        // scale tween ends.
        export1.addAction(Actions.sequence(
                Actions.parallel(
                        Actions.moveTo(export1.getX(), export1.getY() - 65, 0.4f),
                        Actions.alpha(0, 0.4f),
                        Actions.scaleTo(0.3f, 0.3f, 0.5f)
                ),
                Actions.run(export1::remove)
        ));
        export2.addAction(
                Actions.sequence(
                        Actions.delay(0.2f),
                        Actions.alpha(1),
                        Actions.parallel(
                                Actions.moveTo(export2.getX(), export2.getY() - 65, 0.4f),
                                Actions.alpha(0, 0.4f),
                                Actions.scaleTo(0.3f, 0.3f, 0.5f)
                        ),
                        Actions.run(() -> {
                            // Recursion happens only from the second image, so each cycle spawns
                            // exactly two new drops.
                            export2.remove();
                            playExportAnimation();
                        })
                )
        );
    }

    /**
     * Endless vertical squash between 0.9 and 1.1 scale, 0.4 s per beat.
     */
    private void pulseImage(Image image) {
        image.addAction(Actions.forever(
                Actions.sequence(
                        Actions.scaleTo(1, 0.9f, 0.2f),
                        Actions.scaleTo(1, 1.1f, 0.2f)
                )
        ));
    }

    /**
     * Applying sends factor 0.5 to the model and starts the on-screen countdown; turning off, sent
     * as "turnoff_buff", restores factor 1. An unknown target does nothing.
     */
    private void applyBuff(String forWho, int index, boolean isApply) {
        switch (forWho) {
            case "elevator": {
                if (isApply) {
                    // The countdown runs for the skill duration and then the cooldown; its first
                    // phase ends by posting "turnoff_buff" back to this handler.
                    startElevatorBoost(baseData.ManagerSkillDuration, baseData.ManagerCooldownSkill);
                    manager.updateElevator(0.5f);
                } else {
                    manager.updateElevator(1);
                }
                break;
            }
            case "warehouse": {
                if (isApply) {
                    startWarehouseBoost(baseData.ManagerSkillDuration, baseData.ManagerCooldownSkill);
                    manager.updateWarehouse(0.5f);
                } else {
                    manager.updateWarehouse(1);
                }
                break;
            }
            case "shaft": {
                if (isApply) {
                    // Shaft views run their own buff timer; index is the 1-based shaft id.
                    undergroundLayer.find("" + index, ShaftView.class).startBuff(index, baseData.ManagerSkillDuration, baseData.ManagerCooldownSkill);
                    manager.updateShaft(index, 0.5f);
                    GameApp.getEventBus().trigger("tutorialHandler", 10, 0, null);
                } else {
                    manager.updateShaft(index, 1);
                }
                break;
            }
        }
    }

    /**
     * Always loops the named animation.
     */
    private void playAnimation(SpineActor actor, String anim) {
        actor.setAnimation(anim, true);
    }

    /**
     * True only when the warehouse and elevator have managers and at least one shaft has one.
     */
    private boolean hasAllManagers() {
        if (GameApp.getSession().playData.getWManager() == 0) return false;
        if (GameApp.getSession().playData.getEManager() == 0) return false;
        // false only when every shaft is still without a manager
        for (int i = 1; i <= GameApp.getSession().playData.shaft_managers.size && GameApp.getSession().playData.getSManager(i) == 0; i++) {
            if (i == GameApp.getSession().playData.shaft_managers.size) return false;
        }
        return true;
    }

    /**
     * Shows a level arrow wherever the profile's money covers the next upgrade. Cost is
     * priceCoef^level * BaseCost * 10^CostExp: with coef 1.1, level 2, BaseCost 5 and CostExp 2,
     * that is 1.21 * 500 = 605.
     */
    private void updateNotifications() {
        BigDecimal total = new BigDecimal(GameApp.getSession().profile.money);
        for (int i = 0; i < shafts.size; i++) {
            int level = GameApp.getSession().playData.getLvShaft(i + 1);
            // Level 0 means the shaft is not owned yet, so its arrow is left as is.
            if (level < 1) continue;
            // Shafts use the mine price coefficient; the elevator and warehouse below use the
            // "other" coefficient.
            BigDecimal cost = BigDecimal.valueOf(EconomyConfig.getMinePriceCoef())
                    .pow(level)
                    .multiply(
                            BigDecimal.valueOf(Math.pow(10, baseData.Mineshaft.get(i).CostExp) * baseData.Mineshaft.get(i).BaseCost)
                    );
            undergroundLayer.find(i + 1 + "", ShaftView.class).setLevelVisible(total.compareTo(cost) >= 0);
        }
        int level = GameApp.getSession().playData.getLvElevator();
        BigDecimal cost = BigDecimal.valueOf(EconomyConfig.getOtherPriceCoef())
                .pow(level)
                .multiply(
                        BigDecimal.valueOf(Math.pow(10, baseData.Elevator.CostExp) * baseData.Elevator.BaseCost)
                );
        topLayer.find("noti_ele", Image.class).setVisible(total.compareTo(cost) >= 0);
        level = GameApp.getSession().playData.getLvWarehouse();
        cost = BigDecimal.valueOf(EconomyConfig.getOtherPriceCoef())
                .pow(level)
                .multiply(
                        BigDecimal.valueOf(Math.pow(10, baseData.Warehouse.CostExp) * baseData.Warehouse.BaseCost)
                );
        topLayer.find("noti_ware", Image.class).setVisible(total.compareTo(cost) >= 0);

    }

    /**
     * Runs over every key in the stored shaft-manager map. For each shaft with a manager it shows
     * the manager and booster, hides the hire icon, and wakes the worker so it starts without a
     * tap. The views must already have their layout, which refreshShafts ensures by calling
     * setupShaft first.
     */
    public void restoreShaftManagers() {
        for (IntMap.Entry entry : GameApp.getSession().playData.shaft_managers) {
            if (GameApp.getSession().playData.getSManager(entry.key) != 0) {
                undergroundLayer.find(entry.key + "/manager", HudGroup.class).setVisible(true);
                undergroundLayer.find(entry.key + "/manager_hire", Image.class).setVisible(false);
                undergroundLayer.find(entry.key + "/booster", HudButton.class).setVisible(true);
                handleEvent(null, "shaft_wake", entry.key, null);
            }
        }
    }

    /**
     * The button starts hidden unless every configured shaft is owned; otherwise
     * updateNewShaftButton reveals it once the last shaft is added.
     */
    void addResetButton() {
        int ownedShafts = manager.shafts.getShafts().size;
        HudButton reset = (HudButton) ButtonBuilder.create()
                .background("btn_yellow")
                .label("Upgrade", EconomyConfig.fontVari, 0, 0, Align.center)
                .fontScale(0.6f)
                .name("reset")
                .visible(ownedShafts == shafts.size)
                .build();
        // Becomes the grid's third row, reached by the path "grid/reset".
        grid.addRow(reset, "reset");
    }

    /**
     * Binds the top-row controls by path, each sending an action name to this handler; the last
     * argument becomes handleEvent's data, e.g. "elevator" for the buffer button.
     */
    public void registerButtons() {
        GameApp.getHud().bindClick("boardGame/grid/top/lv_ele", "boardHandler", "lv_elevator", 0, null);
        GameApp.getHud().bindClick("boardGame/grid/top/lv_ware", "boardHandler", "lv_warehouse", 0, null);
        GameApp.getHud().bindClick("boardGame/grid/top/hire_ele_manager", "boardHandler", "hire_manager", 0, "elevator");
        GameApp.getHud().bindClick("boardGame/grid/top/hire_ware_manager", "boardHandler", "hire_manager", 0, "warehouse");
        GameApp.getHud().bindClick("boardGame/grid/top/ele_manager", "boardHandler", "lv_manager", 0, "elevator");
        GameApp.getHud().bindClick("boardGame/grid/top/ware_manager", "boardHandler", "lv_manager", 0, "warehouse");
        GameApp.getHud().bindClick("boardGame/grid/top/ele_booster", "boardHandler", "buff", 0, "elevator");
        GameApp.getHud().bindClick("boardGame/grid/top/ware_booster", "boardHandler", "buff", 0, "warehouse");
        GameApp.getHud().bindClick("boardGame/grid/reset", "boardHandler", "reset", 0, null);
        // Pushes the first per-second income figure to the header, which is also the one chance
        // for the offline popup while offlineReady is still true.
        handleEvent(null, "idle_money", 0, null);
    }

    /**
     * Lays out owned shafts in ascending id order, so ele_bot ends below the deepest one. Then it
     * restores managers, which needs those layouts, and places the buy button for the next shaft.
     */
    public void refreshShafts() {
        for (int i = 1; i <= manager.shafts.getShafts().size; i++) {
            setupShaft(i);
        }
        restoreShaftManagers();
        updateNewShaftButton();
    }


    /**
     * ownedShafts is the number of shafts the model owns. It is also the 0-based config index of the
     * next shaft and the 1-based id of the last owned one. A fresh button is built and bound on
     * every call.
     */
    public void updateNewShaftButton() {
        int ownedShafts = manager.shafts.getShafts().size;

        if (ownedShafts < shafts.size) {
            // Config prices are a mantissa and a power of ten: BaseCost 2.5 with CostExp 3 gives
            // 2500.
            BigDecimal shaftPrice = BigDecimal.valueOf(shafts.get(ownedShafts).BaseCost * Math.pow(10, shafts.get(ownedShafts).CostExp));
            BigDecimal barrierPrice = BigDecimal.valueOf(shafts.get(ownedShafts).BarrierPrice * Math.pow(10, shafts.get(ownedShafts).CostExp));
            // A barrier shaft is offered first as "Unlock" at BarrierPrice. Paying only unlocks
            // it; this method then runs again and offers the same index as "New" at BaseCost.
            boolean needUnlockShaft = shafts.get(ownedShafts).Barrier && !GameApp.getSession().playData.getUnlockShaft(ownedShafts + 1);
            String text = (needUnlockShaft ? "Unlock" : "New") + " Shaft\n" +
                    "$" + NumberFormatter.format((needUnlockShaft ? barrierPrice : shaftPrice));
            HudButton newShaft = (HudButton) ButtonBuilder.create()
                    .background("btn_yellow")
                    .label(text, EconomyConfig.fontVari, 0, 0, Align.center)
                    .fontScale(0.6f)
                    .name("cost")
                    .build();
            // The button sits in the row of the next shaft, lifted by a fifth of a cell:
            // cellHeight * (1 + ownedShafts) + 36 with cellHeight 180.
            undergroundLayer.add(newShaft, 0, cellHeight * (1 + ownedShafts) + cellHeight / 5, Align.top | Align.center);
            undergroundLayer.register("newShaft", newShaft);
            // The click sends the 0-based config index as param and the unlock flag as data;
            // handleEvent's "newShaft" case depends on both.
            GameApp.getHud().bindClick("boardGame/grid/underground/newShaft", "boardHandler", "newShaft", ownedShafts, needUnlockShaft);
            // getLvShaft(ownedShafts) here is the last owned shaft. This guarantees it has at least
            // level 1.
            if (GameApp.getSession().playData.getLvShaft(ownedShafts) == 0) {
                GameApp.getSession().playData.upgradeShaft(ownedShafts, 1);
            }
        } else if (ownedShafts == shafts.size) {
            // Every shaft is owned, so the reset row appears instead of a buy button.
            find("grid/reset", HudButton.class).setVisible(true);
            if (GameApp.getSession().playData.getLvShaft(ownedShafts) == 0) {
                GameApp.getSession().playData.upgradeShaft(ownedShafts, 1);
            }
        }

    }

    @Override
    public void handleEvent(Actor listener, String action, int param, Object data) {
        switch (action) {
            case "newShaft":
                AudioPlayer.play("click.mp3");
                // Data is the unlock flag bound in updateNewShaftButton, and param is the 0-based
                // config index.
                boolean needUnlockShaft = (boolean) data;
                BigDecimal money = manager.warehouse.getTotalGold();
                double shaftPrice = needUnlockShaft ? shafts.get(param).BarrierPrice
                        : shafts.get(param).BaseCost;
                BigDecimal cost = BigDecimal.valueOf(shaftPrice * Math.pow(10, shafts.get(param).CostExp));
                // When warehouse gold cannot cover the cost the click is ignored and the button
                // stays.
                if (money.subtract(cost).compareTo(new BigDecimal("0")) < 0)
                    return;
                // Only the local copy is reduced; it is sent to the header as the new money value
                // at the end of this case.
                money = money.subtract(cost);
                // The button is removed before any purchase work; updateNewShaftButton builds a
                // new one for the next shaft.
                undergroundLayer.find("newShaft", HudGroup.class).remove();
                // From the fourth config shaft on, the purchase goes through runWithAd. There the
                // second callback always runs on the next frame, after the ad or at once if none
                // is ready. The header update below is sent before that deferred work.
                if (param > 2) {
                    runWithAd(() -> {
                    }, () -> {
                        if (needUnlockShaft) {
                            AudioPlayer.play("unlock_shaft.mp3");
                            undergroundLayer.find((param + 1) + "", ShaftView.class).hideLock();
                            GameApp.getSession().playData.unlockShaft(param + 1);
                        } else {
                            // Mining speed and capacity both scale by 10^CapacityExp.
                            BigDecimal speed =
                                    BigDecimal.valueOf(shafts.get(param).MiningSpeed * Math.pow(10, shafts.get(param).CapacityExp));
                            BigDecimal capacity =
                                    BigDecimal.valueOf(shafts.get(param).InitCapacity * Math.pow(10, shafts.get(param).CapacityExp));
                            manager.addShaft(param + 1, shafts.get(param).WalkSpeed, speed, capacity);
                            setupShaft(param + 1);
                            // Moves the elevator bottom cap below the new shaft: with a 1125-unit
                            // layer and param 1, y = 1125 - 540 - 45 = 540.
                            undergroundLayer.find("ele_bot", Image.class).setPosition(0,
                                    undergroundLayer.getHeight() - cellHeight * (param + 2) - 45);
                        }
                        updateNewShaftButton();
                    });
                } else {
                    if (needUnlockShaft) {
                        AudioPlayer.play("unlock_shaft.mp3");
                        undergroundLayer.find((param + 1) + "", ShaftView.class).hideLock();
                        GameApp.getSession().playData.unlockShaft(param + 1);
                    } else {
                        BigDecimal speed =
                                BigDecimal.valueOf(shafts.get(param).MiningSpeed * Math.pow(10, shafts.get(param).CapacityExp));
                        BigDecimal capacity =
                                BigDecimal.valueOf(shafts.get(param).InitCapacity * Math.pow(10, shafts.get(param).CapacityExp));
                        manager.addShaft(param + 1, shafts.get(param).WalkSpeed, speed, capacity);
                        setupShaft(param + 1);
                        undergroundLayer.find("ele_bot", Image.class).setPosition(0,
                                undergroundLayer.getHeight() - cellHeight * (param + 2) - 45);
                        GameApp.getEventBus().trigger("tutorialHandler", 2, 0, null);
                    }
                    updateNewShaftButton();
                }
                GameApp.getHud().sendEvent("headerHandler", "update_money", 0, money);

                break;
            case "idle_money": {
                // Param 1 tells the header that every manager is hired, 0 that one is still
                // missing; the data is the combined shaft output.
                GameApp.getHud().sendEvent("headerHandler", "update_sec_money", hasAllManagers() ? 1 : 0, manager.getTotalShaftOutput());
                if (hasAllManagers() && offlineReady) {
                    offlineReady = false;
                    // Reuses an existing popup named "offline" before making a new one.
                    OfflineEarningsPopup offlinePopup = GameApp.getHud().find("offline", OfflineEarningsPopup.class);
                    if (offlinePopup == null) offlinePopup = new OfflineEarningsPopup();
                    GameApp.getHud().add(offlinePopup, 0, 0, Align.center);
                    offlinePopup.showPopup();
                    offlinePopup.handleEvent(null, "show", 0, manager.getTotalShaftOutput());
                }
                // Cleared even when the popup did not open, so only the first "idle_money" can
                // show it.
                offlineReady = false;
                break;
            }
            // Disabling the worker's taps prevents a second wake while it is busy; moveShaftToMine
            // enables them again.
            case "shaft_wake":
                AudioPlayer.play("button_pop.mp3");
                undergroundLayer.find(param + "/person", HudGroup.class).setTouchable(Touchable.disabled);
                undergroundLayer.find(param + "/state", Label.class).setVisible(false);
                // Hands the wake to the model, whose reply arrives through onEvent as "shafts.*"
                // actions.
                eventDispatcher.dispatch("shaftHandler", "board.shaft_wake", param, null, null);
                GameApp.getEventBus().trigger("tutorialHandler", 3, 0, null);
                break;
            case "elevator_wake":
                AudioPlayer.play("button_pop.mp3");
                // startRun sets the trip rate; a rate of 0 leaves the cab idle and still tappable.
                manager.elevator.startRun();
                if (manager.elevator.rate > 0) {
                    elevator.setTouchable(Touchable.disabled);
                    elevator.setStateVisible(false);
                    elevatorMoveDown(manager.elevator.rate);
                }
                GameApp.getEventBus().trigger("tutorialHandler", 5, 0, null);
                break;
            case "warehouse_wake":
                AudioPlayer.play("button_pop.mp3");
                // Same pattern for the car: it leaves only when the model reports a positive rate.
                manager.warehouse.tryStartMoving();
                if (manager.warehouse.currentRate > 0) {
                    warehouse.setTouchable(Touchable.disabled);
                    warehouse.setStateLabelVisible(false);
                    startWarehouseCar(manager.warehouse.currentRate);
                }
                GameApp.getEventBus().trigger("tutorialHandler", 7, 0, null);
                break;
            case "upgrade_shaft_manager":
                // Level 0 means this is the first hire, so the icon is swapped for the manager and
                // booster before the level goes up.
                if (GameApp.getSession().playData.getSManager(param) == 0) {
                    undergroundLayer.find(param + "/manager_hire", Image.class).setVisible(false);
                    undergroundLayer.find(param + "/manager", HudGroup.class).setVisible(true);
                    undergroundLayer.find(param + "/booster", HudButton.class).setVisible(true);
                }
                GameApp.getSession().playData.upgradeSManager(param);
                // A still-tappable worker is idle, so the new manager starts it right away.
                if (undergroundLayer.find(param + "/person", HudGroup.class).isTouchable()) {
                    handleEvent(null, "shaft_wake", param, null);
                }
                handleEvent(null, "idle_money", 0, null);
                break;
            case "upgrade_elevator_manager":
                if (GameApp.getSession().playData.getEManager() == 0) {
                    // Reaches top-row children by grid-relative paths rather than through
                    // topLayer.
                    grid.findPath("top/hire_ele_manager", Image.class).setVisible(false);
                    grid.findPath("top/ele_manager", SpineActor.class).setVisible(true);
                    grid.findPath("top/ele_booster", HudButton.class).setVisible(true);
                }
                GameApp.getSession().playData.upgradeEManager();
                if (elevator.isTouchable()) {
                    handleEvent(null, "elevator_wake", 0, null);
                }
                handleEvent(null, "idle_money", 0, null);
                break;
            case "upgrade_warehouse_manager":
                if (GameApp.getSession().playData.getWManager() == 0) {
                    grid.findPath("top/hire_ware_manager", Image.class).setVisible(false);
                    grid.findPath("top/ware_manager", SpineActor.class).setVisible(true);
                    grid.findPath("top/ware_booster", HudButton.class).setVisible(true);
                }
                GameApp.getSession().playData.upgradeWManager();
                if (warehouse.isTouchable()) {
                    handleEvent(null, "warehouse_wake", 0, null);
                }
                handleEvent(null, "idle_money", 0, null);
                break;
            case "upgrade_shaft": {
                // Data is the number of levels to add, as an Integer; param is the shaft id.
                GameApp.getSession().playData.upgradeShaft(param, (Integer) data);
                undergroundLayer.find(param + "", ShaftView.class).setLevel(GameApp.getSession().playData.getLvShaft(param));
                manager.refreshShaft(param);
                handleEvent(null, "idle_money", 0, null);
                break;
            }
            case "upgrade_elevator": {
                // Here param is the level delta, not an id.
                GameApp.getSession().playData.upgradeElevator(param);
                manager.refreshElevator();
                topLayer.find("lv_ele", HudButton.class).setText("Level\n" + GameApp.getSession().playData.getLvElevator());
                handleEvent(null, "idle_money", 0, null);
                break;
            }
            case "upgrade_warehouse": {
                GameApp.getSession().playData.upgradeWarehouse(param);
                manager.refreshWarehouse();
                topLayer.find("lv_ware", HudButton.class).setText("Level\n" + GameApp.getSession().playData.getLvWarehouse());
                handleEvent(null, "idle_money", 0, null);
                break;
            }
            case "bonus_ads": {
                AdsPopup adsPopup = GameApp.getHud().find("ads", AdsPopup.class);
                if (adsPopup == null) adsPopup = new AdsPopup();
                GameApp.getHud().add(adsPopup, 0, 0, Align.center);
                adsPopup.showPopup();
                // Mode 1 with a caption string; the popup interprets both.
                adsPopup.handleEvent(null, "show", 1, "MORE CASH");
                break;
            }
            case "reset": {
                // Looked up by name "reset" so the popup instance is reused across clicks.
                BasePopup resetPopup = GameApp.getHud().find("reset", ResetConfirmPopup.class);
                if (resetPopup == null) resetPopup = new ResetConfirmPopup();
                GameApp.getHud().add(resetPopup, 0, 0, Align.center);
                resetPopup.showPopup();
                break;
            }
            case "hire_manager": {
                ManagerHirePopup hirePopup = GameApp.getHud().find("hire_manager", ManagerHirePopup.class);
                if (hirePopup == null) hirePopup = new ManagerHirePopup();
                GameApp.getHud().add(hirePopup, 0, 0, Align.center);
                hirePopup.showPopup();
                // Shaft hires use the 1-based id, hence param - 1 for the config row. Otherwise
                // mode 2 means elevator and mode 3 warehouse, each with its own manager price.
                if (data.equals("shaft"))
                    hirePopup.handleEvent(null, "show_shaft", param, BigDecimal.valueOf(shafts.get(param - 1).ManagerPrice));
                else {
                    int mode;
                    BigDecimal price;
                    if (data.equals("elevator")) {
                        mode = 2;
                        price = BigDecimal.valueOf(baseData.Elevator.ManagerPrice);
                    } else {
                        mode = 3;
                        price = BigDecimal.valueOf(baseData.Warehouse.ManagerPrice);
                    }
                    hirePopup.handleEvent(null, "show", mode, price);
                }
                handleEvent(null, "idle_money", 0, null);
                GameApp.getEventBus().trigger("tutorialHandler", 9, 0, null);
                break;
            }
            case "lv_manager": {
                AudioPlayer.play("button_pop.mp3");
                // Param 0 means the elevator or warehouse manager, chosen by data; any other param
                // is a shaft id. The tapped manager ignores taps for one second so a double tap
                // cannot open the popup twice.
                if (param != 0) {
                    undergroundLayer.find(param + "/manager", Actor.class).setTouchable(Touchable.disabled);
                    undergroundLayer.find(param + "/manager", Actor.class).addAction(Actions.delay(1, Actions.run(
                            () -> undergroundLayer.find(param + "/manager", Actor.class).setTouchable(Touchable.enabled)
                    )));
                } else {
                    topLayer.find(data.equals("elevator") ? "ele_manager" : "ware_manager", Actor.class).setTouchable(Touchable.disabled);
                    topLayer.find(data.equals("elevator") ? "ele_manager" : "ware_manager", Actor.class).addAction(Actions.delay(1, Actions.run(
                            () -> topLayer.find(data.equals("elevator") ? "ele_manager" : "ware_manager", Actor.class).setTouchable(Touchable.enabled)
                    )));
                }
                ManagerPopup managerPopup = GameApp.getHud().find("manager", ManagerPopup.class);
                if (managerPopup == null) managerPopup = new ManagerPopup();
                GameApp.getHud().add(managerPopup, 0, 0, Align.center);
                managerPopup.showPopup();
                managerPopup.handleEvent(null, "show", param, data);
                break;
            }
            case "lv_elevator": {
                AudioPlayer.play("button_pop.mp3");
                ElevatorPopup elevatorPopup = GameApp.getHud().find("elevator", ElevatorPopup.class);
                if (elevatorPopup == null) elevatorPopup = new ElevatorPopup();
                GameApp.getHud().add(elevatorPopup, 0, 0, Align.center);
                elevatorPopup.showPopup();
                // Passes the live model object so the popup reads current elevator values.
                elevatorPopup.handleEvent(null, "show", 0, manager.elevator);
                break;
            }
            case "lv_warehouse": {
                AudioPlayer.play("button_pop.mp3");
                WarehousePopup warehousePopup = GameApp.getHud().find("warehouse", WarehousePopup.class);
                if (warehousePopup == null) warehousePopup = new WarehousePopup();
                GameApp.getHud().add(warehousePopup, 0, 0, Align.center);
                warehousePopup.showPopup();
                warehousePopup.handleEvent(null, "show", param, manager.warehouse);
                break;
            }
            case "lv_shaft": {
                AudioPlayer.play("button_pop.mp3");
                MineShaftPopup mineShaftPopup = GameApp.getHud().find("shaft", MineShaftPopup.class);
                if (mineShaftPopup == null) mineShaftPopup = new MineShaftPopup();
                GameApp.getHud().add(mineShaftPopup, 0, 0, Align.center);
                mineShaftPopup.showPopup();
                // Param is the 1-based shaft id, resolved to the model shaft.
                mineShaftPopup.handleEvent(null, "show", param, manager.getShaft(param));
                GameApp.getEventBus().trigger("tutorialHandler", 8, 0, null);
                break;
            }
            case "buff": {
                AudioPlayer.play("button_pop.mp3");
                applyBuff(((String) data), param, true);
                break;
            }
            case "turnoff_buff": {
                applyBuff(((String) data), param, false);
                break;
            }
            case "update_total_gold": {
                // Stores the new gold total in the model, then recomputes which upgrade arrows to
                // show.
                manager.warehouse.setTotalGold((BigDecimal) data);
                updateNotifications();
                break;
            }
        }
    }

    /**
     * Param is the 1-based shaft id that names the view.
     */
    public void updateShaftGold(int param, String gold) {
        undergroundLayer.find(param + "", ShaftView.class).setCoins(gold);
    }

    @Override
    public void onEvent(String action, int param, BigDecimal gold, Object data) {
        switch (action) {
            case "shaft.updateGold":
                updateShaftGold(param, NumberFormatter.format(gold));
                // A visible state label means the cab is idle; with a manager, new shaft gold
                // starts a trip right away.
                if (GameApp.getSession().playData.getEManager() > 0 && elevator.isStateVisible()) {
                    manager.elevator.startRun();
                    elevator.setStateVisible(false);
                    elevatorMoveDown(manager.elevator.rate);
                }
                break;
            case "elevator.updateGold":
                elevator.setAmount(NumberFormatter.format(gold));
                // Data tells whether the cab sprite should switch to that shaft's product; param
                // is the 1-based shaft id.
                if ((boolean) data) {
                    elevator.setCargo(shafts.get(param - 1).Product);
                }
                break;
            case "elevator.full":
                // Only coal has a full-cab sprite; other products keep their current cargo image.
                if (shafts.get(param - 1).Product.equals("Coal")) {
                    elevator.setCargo("full_coal");
                }
                break;
            case "elevator.updateTotalGold":
                goldLabel.setText(NumberFormatter.format(gold));
                // Scale is reset to 1 so getPrefWidth measures the full-size text, then shrunk to
                // fit 90 units and capped at 0.7: a pref width of 150 gives 0.6, and 100 gives
                // 0.7.
                goldLabel.setFontScale(1f);
                goldLabel.setFontScale(Math.min(90f / goldLabel.getPrefWidth(), 0.7f));
                elevator.setAmount("0");
                // The cab's gold has reached the top, so an idle car with a manager leaves at
                // once.
                if (GameApp.getSession().playData.getWManager() > 0 && warehouse.isStateLabelVisible()) {
                    manager.warehouse.tryStartMoving();
                    warehouse.setStateLabelVisible(false);
                    startWarehouseCar(manager.warehouse.currentRate);
                }
                break;
            case "warehouse.updateGold":
                warehouse.updateCount(NumberFormatter.format(gold));
                break;
            case "warehouse.updateElevatorGold":
                goldLabel.setText(NumberFormatter.format(gold));
                goldLabel.setFontScale(1f);
                goldLabel.setFontScale(Math.min(90f / goldLabel.getPrefWidth(), 0.7f));
                break;
            case "warehouse.updateTotalGold":
                // The header money update waits 0.9 s, the same span returnWarehouseCar passes
                // with "animMoneyBar".
                addAction(Actions.delay(0.9f, Actions.run(() -> GameApp.getHud().sendEvent("headerHandler", "update_money", 0, gold))));
                warehouse.updateCount("0");
                break;
            case "shafts.wake":
                // Unboxes the Float duration sent by the model.
                startShaftWake(param, (float) data);
                break;
            case "shafts.moveToLoadArea":
                moveShaftToLoad(param, (float) data);
                break;
            case "shafts.moveToMineArea":
                moveShaftToMine(param, (float) data);
                break;
        }
    }

    public void setOfflineReady(boolean offlineReady) {
        this.offlineReady = offlineReady;
    }

    /**
     * Plays the mining animation and progress for the given duration, then asks the model to send
     * the worker to the load area. The delay lives on the worker group, so it is dropped if that
     * group is removed.
     */
    public void startShaftWake(int shaft, float duration) {
        undergroundLayer.find(shaft + "", ShaftView.class).playPersonAnimation("mining");
        undergroundLayer.find(shaft + "", ShaftView.class).startMining(duration);
        undergroundLayer.find(shaft + "/person", HudGroup.class).addAction(Actions.delay(duration, Actions.run(
                () -> eventDispatcher.dispatch("shaftHandler", "board.shaft_moveToLoadArea", shaft, null, null))));
    }

    public void moveShaftToLoad(int shaft, float duration) {
        undergroundLayer.find(shaft + "", ShaftView.class).playPersonAnimation("bag");
        HudGroup layout = undergroundLayer.find(shaft + "/person", HudGroup.class);
        // Flips the worker to face the load area before walking.
        layout.setScaleX(-1);
        layout.addAction(
                Actions.sequence(
                        Actions.moveTo(cellHeight + 60, 0, duration),
                        Actions.run(() -> {
                            eventDispatcher.dispatch("shaftHandler", "board.shaft_moveToMineArea", shaft, null, null);
                            GameApp.getEventBus().trigger("tutorialHandler", 4, 0, null);
                        })
                )
        );
    }

    public void moveShaftToMine(int shaft, float duration) {
        undergroundLayer.find(shaft + "", ShaftView.class).playPersonAnimation("walk");
        HudGroup layout = undergroundLayer.find(shaft + "/person", HudGroup.class);
        // Faces the worker back toward the mine.
        layout.setScaleX(1);
        layout.addAction(
                Actions.sequence(
                        Actions.moveTo(shaftView.getWidth() - 250, 0, duration),
                        Actions.run(() -> {
                            undergroundLayer.find(shaft + "", ShaftView.class).playPersonAnimation("sleep");
                            // Without a manager the worker sleeps until tapped; with one it is
                            // woken again at once, so the cycle repeats on its own.
                            if (GameApp.getSession().playData.getSManager(shaft) == 0) {
                                undergroundLayer.find(shaft + "/state", Label.class).setVisible(true);
                                layout.setTouchable(Touchable.enabled);
                            } else {
                                eventDispatcher.dispatch("shaftHandler", "board.shaft_wake", shaft, null, null);
                            }
                        })
                )
        );
    }

    /**
     * The rewarded flag is ignored: when the ad callback fires, or at once when no ad is ready,
     * both callbacks are posted. Gdx.app.postRunnable runs them on the render thread at the next
     * frame, whatever thread the callback came from.
     */
    public void runWithAd(Runnable reward, Runnable notReward) {
        GameState showComplete = (rewarded) -> {
            if (reward != null) Gdx.app.postRunnable(reward);
        };
        GameState closed = (rewarded) -> {
            if (notReward != null) Gdx.app.postRunnable(notReward);
        };
        if (GameApp.getPlatform().isRewardedAdReady()) GameApp.getPlatform().showRewardedAd(r -> { showComplete.onResult(r); closed.onResult(r); });
        else {
            showComplete.onResult(true);
            closed.onResult(true);
        }
    }

    /**
     * Loads from the shaft the model says the cab is at, for duration seconds. Afterwards it
     * collects into the model and lets the new model state pick the next step.
     */
    public void elevatorLoad(float duration) {
        AudioPlayer.playLoop("elevator_get_coin.mp3");
        // The shaft view's resource sets the cab type, which elevatorMoveUp later passes to the
        // warehouse.
        undergroundLayer.find(manager.elevator.getShaftIndex() + "", ShaftView.class).shakeBox(duration);
        elevator.startProgress(duration);
        elevator.setType(undergroundLayer.find(manager.elevator.getShaftIndex() + "", ShaftView.class).getResource());
        elevator.addAction(Actions.sequence(
                Actions.delay(duration),
                Actions.run(() -> {
                    AudioPlayer.stop("elevator_get_coin.mp3");
                    manager.elevator.collectFromShaft();
                    nextElevatorAction();
                })
        ));
    }

    public void nextElevatorAction() {
        // Maps the model elevator state to the next tween. "moveUp" leads to elevatorMoveUp, the
        // trip back to the top, and "moveNextShaft" leads to elevatorMoveDown. Any other state
        // schedules nothing, and the chain stops.
        switch (manager.elevator.state) {
            // Both states load again from the current shaft, using rate as the duration.
            case "loadGold":
            case "continueLoad":
                elevatorLoad(manager.elevator.rate);
                break;
            case "moveUp":
                elevatorMoveUp(manager.elevator.rate);
                break;
            case "moveNextShaft":
                elevatorMoveDown(manager.elevator.rate);
                break;
        }
    }

    /**
     * Moves relative by one cab height, 180 units, so each call drops exactly one shaft. Then it
     * loads there and lets the model decide what comes next.
     */
    public void elevatorMoveDown(float duration) {
        elevator.playAnimation("idle");
        AudioPlayer.play("elevator.mp3");
        elevator.addAction(Actions.sequence(
                Actions.moveBy(0, -elevator.getHeight(), duration),
                Actions.run(() -> {
                    manager.elevator.loadShaft();
                    nextElevatorAction();
                })
        ));
    }

    /**
     * Moves to an absolute height rather than by rows, so the cab returns to the top from any
     * depth.
     */
    public void elevatorMoveUp(float duration) {
        AudioPlayer.play("elevator.mp3");
        elevator.addAction(Actions.sequence(
                Actions.moveTo(0, undergroundLayer.getHeight() - elevator.getHeight(), duration),
                Actions.run(() -> {
                    AudioPlayer.stop("elevator.mp3");
                    elevator.playAnimation("sleep");
                    // Passes the cargo type to the car, which playExportAnimation and
                    // returnWarehouseCar use to pick images.
                    warehouse.setState(elevator.getType());
                    manager.elevator.moveToWarehouse();
                    // Starts the next trip in the model right away. The cab only moves on its own
                    // when a manager exists and the rate is positive; otherwise it waits with its
                    // label shown.
                    manager.elevator.startRun();
                    if (GameApp.getSession().playData.getEManager() > 0 && manager.elevator.rate > 0) {
                        elevatorMoveDown(manager.elevator.rate);
                    } else {
                        elevator.setStateVisible(true);
                        // Taps are re-enabled only without a manager, because a managed cab
                        // restarts itself from onEvent.
                        if (GameApp.getSession().playData.getEManager() <= 0) {
                            elevator.setTouchable(Touchable.enabled);
                        }
                    }
                    elevator.setCargo("");
                    GameApp.getEventBus().trigger("tutorialHandler", 6, 0, null);
                })
        ));
    }

    /**
     * Runs the export for waiting seconds. During that time exporting keeps the drop loop going.
     * At the end the spine goes idle, the model moves the goods to the warehouse, and the car
     * drives back.
     */
    public void finishWarehouseExport(float waiting) {
        warehouse.playAnimation("idle");
        exporting = true;
        playExportAnimation();
        warehouse.showProgress(waiting);

        warehouse.addAction(Actions.delay(waiting, Actions.run(() -> {
            // Stops playExportAnimation at its next cycle.
            exporting = false;
            if (topLayer.find("export1", Image.class) != null)
                topLayer.find("export1", Image.class).remove();
            if (topLayer.find("export2", Image.class) != null)
                topLayer.find("export2", Image.class).remove();
            topLayer.find("ele_export", SpineActor.class).setAnimation("idle", false);
            manager.warehouse.moveToWarehouse();
            returnWarehouseCar(manager.warehouse.currentRate);
        })));
    }

    /**
     * Drives the empty car to x = 180 + width/2, i.e. 225 for the 90-wide car, then loads in the
     * model and starts the export for the model's current rate.
     */
    public void startWarehouseCar(float duration) {
        warehouse.playAnimation("empty");
        AudioPlayer.play("warehouse_car.mp3");
        warehouse.addAction(Actions.sequence(
                Actions.moveTo(cellHeight + warehouse.getWidth() / 2, warehouse.getY(), duration),
                Actions.run(() -> {
                    AudioPlayer.stop("warehouse_car.mp3");
                    manager.warehouse.loadGold();
                    finishWarehouseExport(manager.warehouse.currentRate);
                })
        ));
    }

    /**
     * Drives back to x = width - 180 + 30 - 90, i.e. width - 240, with the loaded-cargo animation.
     */
    public void returnWarehouseCar(float duration) {
        warehouse.playAnimation(warehouse.getState());
        warehouse.setScaleX(1);
        AudioPlayer.play("warehouse_car.mp3");
        warehouse.addAction(Actions.sequence(
                Actions.moveTo(getWidth() - cellHeight + cellHeight / 6 - warehouse.getWidth(), warehouse.getY(), duration),
                Actions.run(() -> {
                    AudioPlayer.stop("warehouse_car.mp3");
                    // Starts the header's 0.9 s money bar and flies 10 coins from the car centre
                    // to just right of the header money button.
                    GameApp.getHud().sendEvent("headerHandler", "animMoneyBar", 0, 0.9f);
                    Vector2 center = EconomyConfig.stageOffset(warehouse, 0, 0, Align.center);
                    Vector2 goal = EconomyConfig.stageOffset(GameApp.getHud().find("header/money", HudButton.class), 10, 0, Align.left | Align.center);
                    coinRain.spawnCoins("ic_coin", 10, center.x, center.y, goal.x + 13, goal.y, 0);
                    // Flips the car for the next outbound trip.
                    warehouse.setScaleX(-1);
                    warehouse.playAnimation("sleep");
                    manager.warehouse.depositGold();
                    // Deposits, then asks the model to start again; the car loops on its own only
                    // with a manager and a positive rate.
                    manager.warehouse.tryStartMoving();
                    if ((GameApp.getSession().playData.getWManager() > 0 && manager.warehouse.currentRate > 0)) {
                        startWarehouseCar(manager.warehouse.currentRate);
                    } else {
                        if (GameApp.getSession().playData.getWManager() <= 0)
                            warehouse.setTouchable(Touchable.enabled);
                        warehouse.setStateLabelVisible(true);
                    }
                })
        ));
    }

    /**
     * Builds the layout for an owned shaft view and binds its five controls, each sending this id
     * as param. Level 0 is shown as 1. ele_bot moves below this shaft, e.g. y = 1125 - 360 - 45 =
     * 720 for id 1 in a 1125-unit layer.
     */
    public void setupShaft(int id) {
        ShaftView shaft = undergroundLayer.find(id + "", ShaftView.class);
        // Builds the children that the "id/person", "id/lv" and other paths below refer to, so it
        // must come before those bindings.
        shaft.buildLayout();

        shaft.setNumber(id);
        shaft.setLevel(GameApp.getSession().playData.getLvShaft(id) == 0 ?
                1 : GameApp.getSession().playData.getLvShaft(id));
        undergroundLayer.find("ele_bot", Image.class).setPosition(0,
                undergroundLayer.getHeight() - cellHeight * (id + 1) - 45);
        GameApp.getHud().bindClick("boardGame/grid/underground/" + id + "/person", "boardHandler", "shaft_wake", id, null);
        GameApp.getHud().bindClick("boardGame/grid/underground/" + id + "/lv", "boardHandler", "lv_shaft", id, null);
        GameApp.getHud().bindClick("boardGame/grid/underground/" + id + "/manager", "boardHandler", "lv_manager", id, "shaft");
        GameApp.getHud().bindClick("boardGame/grid/underground/" + id + "/manager_hire", "boardHandler", "hire_manager", id, "shaft");
        GameApp.getHud().bindClick("boardGame/grid/underground/" + id + "/booster", "boardHandler", "buff", id, "shaft");
    }

    /**
     * Starts the ads bonus at most once per run, guarded by the static flag. It begins only when
     * isFinishTutorial(1) is true, and only then is the flag set.
     */
    public void beginAdsBonus() {
        if (adsBonus == null) return;
        if (EconomyConfig.bonusReady) return;
        if (GameApp.getSession().profile.isFinishTutorial(1))
            adsBonus.begin();
        else return;
        EconomyConfig.bonusReady = true;
    }

    /**
     * Seconds left in the current boost phase: first the skill duration, then the cooldown.
     */
    float elevatorBoostTime;
    float warehouseBoostTime;
    float elevatorBoostElapsed, warehouseBoostElapsed;
    /**
     * True during the skill phase, false during the cooldown.
     */
    boolean elevatorBoostActive, warehouseBoostActive;

    /**
     * Runs a per-frame action with two phases. While the buff is active the timer counts down the
     * duration. At zero it switches to the cooldown, plays idle and posts "turnoff_buff". When the
     * cooldown also reaches zero, the booster button returns. With duration 30 and cd 60, that
     * takes about 90 s.
     */
    public void startElevatorBoost(float duration, float cd) {
        SpineActor managerActor = topLayer.find("ele_manager", SpineActor.class);
        HudButton booster = topLayer.find("ele_booster", HudButton.class);
        Label time = topLayer.find("ele_time", Label.class);
        playAnimation(managerActor, "buff");
        time.setVisible(true);
        booster.setVisible(false);
        elevatorBoostTime = duration;
        elevatorBoostActive = true;
        addAction(CustomActions.custom(new CustomActions.ActionCallback() {
            @Override
            public boolean act(float delta, Actor actor) {
                // The text is set before the decrement, so the last frame of each phase shows
                // "0:00".
                time.setText(formatTime(elevatorBoostTime));
                if (elevatorBoostTime <= 0) {
                    if (!elevatorBoostActive) {
                        time.setVisible(false);
                        booster.setVisible(true);
                        // Returning true ends the action; the button is usable again.
                        return true;
                    } else {
                        playAnimation(managerActor, "idle");
                        elevatorBoostTime = cd;
                        elevatorBoostActive = false;
                        elevatorBoostElapsed = 0;
                        GameApp.getHud().sendEvent("boardHandler", "turnoff_buff", 0, "elevator");
                    }
                }
                // Uses the frame time from Gdx.graphics rather than the delta argument.
                elevatorBoostTime -= Gdx.graphics.getDeltaTime();
                return false;
            }
        }));
    }

    /**
     * Same two-phase countdown for the warehouse manager, using its own fields and posting
     * "turnoff_buff" with "warehouse".
     */
    public void startWarehouseBoost(float duration, float cd) {
        SpineActor managerActor = topLayer.find("ware_manager", SpineActor.class);
        HudButton booster = topLayer.find("ware_booster", HudButton.class);
        Label time = topLayer.find("ware_time", Label.class);
        playAnimation(managerActor, "buff");
        time.setVisible(true);
        booster.setVisible(false);
        warehouseBoostTime = duration;
        warehouseBoostActive = true;
        addAction(CustomActions.custom(new CustomActions.ActionCallback() {
            @Override
            public boolean act(float delta, Actor actor) {
                time.setText(formatTime(warehouseBoostTime));
                if (warehouseBoostTime <= 0) {
                    if (!warehouseBoostActive) {
                        time.setVisible(false);
                        booster.setVisible(true);
                        // Cooldown is over; the action ends and the booster is shown again.
                        return true;
                    } else {
                        playAnimation(managerActor, "idle");
                        warehouseBoostTime = cd;
                        warehouseBoostActive = false;
                        warehouseBoostElapsed = 0;
                        // Routes through the HUD to handleEvent, which restores the warehouse
                        // factor to 1.
                        GameApp.getHud().sendEvent("boardHandler", "turnoff_buff", 0, "warehouse");
                    }
                }
                warehouseBoostTime -= Gdx.graphics.getDeltaTime();
                return false;
            }
        }));

    }
}
