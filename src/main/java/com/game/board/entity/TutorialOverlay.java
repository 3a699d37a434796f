/*
 * Lays a group over the board that shows one tutorial step at a time and counts events toward that
 * step's goal. startStep stores the goal's event type and count, then after the step's delay adds
 * a spotlight mask, the target actor, a pointing hand and a message box. Events arrive in onEvent
 * through the "tutorialHandler" registration on the event bus. When the goal is met, reset removes
 * the step's display, the profile's tutorial step rises by one, and TutorialController advances.
 * progressCount, expectedType and targetCount are the state that startStep, onEvent and reset
 * share.
 */
package com.game.board.entity;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Shape2D;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.core.utils.hud.HudGroup;
import com.core.utils.hud.builder.HudBuilder;
import com.core.utils.hud.builder.ImageBuilder;
import com.core.utils.hud.builder.LabelBuilder;
import com.core.utils.hud.builder.LayoutFactory;
import com.game.GameApp;
import com.game.ShapeMaskImage;
import com.game.board.economy.EconomyConfig;
import com.game.board.state.TutorialController;
import com.game.tutorial.TutorialArrow;
import com.game.tutorial.Reward;
import com.game.tutorial.TutorialListener;
import com.game.tutorial.TutorialMessage;
import com.game.tutorial.TutorialStep;
import com.game.tutorial.TutorialTarget;

import java.math.BigDecimal;
import java.util.ArrayList;

public class TutorialOverlay extends Group implements TutorialListener {

    ShapeMaskImage spotlight;

    Image handImage;

    HudGroup boxPanel;
    Image boxImage;
    Label textLabel;

    /**
     * progressCount counts matching events in the current step. expectedType is the only event
     * type counted, and targetCount is how many events are needed, or for type 1 the money
     * threshold.
     */
    int progressCount;
    int expectedType;
    int targetCount;

    /**
     * Let reset return the actor that highlightActor moved into the overlay to the group it was
     * taken from.
     */
    Actor highlightedActor;
    Group originalParent;

    public TutorialOverlay(){
        // A group named "boardGame" must already exist in the HUD when this is constructed; its
        // size is the overlay's size.
        this.setSize(GameApp.getHud().find("boardGame", HudGroup.class).getWidth(),GameApp.getHud().find("boardGame", HudGroup.class).getHeight());
        ImageBuilder hand = ImageBuilder.create();
        hand.setRegion("hand");
        hand.setFill(1);
        hand.touchable(false);
        handImage = (Image) hand.build();

        HudBuilder boxLayout = LayoutFactory.create();
        ImageBuilder box = ImageBuilder.create();
        box.ninePatch("tutbox",33,33,33,33);
        box.setFill(1);
        box.align(Align.center);
        box.name("box");
        LabelBuilder label = LabelBuilder.create();
        label.text("tutorial");
        label.font(EconomyConfig.fontVari);
        label.color("FFFFFF");
        label.fontScale(0.5f);
        label.align(Align.center);
        label.name("lb");
        boxLayout.children(box, label);
        boxLayout.setFill(1);
        boxLayout.align(Align.center);
        boxLayout.touchable(false);
        boxPanel = (HudGroup) boxLayout.build();
        boxImage = boxPanel.find("box",Image.class);
        textLabel = boxPanel.find("lb",Label.class);

        spotlight = new ShapeMaskImage((int) this.getWidth(), (int) this.getHeight());

        // The overlay's own area takes no touches, only its children do; the hand and the message
        // box are built untouchable.
        this.setTouchable(Touchable.childrenOnly);
        GameApp.getEventBus().register("tutorialHandler",this);
    }

    @Override
    public void onEvent(int type, int value, Object object) {
        // After reset, expectedType is 0, so type 0 events pass this check but match no case
        // below.
        if(type != expectedType){
            return;
        }
        switch (type){
            case -1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            {   progressCount += 1;
                if(progressCount >= targetCount){
                    reset();
                    GameApp.getSession().profile.step_tutorial += 1;
                    TutorialController.getInstance().advance();
                }
                break;
            }
            case 1:
            {
                // Type 1 ignores the event's value and compares the profile's money, parsed as a
                // BigDecimal, with targetCount. For example, money "150" against a count of 100
                // completes the step. A money string that cannot be parsed throws
                // NumberFormatException.
                if(new BigDecimal(GameApp.getSession().profile.money).compareTo(BigDecimal.valueOf(targetCount)) >= 0){
                    // reset runs before advance, so a step that advance starts is not cleared by
                    // this reset.
                    reset();
                    GameApp.getSession().profile.step_tutorial += 1;
                    TutorialController.getInstance().advance();
                }
                break;
            }
        }
    }

    /**
     * Moves the hand from its current spot through the path from index 1, one second per point
     * with sine easing. After the last point it fades out over 0.05 seconds, jumps to point 0,
     * waits 0.5 seconds, sets alpha to 0.5 and starts again from index 1. The loop ends only when
     * the hand's actions are cleared.
     */
    private void animateHandPath(ArrayList<Vector2> path, int index) {
        if(index == path.size()){
            handImage.addAction(Actions.sequence(
                Actions.alpha(0f,0.05f),
                Actions.run(() -> {
                    handImage.setPosition(path.get(0).x,path.get(0).y);
                }),
                Actions.delay(0.5f,Actions.run(() ->{
                    handImage.getColor().a = 0.5f;
                    animateHandPath(path,1);
                }))
            ));
        }else{
            handImage.addAction(Actions.sequence(
                Actions.moveTo(path.get(index).x,path.get(index).y,1f,Interpolation.sine),
                Actions.run(() -> {
                    animateHandPath(path,index + 1);
                })
            ));
        }
    }

    /**
     * addActor takes the actor out of its current parent, so it now draws in this overlay, and
     * startPos is in overlay coordinates. sourceGroup, not the actor's old parent, is where reset
     * puts it back. A null actor leaves the previous highlight fields unchanged.
     */
    private void highlightActor(Actor actor,Vector2 startPos, Action action,EventListener listener, Group sourceGroup) {
        if (actor == null) return;

        highlightedActor = actor;
        originalParent = sourceGroup;

        addActor(actor);

        if(startPos != null) actor.setPosition(startPos.x,startPos.y);

        if(action != null) actor.addAction(action);
        if(listener != null) actor.addListener(listener);
    }

    /**
     * The x and y given are the box's center, and the text wraps inside the box width minus 20 and
     * is centered in the box.
     */
    private void showMessage(float x, float y, float width,float height, String message){
        addActor(boxPanel);

        boxPanel.setSize(width,height);
        boxPanel.setPosition(x,y,Align.center);

        boxImage.setSize(width,height);

        textLabel.setText(message);
        textLabel.setWrap(true);
        textLabel.setWidth(width - 20);
        textLabel.setPosition(boxPanel.getWidth() / 2,boxPanel.getHeight() / 2,Align.center);
    }

    /**
     * Setting y minus the hand's height puts its top edge at y. The hand draws in the given group
     * if there is one, otherwise in the overlay. Clearing first stops an earlier pulse or path
     * loop from stacking with the new one.
     */
    private void showHand(float x, float y, float rotation, ArrayList<Vector2> path,Group group){
        if(group != null){
            group.addActor(this.handImage);
        }else{
            addActor(this.handImage);
        }
        this.handImage.clearActions();

        this.handImage.setPosition(x,y - this.handImage.getHeight());
        this.handImage.setRotation(rotation);
        this.handImage.getColor().a = 1f;
        this.handImage.setScale(0.6f);
        if(path == null){
            // With no path, the hand pulses between scale 0.6 and 0.5, one second per cycle.
            this.handImage.addAction(Actions.forever(Actions.sequence(
                    Actions.scaleBy(-0.1f,-0.1f,0.5f),
                    Actions.scaleBy(0.1f,0.1f,0.5f)
            )));
        }else{
            this.handImage.getColor().a = 0.5f;
            // The delayed start is added to the overlay, not to the hand, so only the overlay's
            // clearActions in reset can cancel it before it runs.
            addAction(Actions.delay(0.2f,Actions.run(() -> animateHandPath(path,1))));
        }
    }

    private void showSpotlight(Array<Shape2D> shapes) {
        addActor(spotlight);
        spotlight.clear();
        spotlight.setShapes(shapes);
    }

    //call step
    public void startStep(TutorialStep step) {
        TutorialArrow arrow = step.arrow;
        Reward goal = step.goal;
        TutorialMessage message = step.message;
        TutorialTarget target = step.target;

        expectedType = goal.eventType;
        targetCount = goal.count;

        // The goal fields take effect at once, so matching events count during this delay of
        // step.delay seconds. Later additions draw on top, in the order spotlight, target, hand,
        // message.
        this.addAction(Actions.delay(step.delay,Actions.run(() ->{
            if(step.shapes != null) showSpotlight(step.shapes);
            if(target != null) highlightActor(target.actor,target.position,target.action,target.listener,target.group);
            if(arrow != null) showHand(arrow.x, arrow.y, arrow.angle, arrow.points, step.group);
            if(message != null) showMessage(message.position.x,message.position.y,message.width,message.height,message.text);
        })));
    }

    //reset step
    public void reset() {
        progressCount = 0;
        expectedType = 0;
        targetCount = 0;

        // Cancels the step's display if its delay is still pending.
        clearActions();
        handImage.clearActions();
        if (handImage.getParent() != null) {
            handImage.getParent().removeActor(handImage);
        } else {
            removeActor(handImage);
        }

        removeActor(boxPanel);
        removeActor(spotlight);

        // Cleared once put back, so a later reset does not add the same actor to that group again.
        if (originalParent != null && highlightedActor != null) {
            originalParent.addActor(highlightedActor);
            highlightedActor = null;
        }
    }
}
