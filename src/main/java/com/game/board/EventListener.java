package com.game.board;

import java.math.BigDecimal;

/**
 * Arguments arrive in dispatch order: direction, shaft id, amount, data.
 */
public interface EventListener {
    void onEvent(String str, int i, BigDecimal bigDecimal, Object obj);
}
