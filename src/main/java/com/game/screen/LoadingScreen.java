/*
 * Loads game assets as a small frame-driven state machine and then hands control to the game
 * screen. Nothing runs until start sets phase to 1; after that each update calls runStep, where
 * step 1 queues atlases, models, particle templates and sounds in a single frame. Step 2 polls the
 * loader every frame until it reports everything loaded, then resets the bonus timestamp, adjusts
 * first-open money or tutorial progress from saved play data, and switches screens.
 */
package com.game.screen;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.core.util.AudioPlayer;
import com.core.util.BaseScreen;
import com.core.util.Layer;
import com.core.util.Layers;
import com.core.util.Screen;
import com.game.GameApp;

import ext.scene.widgets.particles.ParticleTemplate;

public class LoadingScreen extends BaseScreen {
    /**
     * Kept at -1 until start runs, so update does nothing while only the logo is displayed.
     */
    int phase = -1;
    int step = 0;

    private void loadAtlases() {
        GameApp.getLoader().loadAtlas("ui");
        GameApp.getLoader().loadAtlas("nottiny");
    }

    private void loadSounds() {
        GameApp.getLoader().loadMusic("happybird.mp3");
        // Playback is requested right after the music is queued, before the loader has finished.
        AudioPlayer.playMusic("happybird.mp3");
        GameApp.getLoader().loadSound("click.mp3");

        GameApp.getLoader().loadSound("button_pop.mp3");
        GameApp.getLoader().loadSound("coins_drop1.mp3");
        GameApp.getLoader().loadSound("coins_drop2.mp3");
        GameApp.getLoader().loadSound("metal_hook.mp3");
        GameApp.getLoader().loadSound("unlock_shaft.mp3");
        GameApp.getLoader().loadSound("dirt_drop.mp3");

        GameApp.getLoader().loadSound("heavy_machine.mp3");
        GameApp.getLoader().loadSound("elevator_get_coin.mp3");
        GameApp.getLoader().loadSound("mining.mp3");
        GameApp.getLoader().loadSound("elevator.mp3");

        GameApp.getLoader().loadSound("warehouse_car.mp3");
    }

    private void loadModels() {
        GameApp.getLoader().loadModel("car");
        GameApp.getLoader().loadModel("elevator_export");
        GameApp.getLoader().loadModel("elevator");
        GameApp.getLoader().loadModel("manager");
        GameApp.getLoader().loadModel("miner");
        GameApp.getLoader().loadModel("ads");
    }

    /**
     * After step 2 the counter moves to 3, which has no case, so later frames do nothing.
     */
    private void runStep() {
        switch (step) {
            case 1:
                loadAtlases();
                loadModels();
                createParticleEffects();
                loadSounds();
                step++;
                break;
            case 2:
                // Each call advances loading a little, and isLoaded decides whether this frame
                // completes the transition.
                GameApp.getLoader().update();
                if (GameApp.getLoader().isLoaded()) {
                    // The bonus timestamp is set to the load time, so the game screen's bonus
                    // interval always counts from this moment.
                    GameApp.getSession().profile.last_bonus = (int) (System.currentTimeMillis() / 1000);
                    if (GameApp.getSession().profile.isFirstOpen) {
                        GameApp.getSession().profile.isFirstOpen = false;
                        GameApp.getSession().profile.setMoney("10");
                    } else {
                        // The checks go from most to least progress: a manager on shaft 1 finishes
                        // tutorial 1, otherwise a shaft 1 level above 1 sets step 12, and a level
                        // of exactly 1 sets step 2.
                        if (GameApp.getSession().playData.getSManager(1) > 0) {
                            GameApp.getSession().profile.finishTutorial(1);
                        } else if (GameApp.getSession().playData.getLvShaft(1) > 1) {
                            GameApp.getSession().profile.step_tutorial = 12;
                        } else if (GameApp.getSession().playData.getLvShaft(1) > 0) {
                            GameApp.getSession().profile.step_tutorial = 2;
                        }
                    }

                    setScreen(GameApp.getGameScreen());
                    step++;
                }
                break;
        }
    }

    private void createParticleEffects() {
        new ParticleTemplate("starshan1.p", "particle", 3, 10);
        new ParticleTemplate("dust.p", "particle", 1, 2);
        new ParticleTemplate("money_tick.p", "particle", 5, 10);
    }

    @Override
    public void onShow() {
        Image logo = new Image(GameApp.getLoader().getTexture("loading.png"));
        GameApp.getHud().add(logo, 0, 0, Align.center);
        Layers.addTo(Layer.ui, GameApp.getHud());
    }

    @Override
    public void resize(int width, int height) {
        // The viewport is updated before the base class handles the new size.
        Screen.getStage().getViewport().update(width, height);
        super.resize(width, height);
    }

    @Override
    public void update() {
        if (phase == 1) {
            runStep();
        }
    }

    public void start() {
        step = 1;
        phase = 1;
    }

    @Override
    public void dispose() {

    }
}
