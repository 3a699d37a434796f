/*
 * Public fields that group an actor, a listener, a group, an action and a position; with no
 * constructor, each starts null.
 */
package com.game.tutorial;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;

public class TutorialTarget {
	public Actor actor;
	public EventListener listener;
	public Group group;
	public Action action;
	public Vector2 position;
}
