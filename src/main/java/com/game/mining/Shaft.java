/*
 * Runs one shaft's cycle of mining, moving to the load area and returning, storing each stage's
 * figure in rate and keeping the gold collected in shaftGold. collectYield adds one yield,
 * announces it with "shaft.getGold" and sends the new total to the board. Outside code lowers that
 * total through setShaftGold.
 */
package com.game.mining;

import com.game.board.state.MineManager;

import java.math.BigDecimal;
import java.math.MathContext;

public class Shaft {
    int shaftId;
    float baseOutput;
    BigDecimal mineYield;
    BigDecimal loadAmount;
    float multiplier;
    float yieldFactor;
    float speedFactor;

    float rate;

    String stage; // "sleeping", "moveToLoadArea", "moveToMineArea", "mining"

    BigDecimal shaftGold;
    BigDecimal tripGold;

    public Shaft(int shaftId, float baseOutput, BigDecimal loadAmount, BigDecimal mineYield, float yieldFactor, float multiplier) {
        stage = "sleeping";
        this.shaftId = shaftId;
        // Stored unscaled, as upgrade stores them: moveDuration applies multiplier and getYield
        // applies yieldFactor. For example, baseOutput 2 and multiplier 1.5 move in 2 * 1.5 + 1 = 4.
        this.baseOutput = baseOutput;
        this.loadAmount = loadAmount;
        this.mineYield = mineYield;
        this.yieldFactor = yieldFactor;
        this.multiplier = multiplier;
        // mineYield / 6 at 7 significant digits, so a mineYield of 60 gives a tripGold of 10.
        this.tripGold = this.mineYield.divide(BigDecimal.valueOf(6),  MathContext.DECIMAL32);
        shaftGold = new BigDecimal("0");
        speedFactor = 1;
    }

    /**
     * A mineYield of 60 over a loadAmount of 20, with multiplier and speedFactor at 1, gives 3; a
     * zero loadAmount makes divide throw.
     */
    public float miningDuration() {
        BigDecimal mineCount = mineYield.divide(loadAmount, MathContext.DECIMAL32);
        return mineCount.floatValue() * multiplier * speedFactor;
    }

    public float moveDuration() {
        return baseOutput * multiplier * speedFactor + 1f;
    }

    /**
     * BigDecimal.valueOf widens the float factor to double, so a factor such as 1.1f carries its
     * binary rounding into the product.
     */
    public BigDecimal getYield() {
        return mineYield.multiply(BigDecimal.valueOf(yieldFactor));
    }
    /**
     * Returns the raw mineYield, without yieldFactor.
     */
    public BigDecimal getCapacity() {
        return mineYield;
    }
    public BigDecimal getLoadAmount() {
        return loadAmount;
    }
    public float getBaseOutput(){
        return baseOutput;
    }

    public BigDecimal getTripGold() {
        return tripGold;
    }

    public void setSpeedFactor(float factor){
        speedFactor = factor;
    }

    public void setShaftGold(BigDecimal gold) {
        shaftGold = gold;
        MineManager.getInstance().handlers.dispatch("boardHandler", "shaft.updateGold",shaftId,shaftGold,null);
    }

    public void startMoveToLoad(){
        this.stage = "moveToLoadArea";
        rate = moveDuration();
    }

    public void collectYield(){
        // getYield is read twice, and both calls agree because nothing changes the fields between
        // them.
        shaftGold = shaftGold.add(getYield());
        this.stage = "moveToMineArea";
        rate = moveDuration();
        MineManager.getInstance().handlers.dispatch("shaftHandler", "shaft.getGold",shaftId,getYield(),null);
        MineManager.getInstance().handlers.dispatch("boardHandler", "shaft.updateGold",shaftId,shaftGold,null);
    }


    public void startMining() {
        this.stage = "mining";
        rate = miningDuration();
    }

    /**
     * multiplier, yieldFactor and speedFactor are kept, and tripGold follows the new mineYield.
     */
    public void upgrade(float baseOutput, BigDecimal loadAmount, BigDecimal mineYield) {
        this.baseOutput = baseOutput;
        this.loadAmount = loadAmount;
        this.mineYield = mineYield;
        this.tripGold = this.mineYield.divide(BigDecimal.valueOf(6),  MathContext.DECIMAL32);
    }
}
