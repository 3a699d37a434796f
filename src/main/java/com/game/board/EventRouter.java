/*
 * Routes events by handler name to one EventListener each; registering a name again replaces its
 * listener, and dispatching to an unregistered name does nothing.
 */
package com.game.board;

import com.badlogic.gdx.utils.ObjectMap;

import java.math.BigDecimal;

public class EventRouter {
    ObjectMap<String, EventListener> handlers = new ObjectMap<>();

    public void dispatch(String handlerName, String action, int shaftId, BigDecimal amount, Object data) {
        EventListener listener = this.handlers.get(handlerName);
        if (listener == null) {
            return;
        }
        listener.onEvent(action, shaftId, amount, data);
    }

    public void register(String handlerName, EventListener listener) {
        this.handlers.put(handlerName, listener);
    }
}
