package com.game.tutorial;

import com.badlogic.gdx.math.Vector2;

/**
 * Message box of a tutorial step: where it sits on screen, its size and its text.
 */
public class TutorialMessage {
	public Vector2 position;
	public float width;
	public float height;
	public String text;

	public TutorialMessage(Vector2 position, float width, float height, String text) {
		this.position = position;
		this.width = width;
		this.height = height;
		this.text = text;
	}
}
