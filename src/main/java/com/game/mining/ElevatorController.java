/*
 * Tracks gold reported by each shaft, carries it shaft by shaft into an elevator load capped at
 * capacity, and adds each finished load to warehouseGold. pendingGold is the sum still waiting in
 * all shafts, and shaftGold holds each index's share. collectFromShaft lowers both by the lastLoad
 * that loadShaft chose, so loadShaft must run first at each stop. Each step stores the figure for
 * the next stage in rate.
 */
package com.game.mining;

import com.badlogic.gdx.utils.IntMap;
import com.game.board.EventListener;
import com.game.board.state.MineManager;

import java.math.BigDecimal;
import java.math.MathContext;

/**
 * ElevatorController — manages the mineshaft elevator cycle.
 *
 * State machine (field "state"):
 *   "idle"           → "moveNextShaft"  (startRun called while pendingGold > 0)
 *   "moveNextShaft"  → "loadGold"       (loadShaft finds gold at the current shaft)
 *   "loadGold"       → "continueLoad"   (shaft has more gold but elevator is not full)
 *   "loadGold"       → "moveNextShaft"  (shaft empty, more shafts remain)
 *   "loadGold"       → "moveUp"         (shaft empty, no more shafts OR elevator full)
 *   "continueLoad"   → "loadGold"       (loadShaft runs again)
 *   "moveUp"         → dispatches elevator.full when reached from collectFromShaft
 *
 * onEvent listens for:
 *   "shafts.newShaft"      — new shaft unlocked, add its entry to shaftGold
 *   "shafts.moveNextShaft" — a shaft produced gold, add to pendingGold
 *   "warehouse.updateGold" — gold was taken from the top of the elevator, subtract it from warehouseGold
 */
public class ElevatorController implements EventListener {
    public float rate;
    public String state;


    float goldPerSecond;
    BigDecimal loadSpeed;
    BigDecimal capacity;
    float multiplier;

    IntMap<BigDecimal> shaftGold; // accumulated gold per shaft index
    int shaftIndex;
    int startIndex = 0;
    BigDecimal elevatorGold;
    BigDecimal warehouseGold;
    BigDecimal tripCapacity;
    BigDecimal zero = new BigDecimal("0");

    float timer = 0f;
    BigDecimal pendingGold;
    BigDecimal lastLoad = new BigDecimal("0");
    float speedMultiplier;

    public ElevatorController(float goldPerSecond, BigDecimal loadSpeed, BigDecimal capacity, float multiplier) {
        state = "idle";
        this.goldPerSecond = goldPerSecond;
        this.loadSpeed = loadSpeed;
        this.capacity = capacity;
        this.multiplier = multiplier;
        shaftGold = new IntMap<>();
        // Index 0 is seeded so that getLastShaftIndex, which is size - 1, equals the highest shaft
        // id when shafts are announced as 1, 2, 3 and so on without gaps.
        shaftGold.put(0 , new BigDecimal("0"));
        shaftIndex = 0;
        elevatorGold = new BigDecimal("0");
        warehouseGold = new BigDecimal("0");
        pendingGold = new BigDecimal("0");
        tripCapacity = this.capacity.divide(BigDecimal.valueOf(6),  MathContext.DECIMAL32);
        speedMultiplier = 1f;
    }

    /**
     * Unlike nextShaftRate, multiplier is not applied: 30 gold at loadSpeed 10 with
     * speedMultiplier 1 gives 3.
     */
    float loadTime(BigDecimal gold){
        BigDecimal x = gold.divide(loadSpeed, MathContext.DECIMAL32);
        return x.floatValue() * speedMultiplier;
    }

    float nextShaftRate() {
        return this.goldPerSecond * speedMultiplier * multiplier;
    }

    @Override
    public void onEvent(String type, int shaftId, BigDecimal value, Object extra) {
        switch (type) {
            case "shafts.newShaft":
                // Announcing an id that already exists replaces its stored gold with zero without
                // touching pendingGold.
                shaftGold.put(shaftId, new BigDecimal("0"));
                break;
            case "shafts.moveNextShaft":
                if(value != null) {
                    pendingGold = pendingGold.add(value);
                    // The shaft must have been announced first; get returns null for an unknown
                    // id, and the add then throws NullPointerException.
                    BigDecimal gold = shaftGold.get(shaftId).add(value);
                    shaftGold.put(shaftId , gold);
                }
                break;
            case "warehouse.updateGold":
                // Lowers warehouseGold by the amount taken out, leaving what has been delivered
                // but not yet collected.
                warehouseGold = warehouseGold.subtract(value);
                break;
        }
    }

    float moveUpRate() {
        // Grows with the shaft index, so climbing from shaft 3 with goldPerSecond 2 and both
        // multipliers at 1 gives 6.
        return this.shaftIndex * this.goldPerSecond * speedMultiplier * multiplier;
    }

    public void collectFromShaft(){
        // Applies the amount loadShaft stored in lastLoad: the shaft and pendingGold lose it and
        // the elevator gains it.
        BigDecimal newShaftGold = getShaftGold(shaftIndex).subtract(lastLoad);
        elevatorGold = elevatorGold.add(lastLoad);
        shaftGold.put(shaftIndex, newShaftGold);

        pendingGold = this.pendingGold.subtract(lastLoad);
        // Passed to the board as extra; true only when something was actually loaded.
        boolean showSmoke = lastLoad.compareTo(zero)>0;

        MineManager.getInstance().handlers.dispatch("shaftHandler", "elevator.updateGold",shaftIndex,lastLoad,null);
        MineManager.getInstance().handlers.dispatch("boardHandler", "elevator.updateGold",shaftIndex,elevatorGold,showSmoke);

        // loadShaft runs at once and, since the shaft still holds gold, sets state to loadGold for
        // the next chunk.
        if(newShaftGold.compareTo(zero) > 0 && elevatorGold.compareTo(capacity) < 0 ) {
            state = "continueLoad";
            loadShaft();
        } else if (shaftIndex != getLastShaftIndex() && elevatorGold.compareTo(capacity) != 0){
            state = "moveNextShaft";
            shaftIndex++;
            rate = nextShaftRate();
        }else  {
            state = "moveUp";
            rate = moveUpRate();
            MineManager.getInstance().handlers.dispatch("boardHandler", "elevator.full",shaftIndex,elevatorGold,null);
        }
    }

    /**
     * Also resets shaftIndex to 1, the first shaft, ready for the next run.
     */
    public void moveToWarehouse() {
        warehouseGold = warehouseGold.add(elevatorGold);
        elevatorGold = zero;
        shaftIndex = 1;

        MineManager.getInstance().handlers.dispatch("warehouseHandler", "elevator.updateGold",0, warehouseGold,null);
        MineManager.getInstance().handlers.dispatch("boardHandler", "elevator.updateTotalGold",0, warehouseGold,null);
    }

    BigDecimal getShaftGold(int id) {
        return shaftGold.get(id, zero);
    }

    public BigDecimal getCapacity(){
        return capacity;
    }

    int getLastShaftIndex() {
        return shaftGold.size - 1;
    }

    public int getShaftIndex(){
        return shaftIndex;
    }

    public BigDecimal getLoadSpeed(){ return loadSpeed; }

    public float getGoldPerSecond(){
        return goldPerSecond;
    }

    public void loadShaft(){
        // This local variable shadows the shaftGold map, so capping it below changes only the
        // amount to load, not the stored gold.
        BigDecimal shaftGold = getShaftGold(shaftIndex);
        if (shaftGold.compareTo(zero) == 0) {
            if(shaftIndex == getLastShaftIndex()) {
                state = "moveUp";
                rate = moveUpRate();
            } else {
                state = "moveNextShaft";
                shaftIndex++;
                rate = nextShaftRate();
            }
        } else {
            state = "loadGold";
            BigDecimal sum = elevatorGold.add(shaftGold);
            // Clipped to the room left: with capacity 100, elevatorGold 80 and 50 in the shaft,
            // the elevator loads 20.
            if(sum.compareTo(capacity) > 0)
                shaftGold = capacity.subtract(elevatorGold);
            lastLoad = shaftGold;
            rate = loadTime(shaftGold);

        }
    }

    public void setSpeedMultiplier(float multiplier) {
        this.speedMultiplier = multiplier;
    }

    public void upgrade(float rate, BigDecimal loadSpeed, BigDecimal capacity) {
        this.goldPerSecond = rate;
        this.loadSpeed = loadSpeed;
        this.capacity = capacity;
        tripCapacity = this.capacity.divide(BigDecimal.valueOf(6),  MathContext.DECIMAL32);
    }

    public void startRun() {
        // Runs start at index 1, past the seeded 0 entry; with nothing pending, state stays as it
        // was and rate is set to -1.
        if (pendingGold.compareTo(zero) > 0) {
            shaftIndex = 1;
            state = "moveNextShaft";
            rate = nextShaftRate();
        } else {
            rate = -1f;
        }
    }
}
