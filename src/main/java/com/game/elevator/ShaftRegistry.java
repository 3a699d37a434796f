/*
 * Keeps MineShaft instances by index and routes board events to them. Each event becomes a timer
 * change on the shaft plus a dispatch back to the board carrying the new timer. Each collected
 * yield is relayed to the elevator as shafts.moveNextShaft.
 */
package com.game.elevator;

import com.badlogic.gdx.utils.IntMap;
import com.game.GameContext;
import com.game.board.BoardListener;
import com.game.board.model.BoardModel;

import java.math.BigDecimal;
import java.math.MathContext;

public class ShaftRegistry implements BoardListener {

	IntMap<MineShaft> shafts = new IntMap<MineShaft>();

	public IntMap<MineShaft> getShafts() {
		return shafts;
	}

	/**
	 * Adds goldStep only for shafts where playData.getSManager returns non-zero; with none, the
	 * result is zero.
	 */
	public BigDecimal getTotalGold() {
		BigDecimal total = new BigDecimal("0");
		for (IntMap.Entry<MineShaft> e : shafts) {
			if (GameContext.getGame().playData.getSManager(e.value.shaftIndex) != 0) {
				total = total.add(e.value.getGoldStep(), MathContext.DECIMAL32);
			}
		}
		return total;
	}

	@Override
	public void onEvent(String key, int index, BigDecimal value, Object data) {
		// Looked up before the switch. Every case except shaft.getGold skips indexes with no
		// shaft.
		MineShaft shaft = shafts.get(index);
		switch (key) {
		case "elevator.updateGold":
			if (shaft != null)
				shaft.setGold(shaft.gold.subtract(value));
			break;
		case "board.shaft_wake":
			if (shaft != null) {
				shaft.resetTimer();
				BoardModel.getInstance().dispatcher.dispatch("boardHandler", "shafts.wake", index, null, shaft.timer);
			}
			break;
		case "board.shaft_moveToLoadArea":
			if (shaft != null) {
				shaft.startTimer();
				BoardModel.getInstance().dispatcher.dispatch("boardHandler", "shafts.moveToLoadArea", index, null, shaft.timer);
			}
			break;
		case "board.shaft_moveToMineArea":
			if (shaft != null) {
				shaft.collect();
				BoardModel.getInstance().dispatcher.dispatch("boardHandler", "shafts.moveToMineArea", index, null, shaft.timer);
			}
			break;
		case "shaft.getGold":
			// Needs no shaft; the yield goes straight to the elevator.
			BoardModel.getInstance().dispatcher.dispatch("elevatorHandler", "shafts.moveNextShaft", index, value, null);
			break;
		}
	}
}
