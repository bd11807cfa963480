/*
 * One leaderboard row for a markup task: rank position, user name and pages completed.
 */
package com.baidu.addressugc.mark.task.model;

import java.io.Serializable;

public interface IMarkTaskRank extends Serializable{
    int getRank();
    void setRank(int rank);

    String getUserName();
    void setUserName(String userName);

    int getPageCount();
    void setPageCount(int pageCount);
}
