/*
 * Models the top stage. Gold reported by the elevator arrives as pendingGold, unloadToElevator
 * moves it into warehouseGold up to capacity, and transferToWarehouse banks warehouseGold into
 * totalGold. After computeDelay, unloadToElevator or startIfGold, the caller reads delay. The
 * accepted amount is sent back as warehouse.updateGold, so ElevatorController lowers its own
 * tally.
 */
package com.game.elevator;

import com.game.board.BoardListener;
import com.game.board.model.BoardModel;

import java.math.BigDecimal;
import java.math.MathContext;

public class Warehouse implements BoardListener{
	
	BigDecimal zero = new BigDecimal("0");
	BigDecimal price;
	BigDecimal pendingGold;
	BigDecimal warehouseGold;
	/**
	 * Banked gold. It starts from the constructor's gold string, and new BigDecimal throws
	 * NumberFormatException if that string is not a decimal number.
	 */
	BigDecimal totalGold;
	BigDecimal capacity;
	public float delay;
	
	float speed;
	float multiplier;
	float speedMultiplier;
	
	public Warehouse(float speed, BigDecimal price, BigDecimal capacity, String gold, float multiplier) {
		this.speed = speed;
		this.price = price;
		this.capacity = capacity;
		this.multiplier = multiplier;
		
		pendingGold = new BigDecimal("0");
		totalGold = new BigDecimal(gold);
		warehouseGold = new BigDecimal("0");
		capacity.divide(BigDecimal.valueOf(6), MathContext.DECIMAL32);
		speedMultiplier= 1;
	}
	
	//Controller
	float timeFor(BigDecimal gold) {
		return gold.divide(price, MathContext.DECIMAL32).floatValue() * speedMultiplier * multiplier;
	}
	
	float computeTimeBase() {
		// The added 1 keeps the duration at least 1 when speed is 0.
		return speed * multiplier * speedMultiplier + 1;
	}
	
	@Override
	public void onEvent(String key, int index, BigDecimal value, Object extra) {
		switch (key) {
		case "elevator.updateGold" : 
			// The elevator sends its running total, so the value replaces pendingGold instead of
			// adding to it.
			pendingGold = value;
			break;
		}
	}
	
	/**
	 * Moves as much pending gold as capacity allows. With capacity 100, warehouseGold 80 and
	 * pending 50, the total is 130, so 20 moves, warehouseGold becomes 100 and 30 stays pending.
	 */
	public void unloadToElevator() {
		BigDecimal totalGold = warehouseGold.add(pendingGold);
		BigDecimal increaseGold = pendingGold;
		if (totalGold.compareTo(capacity) > 0) {
			increaseGold = capacity.subtract(warehouseGold);
			warehouseGold = warehouseGold.add(increaseGold);
		}
		else warehouseGold = warehouseGold.add(pendingGold);
		
		pendingGold = pendingGold.subtract(increaseGold);

		BoardModel.getInstance().dispatcher.dispatch("elevatorHandler", "warehouse.updateGold", 0, increaseGold, null);
		BoardModel.getInstance().dispatcher.dispatch("boardHandler", "warehouse.updateGold", 0, warehouseGold, null);
		BoardModel.getInstance().dispatcher.dispatch("boardHandler", "warehouse.updateElevatorGold", 0, pendingGold, null);
		delay = computeTimeBase();
	}
	
	/**
	 * Uses the same capping as unloadToElevator without changing state, so the delay matches the
	 * amount that will move.
	 */
	public void computeDelay() {
		BigDecimal totalGold = warehouseGold.add(pendingGold);
		BigDecimal increaseGold = pendingGold;
		if (totalGold.compareTo(capacity) > 0) increaseGold = capacity.subtract(warehouseGold);
		
		delay =  timeFor(increaseGold);
	}
	
	/**
	 * Empties warehouseGold into the banked total.
	 */
	public void transferToWarehouse() {
		totalGold = totalGold.add(warehouseGold);
		warehouseGold = zero;

		BoardModel.getInstance().dispatcher.dispatch("boardHandler", "warehouse.updateTotalGold", 0, totalGold, null); 
	}

	//Getter Setter 
	public BigDecimal getCapacity() {
		return capacity;
	}
	
	public BigDecimal getPrice() {
		return price;
	}
	
	public float getSpeed() {
		return speed;
	}
	
	public BigDecimal getTotalGold() {
		return totalGold;
	}
	
	public void startIfGold() {
		// A delay of -1 means there is nothing to unload.
		if (pendingGold.compareTo(zero) > 0) delay = computeTimeBase();
		else delay = -1;
	}

	public void setSpeedMultiplier(float multiplier) {
		this.speedMultiplier = multiplier;
	}
	
	public void setTotalGold(BigDecimal totalGold) {
		this.totalGold = totalGold;		
	}

	public void configure(float speed, BigDecimal price, BigDecimal capacity) {
		this.speed = speed;
		this.price = price;
		this.capacity = capacity;
		capacity.divide(BigDecimal.valueOf(6), MathContext.DECIMAL32);
	}


}
