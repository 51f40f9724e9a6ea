// Stand-in for AndroidPicker's date wheel (cn.addapp.pickers.picker.DatePicker) in its year-month
// mode (mode 1, the only one the app uses): a dialog with a year and a month NumberPicker within
// the set range, reporting the pick when confirmed (month as two digits, "01".."12"). The wheel's
// look (loop, wheel mode, padding, weights) does not apply.
package cn.addapp.pickers.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Locale;

/**
 * Builds a dialog of a year and a month NumberPicker within the set range and, on OK, passes the
 * pick to the listener. The mode argument is ignored, so every mode gets the same year-month pair,
 * unlike the library, where the mode chooses which wheels appear.
 */
public class DatePicker {
    private final Activity activity;
    private int startYear = 1970, startMonth = 1;
    private int endYear, endMonth = 12;
    private int selectedYear, selectedMonth;
    private OnYearMonthPickListener listener;

    public interface OnYearMonthPickListener {
        void onDatePicked(String year, String month);
    }

    public DatePicker(Activity activity, int mode) {
        this.activity = activity;
        Calendar now = Calendar.getInstance();
        endYear = now.get(Calendar.YEAR);
        selectedYear = endYear;
        selectedMonth = now.get(Calendar.MONTH) + 1;
    }

    public void setCanLoop(boolean canLoop) {
    }

    public void setWheelModeEnable(boolean wheelMode) {
    }

    public void setTopPadding(int padding) {
    }

    public void setWeightEnable(boolean weightEnable) {
    }

    public void setRangeStart(int year, int month) {
        startYear = year;
        startMonth = month;
    }

    public void setRangeEnd(int year, int month) {
        endYear = year;
        endMonth = month;
    }

    public void setSelectedItem(int year, int month) {
        selectedYear = year;
        selectedMonth = month;
    }

    public void setOnDatePickListener(OnYearMonthPickListener listener) {
        this.listener = listener;
    }

    public void show() {
        final NumberPicker yearPicker = new NumberPicker(activity);
        final NumberPicker monthPicker = new NumberPicker(activity);
        yearPicker.setMinValue(startYear);
        yearPicker.setMaxValue(endYear);
        yearPicker.setValue(Math.max(startYear, Math.min(endYear, selectedYear)));
        monthPicker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return String.format(Locale.US, "%02d", value);
            }
        });
        updateMonths(yearPicker.getValue(), monthPicker, selectedMonth);
        yearPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateMonths(newVal, monthPicker, monthPicker.getValue());
            }
        });

        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        layout.addView(yearPicker);
        layout.addView(monthPicker);

        new AlertDialog.Builder(activity)
                .setView(layout)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selectedYear = yearPicker.getValue();
                        selectedMonth = monthPicker.getValue();
                        if (listener != null) {
                            listener.onDatePicked(String.valueOf(selectedYear),
                                    String.format(Locale.US, "%02d", selectedMonth));
                        }
                    }
                })
                .show();
    }

    /** Months of the given year that lie within the range, keeping month where it still fits. */
    private void updateMonths(int year, NumberPicker monthPicker, int month) {
        int min = year == startYear ? startMonth : 1;
        int max = year == endYear ? endMonth : 12;
        monthPicker.setMinValue(min);
        monthPicker.setMaxValue(max);
        monthPicker.setValue(Math.max(min, Math.min(max, month)));
    }
}
