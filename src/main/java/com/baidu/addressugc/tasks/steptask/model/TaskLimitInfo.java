/*
 * Serializable holder of a single private int count, num, which starts at 0.
 */
package com.baidu.addressugc.tasks.steptask.model;

import java.io.Serializable;

public class TaskLimitInfo implements Serializable {

    private int num;
}
