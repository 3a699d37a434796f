// Small stand-in for support code not in this repo: particle effect templates.
package ext.scene.widgets.particles;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.game.GameApp;

import ext.anim.actors.particles.ParticleEffects;

/**
 * Loads particles/<effectFile> with its images from the Loader's atlas and registers a pool of it
 * (initial and max sizes) for ParticleEffects.get(effectFile).
 */
public class ParticleTemplate {
    public ParticleTemplate(String effectFile, String atlasName, int initial, int max) {
        ParticleEffect effect = new ParticleEffect();
        effect.load(Gdx.files.internal("particles/" + effectFile), GameApp.getLoader().getAtlas(atlasName));
        ParticleEffects.register(effectFile, new ParticleEffectPool(effect, initial, max));
    }
}
