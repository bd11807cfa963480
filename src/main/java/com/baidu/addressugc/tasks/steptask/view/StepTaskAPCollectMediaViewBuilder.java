/*
 * Each getView call builds a new CustomSpinView from the context that init stored.
 */
package com.baidu.addressugc.tasks.steptask.view;

import android.view.View;

public class StepTaskAPCollectMediaViewBuilder extends AbstractStepTaskViewBuilder{
    
    public View getView(int attachmentType) {
        return new CustomSpinView(this.mContext);
    }

}
