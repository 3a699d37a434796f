/*
 * Models one mine shaft that mines a fixed yield per cycle, holds its mined gold, and supplies
 * timer lengths for its worker. ShaftRegistry calls startTimer, resetTimer and collect as board
 * events arrive. collect adds one yield and announces it. Elevator withdrawals come back through
 * setGold. All timings scale with speed and speedMultiplier.
 */
package com.game.elevator;

import com.game.board.model.BoardModel;

import java.math.BigDecimal;
import java.math.MathContext;

public class MineShaft {
	int shaftIndex;
	BigDecimal gold;
	BigDecimal maxGold;
	/**
	 * One sixth of goldPerCycle, recomputed wherever goldPerCycle changes; ShaftRegistry sums it.
	 */
	BigDecimal goldStep;
	BigDecimal goldPerCycle;
	float multiplier; 
	float speed;
	float speedMultiplier;
	float baseTime;
	/**
	 * Last duration set by startTimer, collect or resetTimer; ShaftRegistry sends it to the board
	 * as event data.
	 */
	float timer; 
	
	public MineShaft (int shaftIndex, float baseTime, BigDecimal maxGold, BigDecimal yieldCycle, float multiplier, float speed) {
		this.shaftIndex = shaftIndex;
		// Stored unscaled, as configure stores them: getDelay applies speed and getYield applies
		// multiplier.
		this.baseTime = baseTime;
		this.maxGold = maxGold;
		this.goldPerCycle = yieldCycle;
		this.multiplier = multiplier;
		this.speed = speed;
		this.goldStep = goldPerCycle.divide(BigDecimal.valueOf(6), MathContext.DECIMAL32);
		gold = new BigDecimal("0");
		speedMultiplier = 1;
	}
	
	public float computeTime() {
		// Yield as a fraction of maxGold, scaled: 10 over 100 with speed 2 and multiplier 1 gives
		// 0.2.
		return goldPerCycle.divide(maxGold, MathContext.DECIMAL32).floatValue() * speed * speedMultiplier ;
	}
	
	public float getDelay() {
		// The added 1 keeps the delay at least 1 when baseTime is 0. With baseTime 3, speed 2 and
		// multiplier 1 it gives 7.
		return baseTime *  speed * speedMultiplier + 1;
	}
	
	public BigDecimal getYield() {
		return goldPerCycle.multiply(BigDecimal.valueOf(multiplier));
	}
	
	//getter setter
	public BigDecimal getMaxGold() {
		return maxGold;
	}
	
	/**
	 * Replaces the gold rather than adding to it, then refreshes the board.
	 */
	public void setGold(BigDecimal newGold) {
		gold = newGold;
		BoardModel.getInstance().dispatcher.dispatch("boardHandler", "shaft.updateGold", shaftIndex, gold, null);
	} 
	
	public float getBaseTime() {
		return baseTime;
	}

	public BigDecimal getGoldStep() {
		return goldStep;
	}
	
	public void setSpeedMultiplier(float multiplier) {
		this.speedMultiplier  = multiplier;
	}

	public void startTimer() {
		this.timer = getDelay();
	}
	
	public void collect() {
		gold = gold.add(getYield());		
		this.timer = getDelay();
		// ShaftRegistry forwards this to the elevator, which adds the yield to that shaft's tally.
		BoardModel.getInstance().dispatcher.dispatch("shaftHandler", "shaft.getGold", shaftIndex, getYield(), null);
		BoardModel.getInstance().dispatcher.dispatch("boardHandler", "shaft.updateGold", shaftIndex, gold, null);
	}

	
	public void resetTimer() {
		this.timer = computeTime();
	}

	/**
	 * Leaves gold, speed and multiplier as they are.
	 */
	public void configure(float baseTime, BigDecimal maxGold, BigDecimal yieldCycle) {
		this.baseTime = baseTime;
		this.maxGold = maxGold;
		this.goldPerCycle = yieldCycle;
		this.goldStep = goldPerCycle.divide(BigDecimal.valueOf(6), MathContext.DECIMAL32);
		
	}
}
