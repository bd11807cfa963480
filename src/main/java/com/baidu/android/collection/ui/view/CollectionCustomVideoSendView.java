/*
 * Full-width overlay, 180dp tall, that holds a back control and a select control and starts
 * hidden. startAnim makes the view visible and slides the two layouts outward by translationX over
 * 250 ms. stopAnim animates them back to their start positions and hides the view.
 */
package com.baidu.android.collection.ui.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.baidu.android.collection.R;
import com.baidu.android.collection.util.MediaUtil;

public class CollectionCustomVideoSendView extends RelativeLayout {

    public RelativeLayout backLayout;
    public RelativeLayout selectLayout;

    public int translationX;

    public CollectionCustomVideoSendView(Context context) {
        super(context);
        init(context);
    }

    public CollectionCustomVideoSendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CollectionCustomVideoSendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // LayoutParams here resolves to RelativeLayout.LayoutParams. The same instance sizes both
        // this view and the inflated child, because inflating with a null root drops the layout
        // file's own root params.
        LayoutParams params = new LayoutParams(MediaUtil.getWidthPixels(context), MediaUtil.dp2px(context, 180));
        this.setLayoutParams(params);
        RelativeLayout view = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.collection_widget_video_send_view, null, false);
        view.setLayoutParams(params);
        backLayout = (RelativeLayout) view.findViewById(R.id.return_layout);
        selectLayout = (RelativeLayout) view.findViewById(R.id.select_layout);
        addView(view);
        this.setVisibility(View.GONE);

        // Distance each side slides is half the screen width minus 80dp; for example, a 1080px
        // width at density 3 gives 540 - 240 = 300px.
        translationX = MediaUtil.getWidthPixels(context) / 2 - MediaUtil.dp2px(context, 80);
    }

    public void startAnim() {
        this.setVisibility(View.VISIBLE);
        AnimatorSet animatorSet = new AnimatorSet();
        // The back layout moves left and the select layout moves right by the same distance, both
        // at once.
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(backLayout, "translationX", 0, -translationX),
                ObjectAnimator.ofFloat(selectLayout, "translationX", 0, translationX));
        animatorSet.setDuration(250).start();
    }

    public void stopAnim() {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(backLayout, "translationX", -translationX, 0),
                ObjectAnimator.ofFloat(selectLayout, "translationX", translationX, 0));
        animatorSet.setDuration(250).start();
        this.setVisibility(View.GONE);
    }
}
