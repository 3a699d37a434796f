package com.game.popup;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.core.util.Screen;
import com.core.utils.hud.HudGroup;
import com.core.utils.hud.builder.ImageBuilder;
import com.game.GameApp;

import playcontext.GameState;

/**
 * Popup drawn over a half-transparent black backdrop that covers the screen.
 */
abstract public class BasePopup extends HudGroup {
    Image background;

    public BasePopup() {
        super(0,0);
        ImageBuilder imgBuilder = ImageBuilder.create();
        imgBuilder.solidColor(Color.BLACK.toString() , 0.5f);
        imgBuilder.size(Screen.getWidth() , Screen.getHeight());
        background = (Image) imgBuilder.build();
        background.setOrigin(Align.center);

        // Runs inside the superclass constructor, before subclass field initializers, so subclass
        // fields still hold defaults here.
        buildLayout();
        registerHandlers();
    }

    /**
     * Hide popup after a default animation.
     * However, override in other to custom the animation.
     */
    protected void hidePopup() {
        addAction(Actions.sequence(
                Actions.alpha(0, 0.25f, Interpolation.circleOut),
                Actions.run(this::remove)
                )
        );
        background.remove();
    }

    /**
     * Show popup after a default animation.
     * However, override in other to custom the animation.
     */
    public void showPopup() {
        // The backdrop is inserted just before this popup so it draws beneath it.
        GameApp.getHud().addActorBefore(this, background);
        background.setPosition(GameApp.getHud().getWidth() / 2.0f,
                GameApp.getHud().getHeight() / 2.0f, Align.center);
        // Starts 10% larger and invisible, settling to full size and opacity over 0.3 seconds.
        setScale(1.1f);
        getColor().a = 0;
        addAction(Actions.parallel(Actions.scaleTo(1f, 1f, 0.3f), Actions.alpha(1, 0.3f)));
    }

    /**
     * Shows an ad if one is ready; otherwise both callbacks run right away.
     */
    public void showAdThen(Runnable onSuccess, Runnable onFailure) {
        // The boolean result is ignored; the runnables are posted to run on the render thread.
        GameState successCallback = success -> {
            if (onSuccess != null)
                Gdx.app.postRunnable(onSuccess);
        };
        GameState failureCallback = success -> {
            if (onFailure != null)
                Gdx.app.postRunnable(onFailure);
        };

        if(GameApp.getPlatform().isRewardedAdReady()) GameApp.getPlatform().showRewardedAd(r -> { successCallback.onResult(r); failureCallback.onResult(r); });
        else {
            // Posted in this order, so onSuccess runs before onFailure.
            successCallback.onResult(true);
            failureCallback.onResult(true);
        }
    }

    /**
     * Override in order to registerHandlers.
     */
    abstract void registerHandlers();

    /**
     * Override in order to position hud components.
     */
    abstract void buildLayout();
}
