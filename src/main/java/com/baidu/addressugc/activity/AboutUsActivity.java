/*
 * Shows a menu of four about-us entries, each opening its own screen, plus a button that just
 * closes this screen. Layout init first finds the buttons and wires their listeners, then gives
 * each entry button a half-size left icon and a shared half-size right arrow. The listeners are
 * field initializers, so they exist before the layout is set and are only attached once the
 * buttons are found.
 */
package com.baidu.addressugc.activity;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.baidu.addressugc.R;

public class AboutUsActivity extends AbstractAddressUGCActivity {
    private Button _btnMyInfo;
    private Button _btnAboutUsIntro;
    private Button _btnAboutUsContact;
    private Button _btnAboutUsFeedback;
    private Button _btnAboutUsProtocol;

    /**
     * This button acts as a back control: it only finishes this activity, which returns the user
     * to the screen that started it.
     */
    private View.OnClickListener _btnMyInfoOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            finish();
        }
    };

    /**
     * navigateTo is inherited from the base class; each of the four entry listeners differs only
     * in the target activity class.
     */
    private View.OnClickListener _btnAboutUsIntroOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            navigateTo(AboutUsIntroActivity.class);
        }
    };

    private View.OnClickListener _btnContactOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            navigateTo(AboutUsContactActivity.class);
        }
    };

    private View.OnClickListener _btnAboutUsFeedbackOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            navigateTo(AboutUsFeedbackActivity.class);
        }
    };

    private View.OnClickListener _btnAboutUsProtocolOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            navigateTo(AboutUsProtocolActivity.class);

        }
    };

    /**
     * The order matters: setButtonOnClickEvent fills the button fields that setDrawableSize reads,
     * so swapping the calls would dereference null buttons.
     */
    @Override
    public void onLayoutInit(Bundle savedInstanceState) {
        super.onLayoutInit(savedInstanceState);
        setContentView(R.layout.v4_activity_about_us);
        setButtonOnClickEvent();
        setDrawableSize();
    }

    /**
     * Each button is looked up by its layout id and kept in a field so setDrawableSize can later
     * reach the same views.
     */
    private void setButtonOnClickEvent() {
        _btnMyInfo = (Button) findViewById(R.id.btn_my_info);
        _btnMyInfo.setOnClickListener(_btnMyInfoOnClickListener);

        _btnAboutUsIntro = (Button) findViewById(R.id.btn_introduction);
        _btnAboutUsIntro.setOnClickListener(_btnAboutUsIntroOnClickListener);

        _btnAboutUsContact = (Button) findViewById(R.id.btn_contact);
        _btnAboutUsContact.setOnClickListener(_btnContactOnClickListener);

        _btnAboutUsFeedback = (Button) findViewById(R.id.btn_feedback);
        _btnAboutUsFeedback.setOnClickListener(_btnAboutUsFeedbackOnClickListener);

        _btnAboutUsProtocol = (Button) findViewById(R.id.btn_protocol);
        _btnAboutUsProtocol.setOnClickListener(_btnAboutUsProtocolOnClickListener);
    }

    /**
     * The icons are drawn at half their intrinsic size, using integer division. For example, a
     * 48x48 icon gets bounds 0,0,24,24, and a 45 pixel side becomes 22.
     */
    private void setDrawableSize() {
        Resources mResources = getResources();
        // A single arrow drawable instance is created here and reused as the right drawable on all
        // four entry buttons.
        Drawable mDrawableArrowRight = mResources.getDrawable(R.drawable.arrow_right_gray);
        Drawable mDrawableIntroduction = mResources.getDrawable(R.drawable.v4_i_introduction);
        Drawable mDrawableContact = mResources.getDrawable(R.drawable.v4_i_contact);
        Drawable mDrawableFeedback = mResources.getDrawable(R.drawable.v4_i_feedback);
        Drawable mDrawableProtocol = mResources.getDrawable(R.drawable.v4_i_protocol);

        // setCompoundDrawables uses the bounds already on each drawable, so the bounds must be set
        // here before the drawables are attached.
        mDrawableArrowRight.setBounds(0, 0, mDrawableArrowRight.getIntrinsicWidth() / 2,
                                mDrawableArrowRight.getIntrinsicHeight() / 2);
        mDrawableIntroduction.setBounds(0, 0, mDrawableIntroduction.getIntrinsicWidth() / 2,
                                mDrawableIntroduction.getIntrinsicHeight() / 2);
        mDrawableContact.setBounds(0, 0, mDrawableContact.getIntrinsicWidth() / 2,
                                mDrawableContact.getIntrinsicHeight() / 2);
        mDrawableFeedback.setBounds(0, 0, mDrawableFeedback.getIntrinsicWidth() / 2,
                                mDrawableFeedback.getIntrinsicHeight() / 2);
        mDrawableProtocol.setBounds(0, 0, mDrawableProtocol.getIntrinsicWidth() / 2,
                                mDrawableProtocol.getIntrinsicHeight() / 2);

        // The icon goes on the left and the arrow on the right, with top and bottom empty; the
        // close button gets no drawables.
        _btnAboutUsIntro.setCompoundDrawables(mDrawableIntroduction, null, mDrawableArrowRight, null);
        _btnAboutUsContact.setCompoundDrawables(mDrawableContact, null, mDrawableArrowRight, null);
        _btnAboutUsFeedback.setCompoundDrawables(mDrawableFeedback, null, mDrawableArrowRight, null);
        _btnAboutUsProtocol.setCompoundDrawables(mDrawableProtocol, null, mDrawableArrowRight, null);
    }

}
