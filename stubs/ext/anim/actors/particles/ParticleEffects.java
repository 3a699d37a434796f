// Small stand-in for support code not in this repo: particle effects played on scene2d groups.
package ext.anim.actors.particles;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.ObjectMap;

/**
 * Pools of particle effects by file name (registered by ParticleTemplate). get() takes one effect
 * from its pool; start() plays it once in a group and gives it back when it is done.
 */
public class ParticleEffects {
    private static final ObjectMap<String, ParticleEffectPool> pools = new ObjectMap<>();

    public static void register(String effect, ParticleEffectPool pool) {
        pools.put(effect, pool);
    }

    public static Effect get(String effect) {
        return new Effect(pools.get(effect).obtain());
    }

    /** One playing effect, drawn as an actor at its position in the parent. */
    public static class Effect extends Actor {
        private final ParticleEffectPool.PooledEffect effect;

        Effect(ParticleEffectPool.PooledEffect effect) {
            this.effect = effect;
        }

        public void start(Group parent, float x, float y) {
            effect.setPosition(x, y);
            effect.start();
            parent.addActor(this);
        }

        @Override
        public void act(float delta) {
            super.act(delta);
            effect.update(delta);
            if (effect.isComplete()) {
                remove();
                effect.free();
            }
        }

        @Override
        public void draw(Batch batch, float parentAlpha) {
            effect.draw(batch);
        }
    }
}
