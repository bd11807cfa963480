/*
 * Task info subclass whose category is always the constant "STEP", as reported by getCategory.
 */
package com.baidu.addressugc.tasks.steptask.model;

import com.baidu.android.microtask.AbstractTaskInfo;

public class StepTaskInfo extends AbstractTaskInfo {

    public static final String CATEGORY = "STEP";

    private static final long serialVersionUID = -3608645033989613070L;

    @Override
    public String getCategory() {
        return CATEGORY;
    }
}
