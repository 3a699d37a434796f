/*
 * Plain holder for a position and an optional angle; neither constructor sets points, so it stays
 * null until assigned.
 */
package com.game.tutorial;

import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;

public class Anchor {
	public float anchorX;
	public float anchorY;
	public float angle;

	public ArrayList<Vector2> points;

	public Anchor(float anchorX, float anchorY){
		this.anchorX = anchorX;
		this.anchorY = anchorY;
	}
	public Anchor(float anchorX, float anchorY, float angle){
		this.anchorX = anchorX;
		this.anchorY = anchorY;
		this.angle = angle;
	}
}
