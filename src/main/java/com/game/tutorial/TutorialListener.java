package com.game.tutorial;

/**
 * TutorialListener — interface for receiving tutorial event notifications from the EventBus.
 */
public interface TutorialListener {
	/**
	 * Receives the id, value and extra passed to EventBus.trigger.
	 */
	void onEvent(int id, int value, Object extra);
}
