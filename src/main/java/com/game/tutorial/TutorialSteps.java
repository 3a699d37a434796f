/*
 * Builds the numbered tutorial steps, placing each message and arrow relative to HUD actors found
 * by path and name. Steps 3, 5, 7, 10 and 12 carry only a Reward goal, with no message, arrow or
 * group. The other steps pair a message and an arrow with the grid group they refer to. Steps 9
 * and 14 also add a highlight shape set.
 */
package com.game.tutorial;

import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Shape2D;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.core.utils.hud.HudGroup;
import com.game.GameApp;
import com.game.board.economy.EconomyConfig;

public class TutorialSteps {
	/**
	 * Read once when the class initialises, so the HUD must exist before TutorialSteps is first
	 * used, and later resizes are not picked up.
	 */
	private final static float screenWidth = GameApp.getHud().getWidth();
	private final static float screenHeight = GameApp.getHud().getHeight();	

	// Rounded rectangle made of two overlapping rectangles and four corner circles
	private static Array<Shape2D> createShapes (float x, float y, float width, float height, float cornorRadius){
		Array<Shape2D> shapes = new Array<Shape2D>();
		shapes.add (new Rectangle(x + cornorRadius, y, width - 2 * cornorRadius, height));
		shapes.add (new Rectangle(x, y + cornorRadius, width, height - 2* cornorRadius));
		shapes.add (new Circle(x + cornorRadius,y+cornorRadius, cornorRadius));
		shapes.add (new Circle(x + width - cornorRadius - 1,y+cornorRadius, cornorRadius));
		shapes.add (new Circle(x + cornorRadius,y+height - cornorRadius - 1, cornorRadius));
		shapes.add (new Circle(x + width - cornorRadius - 1,y+height - cornorRadius - 1, cornorRadius));
		return shapes;
	}
	
	public static ObjectMap<Integer, TutorialStep> createSteps() {
		ObjectMap<Integer, TutorialStep> step = new ObjectMap<Integer, TutorialStep>();
		
		HudGroup ugGrid = GameApp.getHud().find("boardGame/grid/underground", HudGroup.class);
		
		Actor newShaft = ugGrid.find("newShaft", Actor.class);
		// The arrow's x comes from this stage offset, while its y uses the actor's own getY plus a
		// fixed lift.
		Vector2 newShaftPos = EconomyConfig.stageOffset(newShaft, 40, -110, Align.center);
		
		step.put(1, new TutorialStep(null, null, new TutorialMessage(new Vector2(screenWidth/2, 150), 600, 100, "LET'S BUY OUR FIRST MINESHAFT"),
				new TutorialArrow(newShaftPos.x, newShaft.getY() + 80), new Reward(2), ugGrid));

		// The shaft at index "1" anchors steps 2, 8, 11, 13 and 15.
		Actor firstShaft = ugGrid.find("1", Actor.class);
		Vector2 firstShaftPos = EconomyConfig.stageOffset(firstShaft, 110, -45, Align.center);
		
		step.put(2, new TutorialStep(null, null, new TutorialMessage(new Vector2(screenWidth/2, 150), 600, 100, "TAP ON THIS WORKER TO START DIGGING"),
				new TutorialArrow(firstShaftPos.x , firstShaft.getY() + 40), new Reward(3), ugGrid));
		
		step.put(3, new TutorialStep(null, null, null, null, new Reward(4), null));
		
		Actor elevator = ugGrid.find("elevator", Actor.class);
		Vector2 elevatorPos = EconomyConfig.stageCoords(elevator, Align.center);
		
		step.put(4, new TutorialStep(null, null,new TutorialMessage(new Vector2(screenWidth/2, 150), 620, 150, "YOUR FIRST MINESHAFT PRODUCED COAL.\nTAP ON THIS WORKER TO MOVE THE ELEVATOR DOWN."),
				new TutorialArrow(elevatorPos.x , elevator.getY() + 100), new Reward(5), ugGrid));

		step.put(5, new TutorialStep(null, null, null, null, new Reward(6), null));
		
		HudGroup topGrid = GameApp.getHud().find("boardGame/grid/top", HudGroup.class);
		Actor warehouse = topGrid.find("warehouse", Actor.class);
		
		// Unlike the other arrows, this one uses the warehouse's own getX and getY directly and
		// sets an angle of 90.
		step.put(6, new TutorialStep(null, null, new TutorialMessage(new Vector2(screenWidth/2, 150), 620, 100, "LASTLY, TAP ON THIS WORKER TO TRANSFER THE COAL TO OUR WAREHOUSE"),
				new TutorialArrow(warehouse.getX() - warehouse.getWidth() / 2, warehouse.getY() + warehouse.getHeight() + 120, 90), new Reward(7), topGrid));
		
		step.put(7, new TutorialStep(null, null, null, null, new Reward(1, 20), null));
		
		step.put(8, new TutorialStep(null, null, new TutorialMessage(new Vector2(screenWidth/2, 150), 600, 100, "LET'S UPGRADE OUR MINESHAFT TO PRODUCE MORE COAL"),
				new TutorialArrow(firstShaft.getX() + firstShaft.getWidth() - 120, firstShaft.getY() + firstShaft.getHeight() / 2), new Reward(8), ugGrid));
		
		// A 440 by 720 box centred on the screen with corner radius 50.
		Array<Shape2D> highlight = createShapes(screenWidth / 2 - 220, screenHeight / 2 - 360, 440, 720, 50);
		step.put(9, new TutorialStep(highlight, null, new TutorialMessage(new Vector2(screenWidth/2, 150), 500, 100, "TAP ON THE UPGRADE BUTTON"),
				new TutorialArrow(screenWidth / 2 + 140, screenHeight / 2 - 280), new Reward(8), null));

		step.put(10, new TutorialStep(null, null, null, null, new Reward(-1), null));

		
		step.put(11, new TutorialStep(null, null, new TutorialMessage(new Vector2(screenWidth/2, 150), 600, 100, "CONTINUE MINING, AND I'LL TEACH YOU SOMETHING NEW ONCE YOU REACH $100"),
				new TutorialArrow(firstShaftPos.x , firstShaft.getY() + 40), new Reward(3), ugGrid));
		
		step.put(12, new TutorialStep(null, null, null, null, new Reward(1, 100), null));
		
		step.put(13, new TutorialStep(null, null, new TutorialMessage(new Vector2(screenWidth/2, 150), 650, 150, "LET'S HIRE A MANAGER TO AUTOMATE OUR PROCESS. THIS HELPS TO GENERATE PASSIVE INCOME WHEN YOU'RE AWAY"),
				new TutorialArrow(firstShaftPos.x - 200 , firstShaft.getY() + 100), new Reward(9), ugGrid));
		
		// Reassigning highlight makes a new array, so step 9 keeps its own shapes; this box is 440
		// by 460, also centred.
		highlight = createShapes(screenWidth / 2 - 220, screenHeight / 2 - 230, 440, 460, 50);
		step.put(14, new TutorialStep(highlight, null, new TutorialMessage(new Vector2(screenWidth/2, 150), 500, 100, "TAP ON THE HIRE BUTTON"),
				new TutorialArrow(screenWidth / 2, screenHeight / 2 - 140), new Reward(9), null));
		
		step.put(15, new TutorialStep(null, null, new TutorialMessage(new Vector2(screenWidth/2, 150), 600, 100, "LET'S TELL THE MANAGER THAT THEY'RE DOING A GOOD JOB"),
				new TutorialArrow(firstShaftPos.x - 200 , firstShaft.getY() + 185), new Reward(10), ugGrid));
		
		return step;
	}
}
