package com.game.board;

import com.badlogic.gdx.utils.ObjectMap;

import java.math.BigDecimal;

/**
 * Routes events by handler name. Each name holds one listener, and registering again replaces it.
 */
public class EventRouter {
    ObjectMap<String, EventListener> handlers = new ObjectMap<>();

    public void dispatch(String event, String direction, int shaftId, BigDecimal amount, Object data) {
        EventListener listener = this.handlers.get(event);
        // Events sent to a name nobody registered are dropped silently.
        if (listener == null) {
            return;
        }
        listener.onEvent(direction, shaftId, amount, data);
    }

    public void register(String event, EventListener listener) {
        this.handlers.put(event, listener);
    }
}
