package com.core.utils.hud;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.ObjectMap;
import com.core.utils.hud.skin.ActorEventListener;

/**
 * Root of the HUD. Besides the names it resolves (see HudGroup), it keeps event handlers by name
 * and routes clicks and events to them. Both maps outlive clearChildren().
 */
public class Hud extends HudGroup {
    private final ObjectMap<String, ActorEventListener> handlers = new ObjectMap<>();

    public Hud(float width, float height) {
        super(width, height);
    }

    public void registerHandler(String name, ActorEventListener handler) {
        handlers.put(name, handler);
    }

    /**
     * A tap on the actor at the path then sends the event to the handler, with that actor as the
     * source.
     */
    public void bindClick(String path, final String handler, final String event, final int value, final Object data) {
        final Actor actor = find(path, Actor.class);
        actor.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent e, float x, float y) {
                send(actor, handler, event, value, data);
            }
        });
    }

    public void sendEvent(String handler, String event, int value, Object data) {
        send(null, handler, event, value, data);
    }

    /**
     * Events for a handler name nobody registered are dropped.
     */
    private void send(Actor source, String handler, String event, int value, Object data) {
        ActorEventListener listener = handlers.get(handler);
        if (listener != null) listener.handleEvent(source, event, value, data);
    }

    /**
     * Adds the actor as a direct child at draw position layer (its z-index).
     */
    public void addToLayer(Actor actor, int layer) {
        addActor(actor);
        actor.setZIndex(layer);
    }
}
