/*
 * Builds the address input element by inflating its layout and returning it, after giving the
 * example text view a fixed id.
 */
package com.baidu.addressugc.tasks.steptask.view;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.addressugc.R;
import com.baidu.addressugc.tasks.steptask.model.StepTaskView;

public class StepTaskAddressViewBuilder extends AbstractStepTaskViewBuilder{
    private static final int ID_PREX_FOR_ADDRESS = 1000;
   
    public View getView(int attachmentType) {
        // Returns null when init has not supplied a description and a context.
        if(mStepTaskView == null || mContext == null){
            return null;
        }
        if(mInflater == null){
            mInflater = LayoutInflater.from(mContext);
        }
        LinearLayout layout = (LinearLayout) mInflater.inflate(R.layout.v3_widget_addr_input, null);
        TextView tvHintStart = (TextView) layout.findViewById(R.id.tv_example);
        // After this the example TextView has id 1000 instead of R.id.tv_example, so lookups on
        // the returned layout must use 1000.
        tvHintStart.setId(ID_PREX_FOR_ADDRESS);
        EditText addrInput = new EditText(mContext);
        addrInput.setHint(Html.fromHtml(mStepTaskView.getHint()));
        return layout;
    }

}
