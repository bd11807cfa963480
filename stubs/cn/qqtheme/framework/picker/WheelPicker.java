// Stand-in for AndroidPicker's wheel picker dialogs (cn.qqtheme.framework, not served): a dialog of platform NumberPicker wheels with cancel and submit buttons, and the style setters the app calls.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

public abstract class WheelPicker {
	protected final Activity activity;
	private AlertDialog mDialog;
	private String mTitle;
	private int mTopPadding = 0;
	private boolean mCanceledOnTouchOutside = true;
	private boolean mUseWeight = false;
	private int mTextColor = Color.BLACK;
	private int mSubmitTextColor = Color.BLUE;
	private int mCancelTextColor = Color.GRAY;

	protected WheelPicker(Activity activity) {
		this.activity = activity;
	}

	/** Adds the wheels to the row. */
	protected abstract void addWheels(LinearLayout row);

	/** The submit button was pressed. */
	protected abstract void onSubmit();

	protected NumberPicker newWheel(LinearLayout row, String[] values, int selected, boolean cycle) {
		NumberPicker wheel = new NumberPicker(activity);
		wheel.setDisplayedValues(null);
		wheel.setMinValue(0);
		wheel.setMaxValue(Math.max(0, values.length - 1));
		wheel.setDisplayedValues(values.length == 0 ? new String[] { "" } : values);
		wheel.setValue(Math.max(0, Math.min(selected, values.length - 1)));
		wheel.setWrapSelectorWheel(cycle);
		wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		if (Build.VERSION.SDK_INT >= 29)
			wheel.setTextColor(mTextColor);
		LinearLayout.LayoutParams lp = mUseWeight ? new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1)
				: new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		row.addView(wheel, lp);
		return wheel;
	}

	/** Puts new values on a wheel, keeping its index where it still fits. */
	protected static void setValues(NumberPicker wheel, String[] values, int selected) {
		wheel.setDisplayedValues(null);
		wheel.setMaxValue(Math.max(0, values.length - 1));
		wheel.setDisplayedValues(values.length == 0 ? new String[] { "" } : values);
		wheel.setValue(Math.max(0, Math.min(selected, values.length - 1)));
	}

	public void show() {
		LinearLayout row = new LinearLayout(activity);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setPadding(0, mTopPadding, 0, 0);
		addWheels(row);
		mDialog = new AlertDialog.Builder(activity).setTitle(mTitle).setView(row)
				.setNegativeButton("取消", null)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						onSubmit();
					}
				}).create();
		mDialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);
		mDialog.show();
		Button submit = mDialog.getButton(DialogInterface.BUTTON_POSITIVE);
		Button cancel = mDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
		if (submit != null)
			submit.setTextColor(mSubmitTextColor);
		if (cancel != null)
			cancel.setTextColor(mCancelTextColor);
	}

	public void setTitleText(String title) {
		mTitle = title;
		if (mDialog != null)
			mDialog.setTitle(title);
	}

	public void setTopPadding(int px) {
		mTopPadding = px;
	}

	public void setCanceledOnTouchOutside(boolean cancel) {
		mCanceledOnTouchOutside = cancel;
	}

	public void setUseWeight(boolean useWeight) {
		mUseWeight = useWeight;
	}

	/** The selected text's colour; the platform wheel draws the others itself. */
	public void setTextColor(int selectedColor, int normalColor) {
		mTextColor = selectedColor;
	}

	public void setSubmitTextColor(int color) {
		mSubmitTextColor = color;
	}

	public void setCancelTextColor(int color) {
		mCancelTextColor = color;
	}

	/** No effect: the platform wheel draws its own lines. */
	public void setLineColor(int color) {
	}

	/** No effect: the dialog draws its own top line. */
	public void setTopLineColor(int color) {
	}

	/** No effect: the wheels carry no labels. */
	public void setLabelTextColor(int color) {
	}

	/** No effect: the platform wheel draws its own divider. */
	public void setDividerRatio(float ratio) {
	}
}
