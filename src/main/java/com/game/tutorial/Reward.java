/*
 * Pairs an event type with a count, which defaults to 1.
 */
package com.game.tutorial;

public class Reward {
    public int eventType;
    public int count;
    public Reward(int eventType){
        this.eventType = eventType;
        this.count = 1;
    }
    public Reward(int eventType, int count){
        this.eventType = eventType;
        this.count = count;
    }
}
