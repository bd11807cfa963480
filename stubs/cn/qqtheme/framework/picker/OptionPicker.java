// Stand-in for AndroidPicker's OptionPicker (cn.qqtheme.framework, not served): one wheel of the given items; submit calls back with the index and item.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

public class OptionPicker extends WheelPicker {
	public interface OnOptionPickListener {
		void onOptionPicked(int index, String item);
	}

	private final String[] mItems;
	private int mSelectedIndex = 0;
	private boolean mCycle = true;
	private OnOptionPickListener mListener;
	private NumberPicker mWheel;

	public OptionPicker(Activity activity, String[] items) {
		super(activity);
		mItems = items;
	}

	public void setSelectedIndex(int index) {
		mSelectedIndex = index;
	}

	public void setCycleDisable(boolean disable) {
		mCycle = !disable;
	}

	public void setOnOptionPickListener(OnOptionPickListener listener) {
		mListener = listener;
	}

	@Override
	protected void addWheels(LinearLayout row) {
		mWheel = newWheel(row, mItems, mSelectedIndex, mCycle);
	}

	@Override
	protected void onSubmit() {
		int index = mWheel.getValue();
		if (mListener != null && index < mItems.length)
			mListener.onOptionPicked(index, mItems[index]);
	}
}
