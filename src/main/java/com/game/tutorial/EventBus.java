/*
 * Routes each event name to at most one TutorialListener: registering a name again replaces the
 * old listener, and events with no listener are silently dropped.
 */
package com.game.tutorial;

import com.badlogic.gdx.utils.ObjectMap;

public class EventBus {

	ObjectMap<String, TutorialListener> listeners;

	public EventBus() {
		listeners = new ObjectMap<>();
	}

	public void trigger(String event, int id, int value, Object extra) {
		TutorialListener target = listeners.get(event);
		if (target == null)
			return;
		target.onEvent(id, value, extra);
	}

	public void register(String event, TutorialListener listener) {
		listeners.put(event, listener);
	}

}
