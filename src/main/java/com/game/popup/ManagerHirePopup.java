/*
 * Shows the offer to hire a manager for the mineshaft, elevator or warehouse and charges the
 * player when they accept. A caller first sends "show" (layer picks the manager type) or
 * "show_shaft" (layer picks the shaft slot), with the price as data. That sets managerKey, cost
 * and slotIndex and fills the shared info panel. The "hire" click then compares the session money
 * with cost and either tells "boardHandler" to apply the upgrade and "headerHandler" to store the
 * reduced money, or offers the ads popup. The click bindings rely on the button names given in
 * buildLayout.
 */
package com.game.popup;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.core.util.AudioPlayer;
import com.core.utils.hud.HudButton;
import com.core.utils.hud.HudGroup;
import com.core.utils.hud.builder.ButtonBuilder;
import com.core.utils.hud.builder.HudBuilder;
import com.core.utils.hud.builder.ImageBuilder;
import com.core.utils.hud.builder.LabelBuilder;
import com.core.utils.hud.builder.LayoutFactory;
import com.core.utils.hud.skin.ActorEventListener;
import com.game.GameApp;
import com.game.board.economy.EconomyConfig;
import com.game.board.NumberFormatter;

import java.math.BigDecimal;

public class ManagerHirePopup extends BasePopup implements ActorEventListener {
    /**
     * Price of the manager on offer; only the show events set it, so "hire" depends on one of them
     * having come first.
     */
    BigDecimal cost;
    String managerKey;
    /**
     * Shaft slot sent to the board with the upgrade; -1 when the offer did not come from a
     * specific shaft.
     */
    int slotIndex = -1;
    HudGroup panel;

    private void showManager(int managerType) {
        // Types 1, 2 and 3 are the only ones handled; any other value leaves managerKey and the
        // panel as the previous show left them.
        switch (managerType) {
            case 1:
                managerKey = "shaft";
                // The panel children "ava", "title" and "desc" are found by the names given to
                // them in buildLayout.
                panel.getChild("ava", Image.class).setDrawable(new TextureRegionDrawable(GameApp.getLoader().getRegion("ui", "ava_mana_shaft")));
                panel.getChild("title", Label.class).setText("MINESHAFT MANAGER");
                panel.getChild("desc", Label.class).setText("AUTOMATE MINE SHAFT'S\n" + " WORKING PROCESS");
                break;
            case 2:
                managerKey = "elevator";
                panel.getChild("ava", Image.class).setDrawable(new TextureRegionDrawable(GameApp.getLoader().getRegion("ui", "ava_mana_ele")));
                panel.getChild("title", Label.class).setText("ELEVATOR MANAGER");
                panel.getChild("desc", Label.class).setText("AUTOMATE ELEVATOR\n" + " WORKING PROCESS");
                break;
            case 3:
                managerKey = "warehouse";
                panel.getChild("ava", Image.class).setDrawable(new TextureRegionDrawable(GameApp.getLoader().getRegion("ui", "ava_mana_warehouse")));
                panel.getChild("title", Label.class).setText("WAREHOUSE MANAGER");
                panel.getChild("desc", Label.class).setText("AUTOMATE WAREHOUSE\n" + " WORKING PROCESS");
                break;
        }
    }

    @Override
    public void handleEvent(Actor src, String event, int layer, Object data) {
        switch (event) {
            case "show":
                // Reset because slotIndex persists in the field, so a slot left by an earlier
                // "show_shaft" would otherwise be sent with a non-shaft upgrade.
                slotIndex=-1;
                showManager(layer);
                // setText replaces the whole button label, including the placeholder from
                // buildLayout, with just the formatted price.
                getChild("hire", HudButton.class).setText(NumberFormatter.format((BigDecimal) data));
                cost = (BigDecimal) data;
                break;
            case "show_shaft":
                showManager(1);
                getChild("hire", HudButton.class).setText(NumberFormatter.format((BigDecimal) data));
                cost = (BigDecimal) data;
                slotIndex = layer;
                break;
            case "hire":
                AudioPlayer.play("click.mp3");
                // Money is parsed from the profile string on each click, so it reflects the latest
                // "update_money" the header stored.
                BigDecimal money = new BigDecimal(GameApp.getSession().profile.money);
                // The hire is allowed when the result is zero or more, so money equal to the cost
                // is enough.
                if (money.subtract(cost).compareTo(new BigDecimal("0")) >= 0)  {
                    AudioPlayer.play("coins_drop1.mp3");
                    BigDecimal remaining = money.subtract(cost);

                    // The board receives a name such as "upgrade_elevator_manager", and the slot
                    // index travels in the layer argument.
                    GameApp.getHud().sendEvent("boardHandler", "upgrade_" + managerKey + "_manager", slotIndex, null);

                    // Example: money 500 and cost 340 send 160 as the new total, which the header
                    // stores in the profile and displays.
                    GameApp.getHud().sendEvent("headerHandler", "update_money", 0, remaining);
                    hidePopup();
                    GameApp.getEventBus().trigger("tutorialHandler", 9, 0, null);
                } else {
                    // When money is short, the ads offer appears only once tutorial 1 is finished;
                    // before that the click just plays its sound and the popup stays open.
                    if (GameApp.getSession().profile.isFinishTutorial(1)) {
                        // Reuses an ads popup already in the HUD under "ads" or creates one, then
                        // passes the message through its "show" event.
                        AdsPopup ads = GameApp.getHud().getChild("ads", AdsPopup.class);
                        if (ads == null)
                            ads = new AdsPopup();
                        GameApp.getHud().add(ads, 0, 0, Align.center);
                        ads.showPopup();
                        ads.handleEvent(null, "show", 0, "NOT ENOUGH MONEY");
                    }
                }
                break;
            case "hide":
                AudioPlayer.play("click.mp3");
                hidePopup();
                break;
        }
    }

    @Override
    void registerHandlers() {
        GameApp.getHud().register("hire_manager", this);
        GameApp.getHud().registerHandler("hire_managerHandler", this);
        GameApp.getHud().bindClick("hire_manager/btnX", "hire_managerHandler", "hide", 0, null);
        GameApp.getHud().bindClick("hire_manager/hire", "hire_managerHandler", "hire", 0, null);
    }

    @Override
    void buildLayout() {
        setSize(470, 500);
        setOrigin(Align.center);
        ImageBuilder.create()
                .ninePatch("popup", 35, 35, 35, 35)
                .size(getWidth(), getHeight())
                .align(Align.center)
                .parent(this)
                .build();

        LabelBuilder.create()
                .text("MANAGER HIRING").font(EconomyConfig.fontTitle).fontScale(0.85f).color("fff32a").position(0, -10).align(Align.top | Align.center).parent(this).touchable(false).build();

        // The info panel is built once and rewritten by showManager; its default contents match
        // manager type 1.
        HudBuilder panelBuilder = LayoutFactory.create()
                .size(getWidth() - 30, 150)
                .children(
                        ImageBuilder.create().ninePatch("frame", 23, 23, 23, 23).size(getWidth() - 30, 150).align(Align.center),
                        ImageBuilder.create().image("ava_mana_shaft").position(10, 0).align(Align.left | Align.center).name("ava"),
                        LabelBuilder.create().text("MINESHAFT MANAGER").font(EconomyConfig.fontTitle).color("fff32a").fontScale(0.59f).position(60, 0).align(Align.top | Align.center).name("title"),
                        LabelBuilder.create().text("AUTOMATE MINE SHAFT'S\n" + " WORKING PROCESS").fontScale(0.38f).position(getWidth() / 2 - 80, -15).align(Align.left | Align.center).name("desc")
                )
                .position(0, 80)
                .align(Align.top | Align.center)
                .parent(this);
        panel = (HudGroup) panelBuilder.build();

        // Named "hire" so that the "hire_manager/hire" binding and the getChild lookups in
        // handleEvent find this button.
        ButtonBuilder.create()
                .label("HIRE\n$340.32T", EconomyConfig.fontVari, 0, 3, Align.center)
                .fontScale(0.45f)
                .ninePatch("btn_small_green", 20, 20, 19, 27)
                .size(180, 90)
                .position(0, 25)
                .align(Align.bottom | Align.center)
                .parent(this)
                .name("hire")
                .build();
        // Named "btnX" to match the "hire_manager/btnX" binding, which sends "hide".
        ButtonBuilder.create()
                .background("btn_exit")
                .position(-35, -40)
                .align(Align.topRight)
                .parent(this).name("btnX")
                .build();
    }
}
