/*
 * Builds list rows that show one of the user's collection tasks. Each getView call creates a
 * DefaultCollectionMyTaskListItemView. Its constructor inflates the schedule layout and stores the
 * child text views in the builder's fields, and its setItem fills those fields from a
 * CollectionMyTaskData. The score area switches between a pay-amount block and a channel-user
 * block depending on the task type.
 */
package com.baidu.addressugc.collection.task.view.builder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.baidu.addressugc.R;
import com.baidu.android.collection.model.view.CollectionMyTaskData;
import com.baidu.android.collection_common.ui.layout.AbstractInflateListItemView;
import com.baidu.android.collection_common.ui.layout.AbstractListItemViewBuilder;

/**
 * 默认采集我的任务节点样式
 */
public class DefaultCollectionMyTaskListItemViemBuilder            extends
        AbstractListItemViewBuilder {

    /**
     * These are declared on the outer builder but assigned only in
     * DefaultCollectionMyTaskListItemView's constructor, and only its setItem reads them. They
     * stay null until a view has been constructed.
     */
    private TextView myTaskName;
    private TextView receiveTime;
    private TextView pageAnswerCount;
    private TextView pagePushAuditCount;
    private TextView unitQualifyCount;
    private TextView scoreChannelUser;
    private TextView scoreShouldSendPay;
    private TextView scoreRealSendPay;
    private TextView scoreUnit;


    public DefaultCollectionMyTaskListItemViemBuilder() {
    }


    /**
     * Returns the builder's fully qualified class name, so each builder class produces its own
     * category string.
     */
    @Override
    public String getViewCategory() {
        return DefaultCollectionMyTaskListItemViemBuilder.class.getName();
    }


    @Override
    public View getView(Context context) {
        // 实例化默认样式视图
        return new DefaultCollectionMyTaskListItemView(context);
    }

    /**
     * 采集任务进度节点默认样式类
     */
    public class DefaultCollectionMyTaskListItemView            extends
            AbstractInflateListItemView<CollectionMyTaskData> {
        public DefaultCollectionMyTaskListItemView(Context context) {
            super(context, R.layout.collection_my_task_schedule_item);
            myTaskName = (TextView) findViewById(R.id.my_task_name);
            receiveTime = (TextView) findViewById(R.id.my_task_receive_time);
            pageAnswerCount = (TextView) findViewById(R.id.my_task_page_answer_count);
            pagePushAuditCount = (TextView) findViewById(R.id.my_task_page_push_audit_count);
            unitQualifyCount = (TextView) findViewById(R.id.my_task_unit_qualify_count);
            scoreChannelUser = (TextView) findViewById(R.id.my_task_score_channel_user);
            scoreShouldSendPay = (TextView) findViewById(R.id.my_task_score_should_send_pay);
            scoreRealSendPay = (TextView) findViewById(R.id.my_task_score_real_send_pay);
            scoreUnit = (TextView) findViewById(R.id.my_task_score_unit);
        }
    
    
        @Override
        public void setItem(CollectionMyTaskData item) {
            super.setItem(item);
            myTaskName.setText(item.getName());
            receiveTime.setText(item.getReceiveTime());
            pageAnswerCount.setText(String.valueOf(item.getPageAnswerCount()));
            pagePushAuditCount.setText(String.valueOf(item.getPagePushAuditCount()));
            scoreUnit.setText(item.getScoreUnit()); 
            unitQualifyCount.setText(String.valueOf(item.getUnitQualifyCount()));
            // Types 2 and 3 hide the amount block and show the channel block only when the real
            // sent pay is above zero. Any other type, for example 1, shows the should-send and
            // real-send amounts and hides the channel block. With type 3 and a real sent pay of 0,
            // both blocks end up hidden.
            short type =  item.getTpye();
            if(type != 2 && type != 3){
                findViewById(R.id.my_task_score_amount_div).setVisibility(View.VISIBLE);
                findViewById(R.id.my_task_score_channel_div).setVisibility(View.GONE);
                scoreShouldSendPay.setText(String.valueOf(item.getScoreShouldSendPay()));
                scoreRealSendPay.setText(String.valueOf(item.getScoreRealSendPay()));
            }else{
                findViewById(R.id.my_task_score_amount_div).setVisibility(View.GONE);
                if(item.getScoreRealSendPay() > 0){
                    findViewById(R.id.my_task_score_channel_div).setVisibility(View.VISIBLE);
                    scoreChannelUser.setText(item.getScoreChannelUser());
                }else{
                    findViewById(R.id.my_task_score_channel_div).setVisibility(View.GONE);
                }
            }
        }
        
    }
}
