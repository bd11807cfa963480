/*
 * Builds the page for an audio recording question: the number row, the question description, a
 * line giving the required clip length and clip count, and a flowing row of record buttons. One
 * button is made per allowed clip, and only the first is visible. A MediaViewHolder for each
 * button is stored, in order, as the tag of basicLayout.
 */
package com.baidu.android.collection.ui.view.builder;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.android.collection.R;
import com.baidu.android.collection.model.MediaViewHolder;
import com.baidu.addressugc.ui.customized.FlowLayout;

import java.util.ArrayList;
import java.util.List;

public class CollectionPageViewAudioBuilder extends AbstractCollectionPageViewBuilder {

    /**
     * Builds the requirement text from the question's limits. When min equals max a single value
     * is shown, otherwise a min-max range, and a countdown clause appears only for a positive wait
     * time. Example: times 5 and 10, wait 3, counts 2 and 2 give the range 5-10s, a 3s countdown
     * note, then a count of 2.
     */
    private String getTips() {
        int mTimeMin = getQue().getTimeMin();
        int mTimeMax = getQue().getTimeMax();
        int mNumMin = getQue().getNumMin();
        int mNumMax = getQue().getNumMax();
        int mWaitTime = getQue().getWaitTime();

        StringBuilder builder = new StringBuilder();
        if (mTimeMin == mTimeMax) {
            builder.append("要求：每段录音");
            builder.append(String.valueOf(mTimeMin));
            builder.append("s");
        } else {
            builder.append("要求：每段录音");
            builder.append(String.valueOf(mTimeMin));
            builder.append("-");
            builder.append(String.valueOf(mTimeMax));
            builder.append("s");
        }

        if (mWaitTime > 0) {
            builder.append("(不含");
            builder.append(String.valueOf(mWaitTime));
            builder.append("s倒计时),");
        } else {
            builder.append(",");
        }

        if (mNumMin == mNumMax) {
            builder.append("录制数量");
            builder.append(String.valueOf(mNumMin));
            builder.append("个");
        } else {
            builder.append("录制数量");
            builder.append(String.valueOf(mNumMin));
            builder.append("-");
            builder.append(String.valueOf(mNumMax));
            builder.append("个");
        }

        return builder.toString();
    }

    /**
     * Inflates the tips row and fills it from getTips; returns null when there is no context.
     */
    private LinearLayout getQueTips() {
        if (mContext != null) {
            if (mInflater == null) {
                mInflater = LayoutInflater.from(mContext);
            }
            LinearLayout itemLayout = (LinearLayout) mInflater.inflate(R.layout.collection_widget_question_tips, null);
            TextView tvTips = (TextView) itemLayout.findViewById(R.id.tv_question_tips);
            tvTips.setText(getTips());
            return itemLayout;
        }
        return null;
    }

    @Override
    public View getView(int position) {
        // Returns null unless init supplied both a question and a context.
        if (mQue != null && mContext != null) {
            if (mInflater == null) {
                mInflater = LayoutInflater.from(mContext);
            }
            LinearLayout orderLayout = getQueOrderNum();
            basicLayout.addView(orderLayout);

            // 录音语音展示
            FlowLayout audioItems = new FlowLayout(mContext);
            audioItems.setPadding(getPxValue(10), getPxValue(5), getPxValue(10), getPxValue(5));
            audioItems.setBackgroundResource(R.drawable.v3_btn_white);

            //录音题目描述
            WebView webView = getQueDescription();
            List<MediaViewHolder> hostList = new ArrayList<>();
            int numMax = mQue.getNumMax();
            // Creates numMax buttons; when numMax is 0 or less, none are created and hostList
            // stays empty. Every button after the first gets a 15dp left margin and starts GONE.
            for (int i = 0; i < numMax; i++) {
                Button button = new Button(mContext);
                button.setBackgroundResource(R.drawable.collection_page_take_audio);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getPxValue(80), getPxValue(80));
                MediaViewHolder holder = new MediaViewHolder();
                if (i != 0) {
                    params.setMargins(getPxValue(15), 0, 0, 0);
                    button.setVisibility(View.GONE);
                }

                button.setLayoutParams(params);
                holder.setButtonView(button);
                hostList.add(holder);
                audioItems.addView(button);
            }

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, getPxValue(10), 0, 0);
            audioItems.setLayoutParams(params);
            // 录音题目描述
            basicLayout.addView(webView);
            // 录音要求
            LinearLayout taskTips = getQueTips();
            basicLayout.addView(taskTips);
            basicLayout.addView(audioItems);
            // Keeping the holder list as the tag makes each button reachable from the returned
            // layout.
            basicLayout.setTag(hostList);

            return basicLayout;
        }
        return null;
    }
}
