package com.game.board;

import java.math.BigDecimal;

/**
 * Arguments arrive in dispatch order: action, shaft id, amount, data.
 */
public interface EventListener {
    void onEvent(String action, int shaftId, BigDecimal amount, Object data);
}
