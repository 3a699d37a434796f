/*
 * Holds one manager entry. The empty constructor lets the reflection-based JSON reader create
 * instances, and the other constructor sets all six fields.
 */
package com.core.model.loader;

public class Manager {
    public String BusinessId;
    public int Cost;
    public int CostExp;
    public String ProfitType;
    public float ProfitValue;
    public int LevelReq;

    public Manager(){

    }
    public Manager(String businessId, int cost, int costExp, String profitType, float profitValue,
                   int levelReq){
        BusinessId = businessId;
        Cost = cost;
        CostExp = costExp;
        ProfitType = profitType;
        ProfitValue = profitValue;
        LevelReq = levelReq;
    }
}
