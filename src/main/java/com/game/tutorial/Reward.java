package com.game.tutorial;

/**
 * count is 1 unless given.
 */
public class Reward {
    public int amount;
    public int count;
    public Reward(int amount){
        this.amount = amount;
        this.count = 1;
    }
    public Reward(int amount, int count){
        this.amount = amount;
        this.count = count;
    }
}
