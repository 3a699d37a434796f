/*
 * Moves gold waiting at the elevator into a carrier load, capped at capacity, and banks it in
 * totalGold, reporting each change through MineManager's handlers. The state names follow the
 * cycle tryStartMoving, loadGold, moveToWarehouse, depositGold. Each method sets state and
 * currentRate but never checks them, so keeping that order is up to the caller.
 */
package com.game.mining;

import com.game.board.EventListener;
import com.game.board.state.MineManager;

import java.math.BigDecimal;
import java.math.MathContext;

public class Carrier implements EventListener {
    float baseRate;
    BigDecimal loadUnit;
    BigDecimal capacity;
    
    BigDecimal pendingGold; // gold waiting in elevator for carrier pickup
    BigDecimal totalGold;
    BigDecimal carriedGold;
    BigDecimal tripLimit;
    BigDecimal zero = new BigDecimal("0");
    float multiplier;
    float speedFactor;
    /**
     * Holds the figure for the stage just begun: calculateSpeed when moving, calculateLoadTime
     * when loading, or -1 when tryStartMoving finds nothing pending.
     */
    public float currentRate;
    public String state;

    public Carrier(float baseRate, BigDecimal loadUnit, BigDecimal capacity , String totalGoldString, float multiplier) {
        state = "idle";
        this.baseRate = baseRate;
        this.loadUnit = loadUnit;
        this.capacity = capacity;
        this.multiplier = multiplier;

        this.pendingGold = new BigDecimal("0");
        this.totalGold = new BigDecimal(totalGoldString);
        this.carriedGold = new BigDecimal("0");
        // DECIMAL32 keeps 7 significant digits, so a capacity of 100 gives a tripLimit of
        // 16.66667.
        this.tripLimit = this.capacity.divide(BigDecimal.valueOf(6),  MathContext.DECIMAL32);
        speedFactor = 1;
    }

    /**
     * For example, 50 gold with loadUnit 10, speedFactor 1 and multiplier 2 gives 10; a zero
     * loadUnit makes divide throw ArithmeticException.
     */
    float calculateLoadTime(BigDecimal gold){
        BigDecimal x = gold.divide(loadUnit,  MathContext.DECIMAL32);
        return x.floatValue() * speedFactor * multiplier;
    }

    /**
     * The + 1 keeps the result at least 1 for non-negative factors; baseRate 2, multiplier 1.5 and
     * speedFactor 1 give 4.
     */
    float calculateSpeed() {
        return baseRate * multiplier * speedFactor + 1;
    }

    @Override
    public void onEvent(String type, int id, BigDecimal value, Object extra) {
        switch (type) {
            case "elevator.updateGold":

                // The value replaces pendingGold rather than adding to it, so each event must
                // carry the whole amount waiting.
                pendingGold = value;
                break;

        }
    }
    public BigDecimal getCapacity(){
        return capacity;
    }
    public BigDecimal getLoadUnit(){
        return loadUnit;
    }
    public float getBaseRate(){
        return baseRate;
    }
    public BigDecimal getTotalGold(){return totalGold;}

    public void moveToWarehouse(){
        state = "moveToWarehouse";

        BigDecimal valueAfter = carriedGold.add(pendingGold);
        BigDecimal movedGold = pendingGold;
        // With capacity 100, carriedGold 30 and pendingGold 90 the sum 120 overflows, so 70 moves,
        // carriedGold reaches 100 and 20 stays pending.
        if(valueAfter.compareTo(capacity) > 0){
            // set some elevator gold still pending
            movedGold = capacity.subtract(carriedGold);
            carriedGold = carriedGold.add(movedGold);

        }else
            carriedGold = carriedGold.add(pendingGold);
        pendingGold = pendingGold.subtract(movedGold);
        MineManager.getInstance().handlers.dispatch("elevatorHandler", "warehouse.updateGold",0,movedGold,null);
        MineManager.getInstance().handlers.dispatch("boardHandler", "warehouse.updateGold",0,carriedGold,null);
        MineManager.getInstance().handlers.dispatch("boardHandler", "warehouse.updateElevatorGold",0,pendingGold,null);

        currentRate = calculateSpeed();
    }

    /**
     * Uses the same capped amount as moveToWarehouse, but only to time the load; no gold moves
     * here.
     */
    public void loadGold(){
        state = "loadGold";

        //set how much more can fit
        BigDecimal moveGold = pendingGold;
        BigDecimal valueAfter = carriedGold.add(pendingGold);
        if(valueAfter.compareTo(capacity) > 0)
            moveGold = capacity.subtract(carriedGold);

        currentRate = calculateLoadTime(moveGold);

    }

    public void depositGold(){
        this.state = "idle";
        totalGold = totalGold.add(carriedGold);
        carriedGold = zero;
        MineManager.getInstance().handlers.dispatch("boardHandler", "warehouse.updateTotalGold",0,totalGold,null);
    }

    public void setSpeedFactor(float speed) {
        speedFactor = speed;
    }

    public void setTotalGold(BigDecimal gold) {
        totalGold = gold;
    }

    public void upgrade(float rate, BigDecimal loadUnit, BigDecimal capacity) {
        this.baseRate = rate;
        this.loadUnit = loadUnit;
        this.capacity = capacity;
        this.tripLimit = this.capacity.divide(BigDecimal.valueOf(6),  MathContext.DECIMAL32);
    }

    public void tryStartMoving() {
        if(pendingGold.compareTo(zero) > 0) {
            this.state = "moveToElevator";
            currentRate = calculateSpeed();
        } else {
            // With nothing pending, state is left as it was and -1 marks that no trip started.
            currentRate = -1f;
        }
    }
}
