package com.game.screen;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.core.util.AudioPlayer;
import com.core.util.BaseScreen;
import com.core.util.Layer;
import com.core.util.Layers;
import com.game.GameContext;

import ext.scene.widgets.particles.ParticleTemplate;

/**
 * Stays idle until start() is called, because update() acts only when phase is 1.
 */
public class LoadingScreen extends BaseScreen {
    int phase = -1;
    int step = 0;

    private void loadAtlases() {
        GameContext.getAssets().loadAtlas("ui");
        GameContext.getAssets().loadAtlas("nottiny");
    }

    private void loadSounds() {
        GameContext.getAssets().loadMusic("happybird.mp3");
        AudioPlayer.playMusic("happybird.mp3");
        GameContext.getAssets().loadSound("click.mp3");

        GameContext.getAssets().loadSound("button_pop.mp3");
        GameContext.getAssets().loadSound("coins_drop1.mp3");
        GameContext.getAssets().loadSound("coins_drop2.mp3");
        GameContext.getAssets().loadSound("metal_hook.mp3");
        GameContext.getAssets().loadSound("unlock_shaft.mp3");
        GameContext.getAssets().loadSound("dirt_drop.mp3");

        GameContext.getAssets().loadSound("heavy_machine.mp3");
        GameContext.getAssets().loadSound("elevator_get_coin.mp3");
        GameContext.getAssets().loadSound("mining.mp3");
        GameContext.getAssets().loadSound("elevator.mp3");

        GameContext.getAssets().loadSound("warehouse_car.mp3");
    }

    private void loadModels() {
        GameContext.getAssets().loadModel("car");
        GameContext.getAssets().loadModel("elevator_export");
        GameContext.getAssets().loadModel("elevator");
        GameContext.getAssets().loadModel("manager");
        GameContext.getAssets().loadModel("miner");
        GameContext.getAssets().loadModel("ads");
    }

    /**
     * Step 1 queues every asset in a single frame. Step 2 polls each frame until loading finishes,
     * then switches screens. Any other step does nothing.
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
                GameContext.getAssets().update();
                if (GameContext.getAssets().isLoaded()) {
                    // Seconds since the epoch. GameScreen multiplies this by 1000 to compare with
                    // milliseconds. It is stamped on every load, so the bonus countdown restarts
                    // each launch.
                    GameContext.getSaveData().profile.last_bonus = (int) (System.currentTimeMillis() / 1000);
                    // On first open the player gets the starting money and the tutorial checks are
                    // skipped.
                    if (GameContext.getSaveData().profile.isFirstOpen) {
                        GameContext.getSaveData().profile.isFirstOpen = false;
                        GameContext.getSaveData().profile.setMoney("10");
                    } else {
                        // Resumes the tutorial from saved progress. A manager on shaft 1 finishes
                        // tutorial 1; otherwise shaft level 2 or higher jumps to step 12 and level
                        // 1 to step 2. Level 0 leaves the step unchanged.
                        if (GameContext.getSaveData().playData.getSManager(1) > 0) {
                            GameContext.getSaveData().profile.finishTutorial(1);
                        } else if (GameContext.getSaveData().playData.getLvShaft(1) > 1) {
                            GameContext.getSaveData().profile.step_tutorial = 12;
                        } else if (GameContext.getSaveData().playData.getLvShaft(1) > 0) {
                            GameContext.getSaveData().profile.step_tutorial = 2;
                        }
                    }

                    setScreen(GameContext.getGame());
                    // Moving past step 2 makes the screen switch happen only once.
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
        Image logo = new Image(GameContext.getAssets().getTexture("loading.png"));
        GameContext.getStage().place(logo, 0, 0, Align.center);
        Layers.addTo(Layer.ui, GameContext.getStage());
    }

    @Override
    public void resize(int width, int height) {
        // The viewport is updated before the base resize runs.
        GameContext.getViewport().update();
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
