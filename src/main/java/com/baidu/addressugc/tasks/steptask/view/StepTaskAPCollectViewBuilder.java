/*
 * Each getView call builds a new APCollectSpinView from the context that init stored.
 */
package com.baidu.addressugc.tasks.steptask.view;

import android.view.View;

public class StepTaskAPCollectViewBuilder extends AbstractStepTaskViewBuilder{
    
    public View getView(int attachmentType) {
        return new APCollectSpinView(this.mContext);
    }

}
