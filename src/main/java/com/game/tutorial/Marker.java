package com.game.tutorial;

/**
 * Marker — empty placeholder type for the marker slot of a TutorialStep.
 */
public class Marker {

	/**
	 * Holds no state, so instances differ only by identity.
	 */
	public Marker(){

	}
}
