/*
 * Static integer helpers that split counts into units and scale a reward by the unit size; a unit
 * size of zero or less returns the first argument unchanged.
 */
package com.baidu.addressugc.mark.manager.util;

public class MarkUtil {

    /**
     * 根据每单元数量，获取总单元数
     * 
     * @param totalCount
     * @param unitCount
     * @return
     */
    public static int getTotalCountInUnit(int totalCount, int unitCount) {
        int countInUnit = 0;

        if (unitCount > 0) {
            // Rounds up, so 25 items at 10 per unit gives 3 units.
            countInUnit = (int) Math.ceil((double) totalCount / (double) unitCount);
        } else {
            countInUnit = totalCount;
        }

        return countInUnit;
    }

    /**
     * 根据总页数、每单元页数算出单元数量
     * 
     * @param pageCount
     * @param pageCountInUnit
     * @return
     */
    public static int getPageCountInUnit(int pageCount, int pageCountInUnit) {
        if (pageCountInUnit > 0) {
            // Integer division rounds down, so 25 pages at 10 per unit gives 2, unlike the
            // rounding up in getTotalCountInUnit.
            return pageCount / pageCountInUnit;
        }

        return pageCount;
    }
    
    /**
     * Get 每单元收益
     * 
     * @param reward
     * @param splitedUnitCount 每单元数量
     * @return
     */
    public static double getRewardInUnit(double reward, int splitedUnitCount) {
    	if(splitedUnitCount > 0) {
    		// Multiplies rather than divides: a reward of 0.5 with 4 per unit gives 2.0.
    		return reward * (double)splitedUnitCount;
    	}
    	
    	return reward;
    }
}
