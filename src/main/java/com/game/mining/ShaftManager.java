/*
 * Keeps shafts by id and turns board events into Shaft stage changes, echoing each new rate back
 * to the board as the event's extra. It relays gold a shaft collected to the elevator as
 * "shafts.moveNextShaft" and lowers a shaft's gold when the elevator reports taking some.
 */
package com.game.mining;

import com.badlogic.gdx.utils.IntMap;
import com.game.GameApp;
import com.game.board.EventListener;
import com.game.board.state.MineManager;

import java.math.BigDecimal;
import java.math.MathContext;

public class ShaftManager implements EventListener {
    IntMap<Shaft> shafts;

    public ShaftManager() {
        shafts = new IntMap<>();
    }

    /**
     * Returns the live map, not a copy, so entries added through it are seen by onEvent.
     */
    public IntMap<Shaft> getShafts() {
        return shafts;
    }

    public BigDecimal getTotalGold() {
        BigDecimal totalGold = new BigDecimal("0");

        for (IntMap.Entry<Shaft> entry : shafts) {
            // Only shafts whose getSManager value is nonzero count; DECIMAL32 addition rounds each
            // sum to 7 significant digits, and an empty map gives 0.
            if (GameApp.getSession().playData.getSManager(entry.value.shaftId) != 0)
                totalGold = totalGold.add(entry.value.getTripGold(), MathContext.DECIMAL32);
        }
        return totalGold;
    }

    @Override
    public void onEvent(String type, int id, BigDecimal value, Object data) {
        // Looked up once before the switch; for an unknown id shaft is null, so shaft events are
        // ignored but "shaft.getGold" is still relayed.
        Shaft shaft = shafts.get(id);
        switch (type) {
            case "board.shaft_moveToLoadArea":
                if(shaft != null) {
                    shaft.startMoveToLoad();
                    MineManager.getInstance().handlers.dispatch("boardHandler", "shafts.moveToLoadArea", id, null, shaft.rate);
                }
                break;
            case "board.shaft_moveToMineArea":
                if(shaft != null){
                    shaft.collectYield();
                    MineManager.getInstance().handlers.dispatch("boardHandler", "shafts.moveToMineArea",id,null,shaft.rate);
                }
                break;
            case "board.shaft_wake":
                if(shaft != null){
                    shaft.startMining();
                    MineManager.getInstance().handlers.dispatch("boardHandler", "shafts.wake",id,null,shaft.rate);
                }
                break;
            case "shaft.getGold":
                MineManager.getInstance().handlers.dispatch("elevatorHandler", "shafts.moveNextShaft",id,value,null);
                break;
            case "elevator.updateGold":
                if(shaft != null) {
                    shaft.setShaftGold(shaft.shaftGold.subtract(value));
                }
                break;
        }
    }

}
