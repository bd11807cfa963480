/*
 * A RelativeLayout that inflates R.layout.action_bar and drives two title TextViews: a left one
 * that also serves as a clickable image zone, and a centered one. setTitle writes the text into
 * one of them, chosen by the alignment mode, and clears the other. setTitleAlignment stores the
 * mode and reapplies the last title. Color and shadow setters affect both views, while the
 * listener, drawable, selection state and background affect only the left view. All three
 * constructors call init, which inflates the layout before any setter touches the views.
 */
package com.baidu.addressugc.util.camera;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.addressugc.R;

public class ActionBar extends RelativeLayout {

    /**
     * setTitle handles only LEFT and CENTER. With any other mode it stores the text and leaves
     * both views unchanged.
     */
    public static final int TEXT_ALIGN_LEFT = 0;
    public static final int TEXT_ALIGN_CENTER = 1;
    public static final int TEXT_ALIGN_RIGHT = 2;

    private TextView mTitleView;
    private TextView mTitleViewCenter;

    private String mTitleText;
    private int mTitleColor;
    /**
     * Starts at 0, which is TEXT_ALIGN_LEFT, so titles go to the left view by default.
     */
    private int mTitleAlignment;
    private float mTitleTxtShadowRadius;
    private float mTitleTxtShadowDx;
    private float mTitleTxtShadowDy;
    private int mTitleTxtShadowColor;

    public ActionBar(Context context) {
        super(context);
        init();
    }

    public ActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ActionBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }


    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.action_bar, this);

        mTitleView = (TextView) findViewById(R.id.title_text);
        mTitleViewCenter=(TextView) findViewById(R.id.title_text_center);
        // The stored shadow is applied unless one of its values is -1. setTitleShadowLayer later
        // sets a shadow on both views.
        if ((-1 != mTitleTxtShadowDx) && (-1 != mTitleTxtShadowDy) && (-1 != mTitleTxtShadowRadius)) {
            mTitleView.setShadowLayer(mTitleTxtShadowRadius, mTitleTxtShadowDx, mTitleTxtShadowDy, mTitleTxtShadowColor);
        }

        setImgZoneBackgroundResource(R.drawable.titlebar_zones_bg_selector);

        // Nothing has assigned mTitleText or mTitleColor yet, so this clears both titles and sets
        // color 0. Callers then set the real text and color.
        setTitle(mTitleText);
        setTitleColor(mTitleColor);
    }

    public void setTitleAlignment(int alignment) {
        mTitleAlignment = alignment;
        setTitle(mTitleText);
    }

    public void setTitle(String title) {
        mTitleText = title;
        if (TEXT_ALIGN_CENTER == mTitleAlignment) {
            mTitleViewCenter.setText(title);
            mTitleView.setText(null);
        } else if (TEXT_ALIGN_LEFT == mTitleAlignment) {
            mTitleView.setText(title);
            mTitleViewCenter.setText(null);
        }

        invalidate();
    }

    public void setTitle(int resId) {
        // Resolves the string resource, then uses the same alignment logic.
        setTitle(getResources().getString(resId));
    }

    public void setTitleColor(int color) {
        mTitleView.setTextColor(color);
        mTitleViewCenter.setTextColor(color);
    }

    public void setTitleShadowLayer(float radius, float dx, float dy, int color) {
    	mTitleView.setShadowLayer(radius, dx, dy, color);
    	mTitleViewCenter.setShadowLayer(radius, dx, dy, color);
    }

    public void setLeftZoneOnClickListener(OnClickListener listener) {
    	// The left zone is the left title view itself, so a tap anywhere on it reaches the
    	// listener.
    	mTitleView.setOnClickListener(listener);
    }

    public void setLeftZoneImageSrc(int resId) {
        // resId 0 removes the drawable. setCompoundDrawables draws with the drawable's own bounds,
        // so they are set to its intrinsic size first.
        Drawable img = resId != 0 ? getResources().getDrawable(resId) : null;
        if (img != null) {
            img.setBounds(0, 0, img.getIntrinsicWidth(), img.getIntrinsicHeight());
        }
        mTitleView.setCompoundDrawables(img, null, null, null);

        // Changing the image always resets the selected state.
        mTitleView.setSelected(false);

    }

    public void setLeftZoneImageSelected(boolean selected) {
    	mTitleView.setSelected(selected);
    }

    public boolean isLeftZoneImageSelected() {
        return mTitleView.isSelected();
    }

    public void setImgZoneBackgroundResource(int resId) {
    	mTitleView.setBackgroundResource(resId);
    }

}
