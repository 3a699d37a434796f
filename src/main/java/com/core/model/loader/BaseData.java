/*
 * Root of the base tuning JSON: global price and product coefficients, a list of mineshaft
 * entries, and one entry each for the warehouse and the elevator.
 */
package com.core.model.loader;

import com.badlogic.gdx.utils.Array;

public class BaseData {
    public float MineProductCoef;
    public float OtherPriceCoef;
    public float OtherProductCoef;
    public float MinePriceCoef;
    public Array<Base> Mineshaft;
    public Base Warehouse;
    public Base Elevator;
    public float InvestorProfit;
    public float ManagerCooldownSkill;
    public float ManagerSkillDuration;
}
