package com.baidu.addressugc.tasks.steptask.model;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds one attachment slot: its image and its tag text. Both stay null until set.
 */
public class AttachmentViewHolder {

    private ImageView mImageView;

    private TextView mTextView;

    public ImageView getImageView() {
        return mImageView;
    }

    public void setImageView(ImageView mImageView) {
        this.mImageView = mImageView;
    }

    public TextView getTextView() {
        return mTextView;
    }

    public void setTextView(TextView mTextView) {
        this.mTextView = mTextView;
    }

}
