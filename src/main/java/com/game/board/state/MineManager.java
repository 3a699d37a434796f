/*
 * Builds and holds the mine's working parts: an elevator controller, a warehouse carrier and a set
 * of shafts. Each is sized from the loaded base data, the session's levels and profit values, and
 * the economy coefficients. An EventRouter maps handler names to this manager and to the three
 * parts, and each added shaft is announced to the elevator through it. Construction, reset and the
 * refresh methods share one pattern: a base config value times 10^CapacityExp, times a coefficient
 * raised to level minus one, and for elevator and warehouse also times one plus investor profit.
 */
package com.game.board.state;

import com.core.model.loader.Base;
import com.core.model.loader.BaseData;
import com.core.model.loader.LoadData;
import com.game.GameApp;
import com.game.board.EventListener;
import com.game.board.EventRouter;
import com.game.board.economy.EconomyConfig;
import com.game.mining.Carrier;
import com.game.mining.ElevatorController;
import com.game.mining.Shaft;
import com.game.mining.ShaftManager;

import java.math.BigDecimal;
import java.math.MathContext;

public class MineManager implements EventListener {
    private static MineManager instance;
    /**
     * Router shared by all parts; reset replaces its part entries, while the mineHandler entry for
     * this manager stays.
     */
    public EventRouter handlers;
    public ShaftManager shafts;
    BaseData baseData;
    public ElevatorController elevator;
    public Carrier warehouse;

    /**
     * Events routed to mineHandler end here and are ignored.
     */
    @Override
    public void onEvent(String event, int shaftId, BigDecimal profit, Object target) {
    }

    public MineManager() {
        this.handlers = new EventRouter();
        this.handlers.register("mineHandler", this);
        this.shafts = new ShaftManager();
        this.baseData = LoadData.Inst().baseData;
        // Applied below as x + x × investorProfit, so 0.02 turns 300 into 306.
        float investorProfit = GameApp.getSession().playData.investorProfit;
        // Level multiplier otherProductCoef^(level - 1), rounded to 7 significant digits: level 1
        // gives 1, and level 3 with coef 1.3 gives about 1.69.
        BigDecimal elevatorMultiplier = BigDecimal.valueOf(EconomyConfig.getOtherProductCoef()).pow(GameApp.getSession().playData.getLvElevator() - 1, MathContext.DECIMAL32);
        BigDecimal carrierMultiplier = BigDecimal.valueOf(EconomyConfig.getOtherProductCoef()).pow(GameApp.getSession().playData.getLvWarehouse() - 1, MathContext.DECIMAL32);
        Base elevatorConfig = this.baseData.Elevator;
        double elevatorMiningSpeed = elevatorConfig.MiningSpeed;
        // The mining rate uses the same 10^CapacityExp scale as the capacity: MiningSpeed 3 with
        // CapacityExp 2 gives 300.
        double elevatorMiningScale = Math.pow(10.0d, elevatorConfig.CapacityExp);
        double elevatorMiningRate = elevatorMiningSpeed * elevatorMiningScale;
        double elevatorInitCapacity = elevatorConfig.InitCapacity;
        double elevatorCapacityScale = Math.pow(10.0d, elevatorConfig.CapacityExp);
        double elevatorCapacity = elevatorInitCapacity * elevatorCapacityScale;
        Base warehouseConfig = this.baseData.Warehouse;
        double warehouseMiningSpeed = warehouseConfig.MiningSpeed;
        double warehouseMiningScale = Math.pow(10.0d, warehouseConfig.CapacityExp);
        double warehouseMiningRate = warehouseMiningSpeed * warehouseMiningScale;
        double warehouseInitCapacity = warehouseConfig.InitCapacity;
        double warehouseCapacityScale = Math.pow(10.0d, warehouseConfig.CapacityExp);
        double warehouseCapacity = warehouseInitCapacity * warehouseCapacityScale;


        double profitFactor = investorProfit;
        double baseElevatorCapacity = elevatorCapacity + (elevatorCapacity * profitFactor);
        double baseElevatorMining = elevatorMiningRate + (elevatorMiningRate * profitFactor);
        double baseCarrierCapacity = warehouseCapacity + (warehouseCapacity * profitFactor);
        double baseCarrierMining = warehouseMiningRate + (warehouseMiningRate * profitFactor);
        BigDecimal elevatorTotalCapacity = BigDecimal.valueOf(baseElevatorCapacity).multiply(elevatorMultiplier);
        BigDecimal elevatorTotalMining = BigDecimal.valueOf(baseElevatorMining).multiply(elevatorMultiplier);
        BigDecimal carrierTotalCapacity = BigDecimal.valueOf(baseCarrierCapacity).multiply(carrierMultiplier);
        BigDecimal carrierTotalMining = BigDecimal.valueOf(baseCarrierMining).multiply(carrierMultiplier);
        this.elevator = new ElevatorController(this.baseData.Elevator.WalkSpeed, elevatorTotalMining, elevatorTotalCapacity, GameApp.getSession().playData.getSpeedProfit("Elevator"));
        // The carrier is also handed the profile's current money.
        this.warehouse = new Carrier(this.baseData.Warehouse.WalkSpeed, carrierTotalMining, carrierTotalCapacity, GameApp.getSession().profile.money, GameApp.getSession().playData.getSpeedProfit("Warehouse"));
        // elevatorHandler must be registered before initShafts, because each added shaft
        // dispatches shafts.newShaft to it and the router drops events for names it lacks.
        this.handlers.register("elevatorHandler", this.elevator);
        this.handlers.register("shaftHandler", this.shafts);
        this.handlers.register("warehouseHandler", this.warehouse);
        initShafts();
    }

    /**
     * Builds the shared instance on the first call, reading the session and loaded data at that
     * moment.
     */
    public static MineManager getInstance() {
        if (instance == null) {
            instance = new MineManager();
        }
        return instance;
    }

    /**
     * Shaft ids start at 1, as initShafts creates them.
     */
    public Shaft getShaft(int shaftId) {
        return this.shafts.getShafts().get(shaftId);
    }

    public BigDecimal getTotalShaftOutput() {
        // Adding to zero leaves the total unchanged; the division by 10 keeps 7 significant
        // digits, so 12345678 gives 1234568.
        return new BigDecimal("0").add(this.shafts.getTotalGold()).divide(BigDecimal.valueOf(10L), MathContext.DECIMAL32);
    }

    public void initShafts() {
        // Creates shafts 1 to lv_shaft.size - 1, so a size of 4 gives three shafts; each reads
        // Mineshaft entry shaftId - 1.
        for (int shaftId = 1; shaftId < GameApp.getSession().playData.lv_shaft.size; shaftId++) {
            Base shaftConfig = this.baseData.Mineshaft.get(shaftId - 1);
            float walkSpeed = shaftConfig.WalkSpeed;
            // Shaft levels use the mine coefficient and, unlike elevator and warehouse, no
            // investor profit.
            BigDecimal levelMultiplier = BigDecimal.valueOf(EconomyConfig.getMineProductCoef()).pow(GameApp.getSession().playData.getLvShaft(shaftId) - 1);
            double miningRate = shaftConfig.MiningSpeed;
            double shaftMultiplier = Math.pow(10.0d, shaftConfig.CapacityExp);
            BigDecimal mineOutput = BigDecimal.valueOf(miningRate * shaftMultiplier).multiply(levelMultiplier);
            double baseCapacity = shaftConfig.InitCapacity;
            double capacityMultiplier = Math.pow(10.0d, shaftConfig.CapacityExp);
            // Profit rate is the shaft's own profit value plus whatever the elevator's and
            // warehouse's values add above 1: 1.5, 1.2 and 1.0 give 1.7. Both keys use shaftId -
            // 1, so shaft 1 reads Shaft0.
            addShaftWithRates(shaftId, walkSpeed, mineOutput, BigDecimal.valueOf(baseCapacity * capacityMultiplier).multiply(levelMultiplier), GameApp.getSession().playData.getProfitValue("Shaft" + (shaftId - 1)) + (GameApp.getSession().playData.getProfitValue("Elevator") - 1) + (GameApp.getSession().playData.getProfitValue("Warehouse") - 1), GameApp.getSession().playData.getSpeedProfit("Shaft" + (shaftId - 1)));
        }
    }

    public void addShaft(int shaftId, float walkSpeed, BigDecimal totalMining, BigDecimal totalCapacity) {
        // Adds a shaft with neutral profit and speed rates of 1.
        addShaftWithRates(shaftId, walkSpeed, totalMining, totalCapacity, 1.0f, 1.0f);
    }

    public void addShaftWithRates(int shaftId, float walkSpeed, BigDecimal totalMining, BigDecimal totalCapacity, float profitRate, float speedRate) {
        // Putting an existing id replaces its shaft; the elevator is then told of the id, with no
        // amount or data.
        this.shafts.getShafts().put(shaftId, new Shaft(shaftId, walkSpeed, totalMining, totalCapacity, profitRate, speedRate));
        this.handlers.dispatch("elevatorHandler", "shafts.newShaft", shaftId, null, null);
    }

    public void reset() {
        // Rebuilds shafts, elevator and warehouse from the current session; baseData and the
        // router itself are kept, so other registered names stay.
        this.shafts = new ShaftManager();
        float investorProfit = GameApp.getSession().playData.investorProfit;
        // Unlike the constructor, these powers carry no MathContext and are exact.
        BigDecimal elevatorMultiplier = BigDecimal.valueOf(EconomyConfig.getOtherProductCoef()).pow(GameApp.getSession().playData.getLvElevator() - 1);
        BigDecimal carrierMultiplier = BigDecimal.valueOf(EconomyConfig.getOtherProductCoef()).pow(GameApp.getSession().playData.getLvWarehouse() - 1);
        Base elevatorConfig = this.baseData.Elevator;
        double elevatorMiningSpeed = elevatorConfig.MiningSpeed;
        double elevatorMiningScale = Math.pow(10.0d, elevatorConfig.CapacityExp);
        double elevatorMiningRate = elevatorMiningSpeed * elevatorMiningScale;
        double elevatorInitCapacity = elevatorConfig.InitCapacity;
        double elevatorCapacityScale = Math.pow(10.0d, elevatorConfig.CapacityExp);
        double elevatorCapacity = elevatorInitCapacity * elevatorCapacityScale;
        Base warehouseConfig = this.baseData.Warehouse;
        double warehouseMiningSpeed = warehouseConfig.MiningSpeed;
        double warehouseMiningScale = Math.pow(10.0d, warehouseConfig.CapacityExp);
        double warehouseMiningRate = warehouseMiningSpeed * warehouseMiningScale;
        double warehouseInitCapacity = warehouseConfig.InitCapacity;
        double warehouseCapacityScale = Math.pow(10.0d, warehouseConfig.CapacityExp);
        double warehouseCapacity = warehouseInitCapacity * warehouseCapacityScale;

        double profitFactor = investorProfit;
        double baseElevatorCapacity = elevatorCapacity + (elevatorCapacity * profitFactor);
        double baseElevatorMining = elevatorMiningRate + (elevatorMiningRate * profitFactor);
        double baseCarrierCapacity = warehouseCapacity + (warehouseCapacity * profitFactor);
        double baseCarrierMining = warehouseMiningRate + (warehouseMiningRate * profitFactor);
        BigDecimal elevatorTotalCapacity = BigDecimal.valueOf(baseElevatorCapacity).multiply(elevatorMultiplier);
        BigDecimal elevatorTotalMining = BigDecimal.valueOf(baseElevatorMining).multiply(elevatorMultiplier);
        BigDecimal carrierTotalCapacity = BigDecimal.valueOf(baseCarrierCapacity).multiply(carrierMultiplier);
        BigDecimal carrierTotalMining = BigDecimal.valueOf(baseCarrierMining).multiply(carrierMultiplier);
        this.elevator = new ElevatorController(this.baseData.Elevator.WalkSpeed, elevatorTotalMining, elevatorTotalCapacity, GameApp.getSession().playData.getSpeedProfit("Elevator"));
        this.warehouse = new Carrier(this.baseData.Warehouse.WalkSpeed, carrierTotalMining, carrierTotalCapacity, GameApp.getSession().profile.money, GameApp.getSession().playData.getSpeedProfit("Warehouse"));
        // Registering under the same names swaps in the new parts before initShafts dispatches to
        // elevatorHandler.
        this.handlers.register("elevatorHandler", this.elevator);
        this.handlers.register("shaftHandler", this.shafts);
        this.handlers.register("warehouseHandler", this.warehouse);
        initShafts();
    }

    public void updateElevator(float speed) {
        this.elevator.setSpeedMultiplier(speed);
    }

    /**
     * shaftId must already hold a shaft from initShafts or addShaft.
     */
    public void updateShaft(int shaftId, float speed) {
        Shaft shaft = this.shafts.getShafts().get(shaftId);
        shaft.setSpeedFactor(speed);
    }

    public void updateWarehouse(float speed) {
        this.warehouse.setSpeedFactor(speed);
    }

    public void refreshElevator() {
        float walkSpeed = this.baseData.Elevator.WalkSpeed;
        // Level factor times (1 + investorProfit); it scales both totals below, so a profit of
        // 0.02 lifts each by 2%.
        BigDecimal miningMultiplier = BigDecimal.valueOf(EconomyConfig.getOtherProductCoef()).pow(GameApp.getSession().playData.getLvElevator() - 1).multiply(BigDecimal.valueOf(1.0d + GameApp.getSession().playData.investorProfit));
        // Result is InitCapacity × 10^CapacityExp × coef^(level-1) × (1 + investorProfit), as the
        // constructor gives. InitCapacity 2, exp 2, level 2, coef 1.3 and no investor profit give
        // 260. BigDecimal pow throws on a negative CapacityExp or level below 1.
        BigDecimal totalCapacity = BigDecimal.valueOf(this.baseData.Elevator.InitCapacity).multiply(BigDecimal.valueOf(10L).pow(this.baseData.Elevator.CapacityExp)).multiply(miningMultiplier);
        BigDecimal totalMining = BigDecimal.valueOf(this.baseData.Elevator.MiningSpeed).multiply(BigDecimal.valueOf(10L).pow(this.baseData.Elevator.CapacityExp)).multiply(miningMultiplier);
        // Updates the existing elevator object instead of building a new one, so the router entry
        // still points at it.
        this.elevator.upgrade(walkSpeed, totalMining, totalCapacity);
    }

    /**
     * Recomputes a shaft's totals after a level change with the initShafts formula; its profit and
     * speed rates are not passed again, and shaftId must already hold a shaft.
     */
    public void refreshShaft(int shaftId) {
        Base baseConfig = this.baseData.Mineshaft.get(shaftId - 1);
        float walkSpeed = baseConfig.WalkSpeed;
        BigDecimal miningMultiplier = BigDecimal.valueOf(EconomyConfig.getMineProductCoef()).pow(GameApp.getSession().playData.getLvShaft(shaftId) - 1);
        // No investor factor here: MiningSpeed 2, CapacityExp 1, level 2 and coef 1.07 give about
        // 21.4.
        BigDecimal totalMining = BigDecimal.valueOf(baseConfig.MiningSpeed).multiply(BigDecimal.valueOf(10L).pow(baseConfig.CapacityExp)).multiply(miningMultiplier);
        BigDecimal totalCapacity = BigDecimal.valueOf(baseConfig.InitCapacity).multiply(BigDecimal.valueOf(10L).pow(baseConfig.CapacityExp)).multiply(miningMultiplier);
        Shaft shaft = this.shafts.getShafts().get(shaftId);
        shaft.upgrade(walkSpeed, totalMining, totalCapacity);
    }

    /**
     * Mirrors refreshElevator for the warehouse, using its own level and base config.
     */
    public void refreshWarehouse() {
        float walkSpeed = this.baseData.Warehouse.WalkSpeed;
        BigDecimal miningMultiplier = BigDecimal.valueOf(EconomyConfig.getOtherProductCoef()).pow(GameApp.getSession().playData.getLvWarehouse() - 1).multiply(BigDecimal.valueOf(1.0d + GameApp.getSession().playData.investorProfit));
        BigDecimal totalCapacity = BigDecimal.valueOf(this.baseData.Warehouse.InitCapacity).multiply(BigDecimal.valueOf(10L).pow(this.baseData.Warehouse.CapacityExp)).multiply(miningMultiplier);
        BigDecimal totalMining = BigDecimal.valueOf(this.baseData.Warehouse.MiningSpeed).multiply(BigDecimal.valueOf(10L).pow(this.baseData.Warehouse.CapacityExp)).multiply(miningMultiplier);
        this.warehouse.upgrade(walkSpeed, totalMining, totalCapacity);
    }
}
