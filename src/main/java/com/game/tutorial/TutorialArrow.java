/*
 * Data for a tutorial pointer: position, an angle that defaults to 0, and a points list neither
 * constructor sets.
 */
package com.game.tutorial;

import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;

public class TutorialArrow {
	public ArrayList<Vector2> points;
	public float x;
	public float y;
	public float angle;

	public TutorialArrow (float x, float y) {
		this.x = x;
		this.y = y;
	}

	public TutorialArrow(float x, float y, float angle) {
		this.x=x;
		this.y=y;
		this.angle=angle;
	}
	
	
}
