/*
 * Gives activities a shared title bar. setupViews finds the title text, the left image button, the
 * right button and the bar layout, wires both buttons to this class, and builds a loading dialog
 * and a tips dialog ahead of use. Clicks on the two buttons go to onLeftBtnClick and
 * onRightBtnClick, which subclasses override. A subclass must call setContentView with a layout
 * that has these ids before it calls setupViews.
 */
package com.baidu.sapi2.demo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.sapi2.demo.standard.R;

/**
 * 界面公共类
 */
public abstract class TitleActivity extends FragmentActivity implements View.OnClickListener {

    protected TextView mTitle;

    protected ImageView mLeftBtn;

    protected Button mRightBtn;

    protected RelativeLayout mTitleLayout;

    protected AlertDialog progressingDialog;

    protected View progressingView;

    protected Dialog tipsDialog;

    protected void setupViews() {
        mTitle = (TextView) findViewById(R.id.title);
        mLeftBtn = (ImageView) findViewById(R.id.title_btn_left);
        mRightBtn = (Button) findViewById(R.id.title_btn_right);
        mTitleLayout = (RelativeLayout) findViewById(R.id.sapi_title_layout);

        mLeftBtn.setOnClickListener(this);
        mRightBtn.setOnClickListener(this);

        progressingView = getLayoutInflater().inflate(R.layout.layout_sapi_dialog_loading, null);
        // Because setCancelable is false, the back key cannot close the loading dialog, so whoever
        // shows it must dismiss it.
        progressingDialog = new AlertDialog.Builder(this).setCancelable(false).setView(progressingView).create();

        tipsDialog = new Dialog(this, R.style.BeautyDialog);
        tipsDialog.setContentView(R.layout.layout_sapi_dialog_tips);
    }

    @Override
    public void onClick(View view) {
        // Views are matched by identity, not by id, so other views handled here pass through with
        // no action. Subclasses add their own branches after calling super.
        if (view == mLeftBtn) {
            onLeftBtnClick();
        } else if (view == mRightBtn) {
            onRightBtnClick();
        }
    }

    protected void onLeftBtnClick() {

    }

    protected void onRightBtnClick() {

    }

    public void setTitleText(String title) {
        if (mTitle != null) {
            mTitle.setText(title);
        }
    }

    /**
     * Unlike setTitleText, this setter and the next three do not check for null, so setupViews
     * must have run first.
     */
    public void setTitleTextColor(int color) {
        mTitle.setTextColor(color);
    }

    public void setLeftBtnRes(int res) {
        mLeftBtn.setImageResource(res);
    }

    public void setTitleDrawable(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        mTitle.setCompoundDrawables(left, top, right, bottom);
    }

    public void setTitleBgColor(int color) {
        mTitleLayout.setBackgroundColor(color);
    }

    public void setBtnVisibility(int left, int right) {
        if (mLeftBtn != null) {
            mLeftBtn.setVisibility(left);
        }

        if (mRightBtn != null) {
            mRightBtn.setVisibility(right);
        }
    }

    public void setTitleText(int title) {
        if (mTitle != null) {
            mTitle.setText(title);
        }
    }

    // The left button is an image, so only the right button takes text
    public void setBtnText(int left, int right) {
        if (mRightBtn != null) {
            mRightBtn.setText(right);
        }
    }

    /**
     * 动态权限申请结果回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
