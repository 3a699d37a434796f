/*
 * Tracks the gold waiting in each mine shaft and drives an elevator that visits the shafts in
 * index order, loads gold up to a capacity, and carries it up to the warehouse. Board events reach
 * onEvent to register shafts and credit their gold. The caller then steps the elevator through
 * loadNextGold, onShaftFilled and onReachWarehouse, reading state and delay after each call to
 * learn the next phase and how long it lasts. Index 0 in shaftMap is a placeholder, so trips start
 * at shaft 1. Each step reports back through dispatches to the shaft, board and warehouse
 * handlers.
 */
package com.game.elevator;

import com.badlogic.gdx.utils.IntMap;
import com.game.board.BoardListener;
import com.game.board.model.BoardModel;

import java.math.BigDecimal;
import java.math.MathContext;

public class ElevatorController implements BoardListener {
	
	/**
	 * Shared zero used by every compareTo check and as the value pendingGold is reset to.
	 */
	BigDecimal zero = new BigDecimal("0");
	/**
	 * Gold credited by shafts minus gold loaded into the elevator; startIfGold begins a trip only
	 * while this is positive.
	 */
	BigDecimal totalGold;
	/**
	 * Gold in the elevator; loading never pushes it past capacity, and onReachWarehouse empties
	 * it.
	 */
	BigDecimal pendingGold;
	BigDecimal warehouseGold;
	
	BigDecimal price;
	/**
	 * Set by loadNextGold and consumed by onShaftFilled; it starts at zero, so an onShaftFilled
	 * before any load moves nothing.
	 */
	BigDecimal loadAmount = new BigDecimal("0");
	BigDecimal capacity;
	IntMap<BigDecimal> shaftMap;
	
	/**
	 * Phase read by the caller: idle, loadGold, continueLoad, moveNextShaft or moveUp.
	 */
	public String state = "idle";
	/**
	 * Length of the current phase; startIfGold sets -1 when there is nothing to fetch.
	 */
	public float delay;
	int shaftIndex;
	float speed;
	float interval;
	float speedMultiplier;
	
	public ElevatorController(float speed, BigDecimal price, BigDecimal capacity, float interval) {
		this.speed = speed;
		this.price = price;
		this.capacity = capacity;
		this.interval = interval;
		
		shaftMap = new IntMap<BigDecimal>();
		shaftMap.put(0, new BigDecimal("0"));
		shaftIndex = 0;
		
		pendingGold = new BigDecimal("0");
		warehouseGold = new BigDecimal("0");
		totalGold = new BigDecimal("0");
		capacity.divide(BigDecimal.valueOf(6), MathContext.DECIMAL32);
		speedMultiplier = 1;
	}
	
	
	//Controller
	float timeFor(BigDecimal gold) {
		// Load time grows with the amount: gold 30 at price 10 gives 3 times speedMultiplier.
		// DECIMAL32 rounds to 7 digits, so a non-terminating quotient does not throw.
		return gold.divide(price, MathContext.DECIMAL32).floatValue() * speedMultiplier;
	}
	
	float shaftTime() {
		return speed * speedMultiplier * interval ;
	}
	
	float elevatorTime() {
		// Return time grows with depth: at shaft 3 with speed 2, interval 0.5 and multiplier 1 it
		// is 3.
		return shaftIndex * speed * speedMultiplier * interval;
	}
	
	@Override
	public void onEvent(String key, int index, BigDecimal value, Object extra) {
		switch (key) {
		case "shafts.newShaft" :
			// Re-registering an existing index resets that shaft's gold to zero.
			shaftMap.put(index, new BigDecimal("0"));
			break;
		case "shafts.moveNextShaft" :
			if (value != null) {
				totalGold = totalGold.add(value);
				// The index must already be registered through shafts.newShaft, since get returns
				// null otherwise.
				BigDecimal gold = shaftMap.get(index).add(value);
				shaftMap.put(index, gold);
			}
			break;
		case "warehouse.updateGold" : 
			// The value is the amount the warehouse accepted.
			warehouseGold = warehouseGold.subtract(value);
			break;
		}
		
	}
	
	/**
	 * Ends a loadGold phase by moving loadAmount from the shaft into the elevator, then picks the
	 * next phase.
	 */
	public void onShaftFilled() {
		BigDecimal shaftGold = getShaftGold(shaftIndex);
		shaftGold = shaftGold.subtract(loadAmount);
		pendingGold = pendingGold.add(loadAmount);
		shaftMap.put(shaftIndex, shaftGold);
		totalGold = totalGold.subtract(loadAmount);
		boolean hasReduceGold = loadAmount.compareTo(zero) > 0;
		
		// ShaftRegistry subtracts this amount from the matching MineShaft.
		BoardModel.getInstance().dispatcher.dispatch("shaftHandler", "elevator.updateGold", shaftIndex, loadAmount, null);
		BoardModel.getInstance().dispatcher.dispatch("boardHandler", "elevator.updateGold", shaftIndex, pendingGold, hasReduceGold);
		// Stays at the same shaft while it still holds gold and the elevator has room.
		if (shaftGold.compareTo(zero) > 0 && pendingGold.compareTo(capacity) < 0) {
			state = "continueLoad";
			loadNextGold();
		}
		else if (shaftIndex == getLastShaftIndex() || pendingGold.compareTo(capacity) == 0) {
			state = "moveUp";
			delay = elevatorTime();
			BoardModel.getInstance().dispatcher.dispatch("boardHandler", "elevator.full", shaftIndex, pendingGold, null);
		}
		else {
			state = "moveNextShaft";
			shaftIndex+=1;
			delay = shaftTime();
		}
	}
	
	/**
	 * Picks the next action at the current shaft. An empty shaft sends the elevator onward or up;
	 * otherwise it loads the smaller of the shaft gold and the remaining room. With pending 70,
	 * shaft 50 and capacity 100, it loads 30.
	 */
	public void loadNextGold() {
		BigDecimal shaftGold = getShaftGold(shaftIndex);
		if (shaftGold.compareTo(zero) == 0) {
			if (shaftIndex == getLastShaftIndex()) {
				state = "moveUp";
				delay = elevatorTime();
			}
			else {
				state = "moveNextShaft";
				shaftIndex += 1;
				delay = shaftTime();
			}
		}
		else {
			state = "loadGold";
			BigDecimal amount = (pendingGold.add(shaftGold).compareTo(capacity) > 0 ) ? capacity.subtract(pendingGold) : shaftGold;
			loadAmount = amount;
			delay = timeFor(amount);
		}
	}

	/**
	 * Delivers the load and resets to shaft 1 for the next trip. Warehouse takes the dispatched
	 * running total as its pendingGold.
	 */
	public void onReachWarehouse() {
		warehouseGold = warehouseGold.add(pendingGold);
		pendingGold = zero;
		shaftIndex = 1;
		
		BoardModel.getInstance().dispatcher.dispatch("warehouseHandler", "elevator.updateGold", 0, warehouseGold, null);
		BoardModel.getInstance().dispatcher.dispatch("boardHandler", "elevator.updateTotalGold", 0, warehouseGold, null);
	}
	
	BigDecimal getShaftGold(int shaftIndex) {
		// An unregistered index reads as zero.
		return shaftMap.get(shaftIndex, zero);
	}
	
	
	//Getter Setter
	public BigDecimal getCapacity() {
		return capacity;
	}


	int getLastShaftIndex() {
		// The count includes placeholder 0, so shafts 1 to 3 give 4 entries and last index 3; keys
		// must have no gaps.
		return shaftMap.size - 1;
	}
	
	public int getShaftIndex() {
		return shaftIndex;
	}

	public BigDecimal getPrice() {
		return price;
	}
	
	public float getSpeed() {
		return speed;
	}
	
	public void startIfGold() {
		if (totalGold.compareTo(zero) > 0) {
			shaftIndex = 1;
			state = "moveNextShaft";
			delay = shaftTime();
		} else delay = -1;
	}

	/**
	 * Only delays computed after this call use the new value.
	 */
	public void setSpeedMultiplier(float multiplier) {
		this.speedMultiplier = multiplier;
	}

	public void setConfig(float speed, BigDecimal price, BigDecimal capacity) {
		this.speed = speed;
		this.price = price;
		this.capacity = capacity;
		capacity.divide(BigDecimal.valueOf(6), MathContext.DECIMAL32);
	}



	

}
