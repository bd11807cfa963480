// Stand-in for AndroidPicker's DatePicker (cn.qqtheme.framework, not served): year, month and day wheels within a range; submit calls back with the parts ("2024", "03", "09").
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class DatePicker extends WheelPicker {
	public interface OnYearMonthDayPickListener {
		void onDatePicked(String year, String month, String day);
	}

	public interface OnWheelListener {
		void onYearWheeled(int index, String year);

		void onMonthWheeled(int index, String month);

		void onDayWheeled(int index, String day);
	}

	private int[] mStart = { 1970, 1, 1 };
	private int[] mEnd = { 2050, 12, 31 };
	/** year, month, day of the current choice */
	private int[] mSel = { 1970, 1, 1 };
	private boolean mResetWhileWheel = true;
	private OnYearMonthDayPickListener mPickListener;
	private OnWheelListener mWheelListener;
	private NumberPicker mYearWheel, mMonthWheel, mDayWheel;

	public DatePicker(Activity activity) {
		super(activity);
		Calendar now = Calendar.getInstance();
		mSel = new int[] { now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH) };
	}

	public void setRangeStart(int year, int month, int day) {
		mStart = new int[] { year, month, day };
	}

	public void setRangeEnd(int year, int month, int day) {
		mEnd = new int[] { year, month, day };
	}

	public void setSelectedItem(int year, int month, int day) {
		mSel = new int[] { year, month, day };
	}

	public void setResetWhileWheel(boolean reset) {
		mResetWhileWheel = reset;
	}

	public void setOnDatePickListener(OnYearMonthDayPickListener listener) {
		mPickListener = listener;
	}

	public void setOnWheelListener(OnWheelListener listener) {
		mWheelListener = listener;
	}

	private static String two(int n) {
		return String.format(Locale.US, "%02d", n);
	}

	public String getSelectedYear() {
		return String.valueOf(mSel[0]);
	}

	public String getSelectedMonth() {
		return two(mSel[1]);
	}

	public String getSelectedDay() {
		return two(mSel[2]);
	}

	private int firstMonth() {
		return mSel[0] == mStart[0] ? mStart[1] : 1;
	}

	private int lastMonth() {
		return mSel[0] == mEnd[0] ? mEnd[1] : 12;
	}

	private int firstDay() {
		return mSel[0] == mStart[0] && mSel[1] == mStart[1] ? mStart[2] : 1;
	}

	private int lastDay() {
		int days = new GregorianCalendar(mSel[0], mSel[1] - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
		return mSel[0] == mEnd[0] && mSel[1] == mEnd[1] ? Math.min(days, mEnd[2]) : days;
	}

	private static String[] range(int from, int to, boolean pad) {
		String[] values = new String[Math.max(0, to - from + 1)];
		for (int i = 0; i < values.length; i++)
			values[i] = pad ? two(from + i) : String.valueOf(from + i);
		return values;
	}

	/** Keeps the choice inside the range; with reset, a turned wheel sends the smaller parts to their first value. */
	private void clamp(boolean reset, int from) {
		mSel[0] = Math.max(mStart[0], Math.min(mEnd[0], mSel[0]));
		mSel[1] = reset && from < 1 ? firstMonth() : Math.max(firstMonth(), Math.min(lastMonth(), mSel[1]));
		mSel[2] = reset && from < 2 ? firstDay() : Math.max(firstDay(), Math.min(lastDay(), mSel[2]));
	}

	@Override
	protected void addWheels(LinearLayout row) {
		clamp(false, 2);
		mYearWheel = newWheel(row, range(mStart[0], mEnd[0], false), mSel[0] - mStart[0], false);
		mMonthWheel = newWheel(row, range(firstMonth(), lastMonth(), true), mSel[1] - firstMonth(), false);
		mDayWheel = newWheel(row, range(firstDay(), lastDay(), true), mSel[2] - firstDay(), false);
		NumberPicker.OnValueChangeListener onChange = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker wheel, int oldVal, int newVal) {
				int part = wheel == mYearWheel ? 0 : wheel == mMonthWheel ? 1 : 2;
				mSel[part] = Integer.parseInt(wheel.getDisplayedValues()[newVal]);
				clamp(mResetWhileWheel, part);
				setValues(mMonthWheel, range(firstMonth(), lastMonth(), true), mSel[1] - firstMonth());
				setValues(mDayWheel, range(firstDay(), lastDay(), true), mSel[2] - firstDay());
				if (mWheelListener == null)
					return;
				if (part == 0)
					mWheelListener.onYearWheeled(newVal, getSelectedYear());
				else if (part == 1)
					mWheelListener.onMonthWheeled(newVal, getSelectedMonth());
				else
					mWheelListener.onDayWheeled(newVal, getSelectedDay());
			}
		};
		mYearWheel.setOnValueChangedListener(onChange);
		mMonthWheel.setOnValueChangedListener(onChange);
		mDayWheel.setOnValueChangedListener(onChange);
	}

	@Override
	protected void onSubmit() {
		NumberPicker[] wheels = { mYearWheel, mMonthWheel, mDayWheel };
		for (int i = 0; i < 3; i++)
			mSel[i] = Integer.parseInt(wheels[i].getDisplayedValues()[wheels[i].getValue()]);
		clamp(false, 2);
		if (mPickListener != null)
			mPickListener.onDatePicked(getSelectedYear(), getSelectedMonth(), getSelectedDay());
	}
}
