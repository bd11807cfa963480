/*
 * Shows a date picker dialog with three wheels for year, month and day, each filled with string
 * labels. Only the one-argument constructor runs init, which loads the layout and fills the
 * wheels. Callers then set button text and click handlers, and read the chosen labels back through
 * the getters, which return null if the wheels were never looked up.
 */
package com.baidu.sapi2.demo.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.baidu.sapi2.demo.standard.R;

import java.util.ArrayList;

public class TimerPickerDialog extends Dialog {

    private Button positiveBtn;
    private Button negativeBtn;

    private WheelView wheelYear;
    private WheelView wheelMonth;
    private WheelView wheelDay;

    public TimerPickerDialog(Context context) {
        super(context, R.style.BeautyDialog);
        // Only this constructor calls init; the other two leave every view field null.
        init();
    }

    protected TimerPickerDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public TimerPickerDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void init() {
        // The layout must be set before the findViewById calls below, or they find no views.
        setContentView(R.layout.layout_time_picker);

        positiveBtn = (Button) findViewById(R.id.positive_btn);
        negativeBtn = (Button) findViewById(R.id.negative_btn);

        wheelYear = (WheelView) findViewById(R.id.year);

        wheelMonth = (WheelView) findViewById(R.id.month);

        wheelDay = (WheelView) findViewById(R.id.day);

        wheelYear.setData(getYearData());
        // The year list runs from 2099 downward, so position 100 holds 1999; position 6 of the
        // months is 07 and position 15 of the days is 16.
        wheelYear.setDefault(100);
        wheelMonth.setData(getMonthData());
        wheelMonth.setDefault(6);
        wheelDay.setData(getDayData());
        wheelDay.setDefault(15);
    }

    // Years listed in descending order, from 2099 down to 1901
    private ArrayList<String> getYearData() {
        ArrayList<String> years = new ArrayList<String>();
        // The loop stops before 1900, giving 199 entries.
        for (int i = 2099; i > 1900; i--) {
            years.add(String.valueOf(i) + getContext().getString(R.string.sapi_account_center_year));
        }
        return years;
    }

    private ArrayList<String> getMonthData() {
        ArrayList<String> months = new ArrayList<String>();
        for (int i = 1; i <= 12; i++) {
            // Each month is zero-padded, as in 3 to "03", then given the localized month suffix.
            months.add(String.format("%02d", i) + getContext().getString(R.string.sapi_account_center_month));
        }
        return months;
    }

    private ArrayList<String> getDayData() {
        ArrayList<String> days = new ArrayList<String>();
        // 31 entries, "01" to "31", with no unit suffix.
        for (int i = 1; i <= 31; i++) {
            // The format pads single digits, so 5 becomes "05".
            days.add(String.format("%02d", i));
        }
        return days;
    }

    /**
     * Works only after init has set positiveBtn; the listener replaces any earlier one.
     */
    public void setPositiveBtn(String title, View.OnClickListener listener) {
        positiveBtn.setText(title);
        positiveBtn.setOnClickListener(listener);
    }

    public void setNegativeBtn(String title, View.OnClickListener listener) {
        negativeBtn.setText(title);
        negativeBtn.setOnClickListener(listener);
    }

    /**
     * The text comes from the wheel, whose entries are the suffixed year labels, not bare numbers.
     */
    public String getYear() {
        if (wheelDay == null) {
            return null;
        }

        return wheelYear.getSelectedText();
    }

    public String getMonth() {
        if (wheelMonth == null) {
            return null;
        }

        return wheelMonth.getSelectedText();
    }

    public String getDay() {
        if (wheelDay == null) {
            return null;
        }

        return wheelDay.getSelectedText();
    }
}
