/*
 * Holds the tuning values for one building, filled from JSON by matching field names, so the
 * capitalised names must match the keys.
 */
package com.core.model.loader;

public class Base {
    public String Id;
    public float MiningSpeed;
    public float BarrierPrice;
    public int CapacityExp;
    public float BaseCost;
    public String Product;
    public int CostExp;
    public float ManagerPrice;
    public boolean Barrier;
    public float WalkSpeed;
    public float InitCapacity;
}
