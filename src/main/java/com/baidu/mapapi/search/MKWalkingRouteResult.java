/*
 * Holds the result of a walking route search: start and end nodes, an address result, a list of
 * route plans and a taxi price. Package-private setters fill it in from within the package, and
 * public getters read it back, with plan access guarding against a missing list.
 */
package com.baidu.mapapi.search;

import java.util.ArrayList;

/**
 * 步行路线规划结果
 */
public class MKWalkingRouteResult {
    private MKRouteAddrResult addrResult;
    private MKPlanNode end;

    private ArrayList<MKRoutePlan> plans;
    private MKPlanNode start;
    private int taxiPrice;

    void setTaxiPrice(int taxiPrice)
    {
        this.taxiPrice = taxiPrice;
    }

    void setStart(MKPlanNode start)
    {
        this.start = start;
    }

    void setAddrResult(MKRouteAddrResult addrResult)
    {
        this.addrResult = addrResult;
    }

    void setPlans(ArrayList<MKRoutePlan> plans)
    {
        this.plans = plans;
    }

    void setEnd(MKPlanNode end)
    {
        this.end = end;
    }

    /**
    *获得地址薄结果
    */
    public MKRouteAddrResult getAddrResult()
    {
        return this.addrResult;
    }

    /**
    *获得结束点
    */
    public MKPlanNode getEnd()
    {
        return this.end;
    }

    /**
    *获得方案的数量
    */
    public int getNumPlan()
    {
        // A null plan list counts as zero plans, so callers can loop up to this count without a
        // null check.
        if (this.plans != null)
            return this.plans.size();
        return 0;
    }
    /**
     * 获取指定的路线方案。索引无效时返回null
     * @param index  方案索引
     * @return MKRoutePlan
     */
    public MKRoutePlan getPlan(int index)
    {
      if ((this.plans == null) || (index < 0))
        return null;
      // An index equal to or past the size returns null instead of throwing; with 2 plans, index 2
      // gives null.
      if (index > this.plans.size() - 1)
        return null;
      return this.plans.get(index);
    }

    /**
    *获取开始点
    */
    public MKPlanNode getStart()
    {
        return this.start;
    }

    public int getTaxiPrice()
    {
      return this.taxiPrice;
    }
}
