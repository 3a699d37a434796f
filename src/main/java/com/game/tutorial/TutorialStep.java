package com.game.tutorial;

import com.badlogic.gdx.math.Shape2D;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;

/**
 * One tutorial step. Any part may be null. delay is never set here, so it stays 0.
 */
public class TutorialStep {
	public float delay;
	public Array<Shape2D> shapes;
	
	public TutorialMessage message;
	public TutorialArrow arrow;
	public Reward goal;
	public TutorialTarget target;
	
	public Group group;
	
	
	public TutorialStep(Array<Shape2D> shapes, TutorialTarget target, TutorialMessage tutorialMsg, TutorialArrow arrow,
			Reward goal, Group group) {
		this.shapes = shapes;
		this.target = target;
		this.message = tutorialMsg;
		this.arrow = arrow;
		this.goal = goal;
		this.group = group;
	}
}
