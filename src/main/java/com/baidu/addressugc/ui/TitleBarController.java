/*
 * Sets up a screen's title bar for either an activity or a fragment host: it sets the title text
 * and configures the left, right and back buttons. Views are looked up by resource id at the time
 * of each call. The id setters must therefore be called before setTitle or the config methods for
 * a custom layout to take effect.
 */
package com.baidu.addressugc.ui;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.addressugc.R;

/**
 * Controller for title-bar
 */
public class TitleBarController extends BarController {
	private int _leftButtonId = R.id.btn_title_left;
	private int _rightButtonId = R.id.btn_title_right;
	private int _textViewTitleId = R.id.tv_title;
	
	public TitleBarController(Activity activity) {
		super(activity);
	}
	
	public TitleBarController(Fragment fragment) {
		super(fragment);
	}

	/**
	 * Looks up the title in the activity, or else in the fragment's view. If no view has that id,
	 * or it is not a TextView, nothing happens.
	 */
	public void setTitle(String txt) {
		View vwTxtView = null;
		
		if (_activity != null) {
			vwTxtView = _activity.findViewById(getTextViewTitleId());
		} else if (_fragment != null) {
			vwTxtView = _fragment.getView().findViewById(getTextViewTitleId());
		}
		
		if ((vwTxtView != null) && (vwTxtView instanceof TextView)) {
			TextView txv = (TextView) vwTxtView;
			txv.setText(txt);
		}
	}
	
	/**
	 * The back button finishes the activity directly, or the fragment's hosting activity.
	 */
	public Button configBackButton(String txt, Drawable dwbBtnBackground) {
		return configLeftButton(txt, dwbBtnBackground, new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (_activity != null) {
					_activity.finish();
				} else if (_fragment != null) {
					_fragment.getActivity().finish();
				}
			}
		});
	}
	
	/**
	 * Passes the left button id to the shared configButton helper, along with the text, background
	 * and listener.
	 */
	public Button configLeftButton(String txt, Drawable dwbBtnBackground, OnClickListener l)
	{
		return configButton(getLeftButtonId(), txt, dwbBtnBackground, l);
	}
	
	public Button configRightButton(String txt, Drawable dwbBtnBackground, OnClickListener l)
	{
		return configButton(getRightButtonId(), txt, dwbBtnBackground, l);
	}
	
	public void setTextViewTitleId(final int textViewTitleId) {
		this._textViewTitleId = textViewTitleId;
	}

	private int getTextViewTitleId() {
		return _textViewTitleId;
	}

	public void setLeftButtonId(final int leftButtonId) {
		this._leftButtonId = leftButtonId;
	}

	private int getLeftButtonId() {
		return _leftButtonId;
	}

	public void setRightButtonId(final int rightButtonId) {
		this._rightButtonId = rightButtonId;
	}

	private int getRightButtonId() {
		return _rightButtonId;
	}
}
