/*
 * Callback for an actor event, given the parent actor, a string key, an integer id and an extra
 * object.
 */
package com.core.utils.hud.skin;

import com.badlogic.gdx.scenes.scene2d.Actor;

@FunctionalInterface
public interface ActorEventListener {
	void handleEvent(Actor parent, String key, int id, Object extra);
}
