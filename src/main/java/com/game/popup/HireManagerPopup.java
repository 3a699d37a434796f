/*
 * Shows a popup for hiring a mine shaft, elevator or warehouse manager and runs the purchase.
 * buildUi lays out the panel, a manager card with children named "ava", "title" and "desc", and
 * buttons named "hire" and "btnX". registerListeners binds those buttons to events that arrive
 * back in onEvent. A "show" or "show_shaft" event picks the manager kind, writes the formatted
 * cost on the hire button and stores cost and slot. A later "hire" event checks that cost against
 * the profile's money. setManagerType dereferences managerCard, so buildUi must have run before
 * any show event arrives.
 */
package com.game.popup;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.core.util.SoundPlayer;
import com.core.utils.hud.HudActor;
import com.core.utils.hud.HudButton;
import com.core.utils.hud.builder.ButtonBuilder;
import com.core.utils.hud.builder.GroupBuilder;
import com.core.utils.hud.builder.ImageBuilder;
import com.core.utils.hud.builder.LabelBuilder;
import com.core.utils.hud.skin.ActorEventListener;
import com.game.GameApp;
import com.game.board.NumberFormatter;
import com.game.board.economy.EconomyConfig;

import java.math.BigDecimal;

public class HireManagerPopup extends BasePopup implements ActorEventListener {
    /**
     * Group whose named children setManagerType rewrites in place, so one card serves all three
     * manager kinds.
     */
    HudActor managerCard;
    /**
     * Set only by the show events; the "hire" branch calls subtract on it, so a show event has to
     * come before any hire.
     */
    BigDecimal cost;
    /**
     * One of "shaft", "elevator" or "warehouse", spliced into the board event name, for example
     * "upgrade_elevator_manager".
     */
    String managerType;
    /**
     * -1 means no particular slot; only "show_shaft" sets a real value, taken from the event's
     * type argument.
     */
    int targetSlot = -1;

    @Override
    public void onEvent(Actor sender, String event, int type, Object data) {
        // The meaning of type and data depends on the event: a slot index or a manager kind for
        // type, a BigDecimal cost or nothing for data.
        switch (event) {
            case "show_shaft" : {
                // Always uses the shaft card here, because type carries the slot index rather than
                // the manager kind.
                setManagerType(1);
                HudButton hire = find("hire", HudButton.class);
                // data must be a BigDecimal, or the cast throws ClassCastException.
                BigDecimal cost = (BigDecimal) data;
                hire.setText(NumberFormatter.formatNumber(cost));
                this.cost = cost;
                this.targetSlot = type;
            }
            break;
            case "show" : {
                // Clears any slot left over from an earlier "show_shaft", so a later elevator or
                // warehouse hire dispatches -1.
                targetSlot = -1;
                // Here type selects the kind (1 to 3); any other value leaves the card and
                // managerType as they were.
                setManagerType(type);
                HudButton hire = find("hire", HudButton.class);
                BigDecimal cost = (BigDecimal) data;
                hire.setText(NumberFormatter.formatNumber(cost));
                this.cost = cost;
            }
            break;
            case "hide": {
                SoundPlayer.play("click.mp3");
                hide();
            }
            break;
            case "hire" : {
                SoundPlayer.play("click.mp3");
                BigDecimal money = new BigDecimal(GameApp.getSession().profile.money);
                // The hire goes through when money minus cost is at least zero, so an exact
                // balance works: money 500 and cost 500 leave remain 0.
                if (money.subtract(cost).compareTo(new BigDecimal("0")) >= 0) {
                    SoundPlayer.play("coins_drop1.mp3");
                    BigDecimal remain = money.subtract(cost);
                    // The board handler receives targetSlot as its type, which is -1 when the
                    // popup was opened by a plain "show".
                    GameApp.getHud().dispatch("boardHandler", "upgrade_" + managerType + "_manager", targetSlot, null);
                    // The remaining balance goes to the header handler as data; this method does
                    // not write profile.money itself.
                    GameApp.getHud().dispatch("headerHandler", "update_money", 0, remain);
                    hide();
                    // Sent after hide(), with type 9 and no data.
                    GameApp.getEventBus().send("tutorialHandler", 9, 0, null);

                } else {

                    // Not enough money: offer the ads popup once the first tutorial is done
                    if (GameApp.getSession().profile.isFinishTutorial(1)) {

                        // Reuses an ads popup the HUD already holds and creates one only when the
                        // lookup returns null.
                        AdsPopup ads = GameApp.getHud().find("ads", AdsPopup.class);

                        if (ads == null) {
                            ads = new AdsPopup();
                        }

                        GameApp.getHud().add(ads, 0, 0, Align.center);
                        ads.show();

                        // Passes the message text as data through the ads popup's own "show"
                        // event, after it has been added to the HUD and shown.
                        ads.onEvent(null, "show", 0, "NOT ENOUGH MONEY");
                    }
                }
            }
        }
    }

    /**
     * Maps 1 to shaft, 2 to elevator and 3 to warehouse. Each case swaps the avatar region from
     * the "ui" atlas and sets the title and description labels; other values change nothing.
     */
    private void setManagerType(int managerType) {
        switch (managerType) {
            case 1 : {
                this.managerType = "shaft";

                managerCard.find("ava", Image.class)
                        .setDrawable(new TextureRegionDrawable(GameApp.getLoader().getRegion("ui", "ava_mana_shaft")));

                managerCard.find("title", Label.class).setText("MINESHAFT MANAGER");
                managerCard.find("desc", Label.class).setText("AUTOMATE MINE SHAFT'S\n WORKING PROCESS");
            }
            break;
            case 2 : {
                this.managerType = "elevator";

                managerCard.find("ava", Image.class)
                        .setDrawable(new TextureRegionDrawable(GameApp.getLoader().getRegion("ui", "ava_mana_ele")));

                managerCard.find("title", Label.class).setText("ELEVATOR MANAGER");
                managerCard.find("desc", Label.class).setText("AUTOMATE ELEVATOR\n WORKING PROCESS");
            }
            break;
            case 3 : {
                this.managerType = "warehouse";

                managerCard.find("ava", Image.class)
                        .setDrawable(new TextureRegionDrawable(GameApp.getLoader().getRegion("ui", "ava_mana_warehouse")));

                managerCard.find("title", Label.class).setText("WAREHOUSE MANAGER");
                managerCard.find("desc", Label.class).setText("AUTOMATE WAREHOUSE\n WORKING PROCESS");
            }
            break;

        }
    }

    @Override
    void registerListeners() {
        // The name "hire_manager" is the root of the bind paths below, and "hire_managerHandler"
        // is the target that routes button events to onEvent.
        GameApp.getHud().register("hire_manager", this);
        GameApp.getHud().registerHandler("hire_managerHandler", this);

        GameApp.getHud().bind("hire_manager/btnX", "hire_managerHandler", "hide", 0, null);
        GameApp.getHud().bind("hire_manager/hire", "hire_managerHandler", "hire", 0, null);
    }

    @Override
    void buildUi() {
        // The origin is set after the size so that it sits at the true centre of the 470×500
        // panel.
        setSize(470, 500);
        setOrigin(Align.center);

        ImageBuilder.create()
                .ninePatch("popup", 35, 35, 35, 35)
                .size(getWidth(), getHeight())
                .align(Align.center)
                .parent(this)
                .build();

        LabelBuilder.create()
                .text("MANAGER HIRING")
                .font(EconomyConfig.fontTitle)
                .fontScale(.85f)
                .color("fff32a")
                .position(0,-10)
                .align(Align.center | Align.top)
                .parent(this)
                .setWrap(false)
                .build();

        // The card starts with the shaft content, matching what setManagerType(1) would write. Its
        // children need the names "ava", "title" and "desc" for the find calls to succeed.
        managerCard = (HudActor) GroupBuilder.create()
                .size(getWidth() - 30, 150)
                .add(
                        ImageBuilder.create()
                                .ninePatch("frame", 23, 23, 23, 23)
                                .size(getWidth() - 30, 150)
                                .align(Align.center),
                        ImageBuilder.create()
                                .region("ava_mana_shaft")
                                .position(10, 0)
                                .align(Align.center | Align.left)
                                .name("ava"),
                        LabelBuilder.create()
                                .text("MINESHAFT MANAGER")
                                .font(EconomyConfig.fontTitle)
                                .color("fff32a")
                                .fontScale(.59f)
                                .position(60, 0)
                                .align(Align.center | Align.top)
                                .name("title"),
                        LabelBuilder.create()
                                .text("AUTOMATE MINE SHAFT'S\n WORKING PROCESS")
                                .fontScale(.38f)
                                .position(getWidth() / 2 - 80, -15)
                                .align(Align.center | Align.left)
                                .name("desc")
                 )
                .position(0, 80)
                .align(Align.center | Align.top)
                .parent(this)
                .build();

        // Every show event replaces this text with the formatted cost alone.
        ButtonBuilder.create()
                .text("HIRE\n$340.32T", EconomyConfig.fontVari, 0, 3, Align.center).scale(.45f)
                .style("btn_small_green", 20, 20, 19, 27)
                .size(180, 90)
                .position(0, 25)
                .align(Align.center | Align.bottom)
                .parent(this)
                .name("hire")
                .build();

        // The name "btnX" is what registerListeners binds to the "hide" event.
        ButtonBuilder.create()
                .style("btn_exit")
                .position(-35, -40)
                .align(Align.topRight)
                .parent(this)
                .name("btnX")
                .build();
    }
}
