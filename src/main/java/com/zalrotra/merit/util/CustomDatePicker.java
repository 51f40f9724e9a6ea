/*
 * Builds a date or date-time picker dialog in code: five Wheel columns for year, month, day, hour
 * and minute, plus cancel and confirm buttons. The range is parsed once in the constructor. show
 * clamps the preset into that range and sets the wheels one by one from the year down, calling
 * updateRanges after each so that every lower wheel's bounds follow from the values above it.
 * Tapping a neighbour cell sets that wheel and runs updateRanges again. Confirm formats the wheel
 * values, closes the dialog and passes the text to the ResultHandler.
 */
package com.zalrotra.merit.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrotra.merit.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A dialog with year / month / day wheels (plus hour and minute when specific time is on), limited
 * to [start, end]. Each wheel shows its value between its neighbours; tapping a neighbour turns the
 * wheel to it. Confirm hands "yyyy-MM-dd" or "yyyy-MM-dd HH:mm" to the ResultHandler.
 */
public class CustomDatePicker {

    public interface ResultHandler {
        void handle(String time);
    }

    private static final String DATE = "yyyy-MM-dd";
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm";

    private final Context mContext;
    private final String mTitle;
    private final ResultHandler mHandler;
    private final Calendar mStart;
    private final Calendar mEnd;
    /**
     * The hour and minute wheels are shown and included in the result by default; showSpecificTime
     * must be called before show to change that.
     */
    private boolean mSpecificTime = true;
    /**
     * The loop flags are read each time updateRanges runs, so a change takes effect at the next
     * show or tap.
     */
    private boolean mYearLoop = true, mMonLoop = true, mDayLoop = true, mTimeLoop = true;
    private Dialog mDialog;
    private Wheel mYear, mMonth, mDay, mHour, mMinute;

    /**
     * start and end are "yyyy-MM-dd HH:mm" (or "yyyy-MM-dd").
     */
    public CustomDatePicker(Context context, String title, ResultHandler handler, String start, String end) {
        mContext = context;
        mTitle = title;
        mHandler = handler;
        // A null or unparsable bound falls back to the current moment.
        mStart = parse(start, Calendar.getInstance());
        mEnd = parse(end, Calendar.getInstance());
        // An end before the start is pulled up to the start, which leaves a single selectable
        // instant.
        if (mEnd.before(mStart)) {
            mEnd.setTime(mStart.getTime());
        }
    }

    public void showSpecificTime(boolean show) {
        mSpecificTime = show;
    }

    public void setIsLoop(boolean isLoop) {
        mYearLoop = mMonLoop = mDayLoop = mTimeLoop = isLoop;
    }

    public void setDayIsLoop(boolean isLoop) {
        mDayLoop = isLoop;
    }

    public void setMonIsLoop(boolean isLoop) {
        mMonLoop = isLoop;
    }

    /**
     * Opens the dialog preset to time ("yyyy-MM-dd HH:mm" or "yyyy-MM-dd"), kept inside the range.
     */
    public void show(String time) {
        // The dialog and its wheels are built on the first show and reused afterwards.
        if (mDialog == null) {
            initDialog();
        }
        // An unparsable preset falls back to the end of the range; anything outside [start, end]
        // is then moved to the nearer bound.
        Calendar c = parse(time, (Calendar) mEnd.clone());
        if (c.before(mStart)) {
            c = (Calendar) mStart.clone();
        } else if (c.after(mEnd)) {
            c = (Calendar) mEnd.clone();
        }
        // Hidden hour and minute wheels still get values and ranges; they are only left out of the
        // result.
        int visibility = mSpecificTime ? View.VISIBLE : View.GONE;
        mHour.setVisibility(visibility);
        mMinute.setVisibility(visibility);
        // The year bounds are set only here; updateRanges never changes them.
        mYear.min = mStart.get(Calendar.YEAR);
        mYear.max = mEnd.get(Calendar.YEAR);
        mYear.setValue(c.get(Calendar.YEAR));
        // updateRanges runs before each setValue so the wheel is clamped to bounds derived from
        // the wheels above, not to stale ones such as the 0..0 a new Wheel starts with.
        updateRanges();
        mMonth.setValue(c.get(Calendar.MONTH) + 1);
        updateRanges();
        mDay.setValue(c.get(Calendar.DAY_OF_MONTH));
        updateRanges();
        mHour.setValue(c.get(Calendar.HOUR_OF_DAY));
        updateRanges();
        mMinute.setValue(c.get(Calendar.MINUTE));
        mDialog.show();
    }

    private void initDialog() {
        mDialog = new Dialog(mContext);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        TextView title = new TextView(mContext);
        title.setText(mTitle);
        title.setTextSize(16);
        title.setTextColor(Color.BLACK);
        title.setGravity(Gravity.CENTER);
        title.setPadding(0, 24, 0, 24);
        root.addView(title);

        LinearLayout wheels = new LinearLayout(mContext);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        // The year is written in full; the other four wheels are zero-padded to two digits.
        mYear = addWheel(wheels, false);
        mMonth = addWheel(wheels, true);
        mDay = addWheel(wheels, true);
        mHour = addWheel(wheels, true);
        mMinute = addWheel(wheels, true);
        root.addView(wheels);

        LinearLayout buttons = new LinearLayout(mContext);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        TextView cancel = addButton(buttons, mContext.getString(R.string.cancel));
        TextView confirm = addButton(buttons, mContext.getString(R.string.confirm));
        root.addView(buttons);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Locale.US keeps the digits ASCII, giving e.g. "2021-03-05", or "2021-03-05
                // 09:07" when specific time is on.
                String time = String.format(Locale.US, "%04d-%02d-%02d",
                        mYear.getValue(), mMonth.getValue(), mDay.getValue());
                if (mSpecificTime) {
                    time += String.format(Locale.US, " %02d:%02d", mHour.getValue(), mMinute.getValue());
                }
                mDialog.dismiss();
                mHandler.handle(time);
            }
        });
        mDialog.setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private Wheel addWheel(LinearLayout parent, boolean twoDigits) {
        Wheel wheel = new Wheel(mContext, twoDigits);
        // A width of 0 with weight 1 gives all the wheels equal widths.
        parent.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    private TextView addButton(LinearLayout parent, String text) {
        TextView button = new TextView(mContext);
        button.setText(text);
        button.setTextSize(16);
        button.setTextColor(Color.BLACK);
        button.setGravity(Gravity.CENTER);
        button.setPadding(0, 30, 0, 30);
        parent.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    /**
     * Limits each wheel to what the range allows for the wheels before it (the month of the start
     * year starts at the start month, and so on); each wheel keeps its value inside its bounds.
     */
    private void updateRanges() {
        // Worked example with start 2020-03-15 08:30 and end 2021-02-10 18:00: year 2020 gives
        // months 3..12, month 3 then gives days 15..31, day 15 gives hours 8..23, and hour 8 gives
        // minutes 30..59. Choosing month 4 instead clears atStart, so the day, hour and minute
        // wheels open up to their full ranges.
        int y = mYear.getValue();
        boolean atStart = y == mStart.get(Calendar.YEAR);
        boolean atEnd = y == mEnd.get(Calendar.YEAR);
        setRange(mMonth, atStart ? mStart.get(Calendar.MONTH) + 1 : 1, atEnd ? mEnd.get(Calendar.MONTH) + 1 : 12, mMonLoop);

        int m = mMonth.getValue();
        // atStart and atEnd stay true only while every wheel so far sits on that bound's own
        // value, so a deeper wheel is limited only along the exact path of a bound.
        atStart &= m == mStart.get(Calendar.MONTH) + 1;
        atEnd &= m == mEnd.get(Calendar.MONTH) + 1;
        Calendar month = Calendar.getInstance();
        // clear drops the current time fields, so the calendar holds exactly day 1 of the chosen
        // month.
        month.clear();
        month.set(y, m - 1, 1);
        // The number of days in that month, e.g. 29 for February 2020 and 28 for February 2021.
        int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        setRange(mDay, atStart ? mStart.get(Calendar.DAY_OF_MONTH) : 1, atEnd ? mEnd.get(Calendar.DAY_OF_MONTH) : days, mDayLoop);

        int d = mDay.getValue();
        atStart &= d == mStart.get(Calendar.DAY_OF_MONTH);
        atEnd &= d == mEnd.get(Calendar.DAY_OF_MONTH);
        setRange(mHour, atStart ? mStart.get(Calendar.HOUR_OF_DAY) : 0, atEnd ? mEnd.get(Calendar.HOUR_OF_DAY) : 23, mTimeLoop);

        int h = mHour.getValue();
        atStart &= h == mStart.get(Calendar.HOUR_OF_DAY);
        atEnd &= h == mEnd.get(Calendar.HOUR_OF_DAY);
        setRange(mMinute, atStart ? mStart.get(Calendar.MINUTE) : 0, atEnd ? mEnd.get(Calendar.MINUTE) : 59, mTimeLoop);
        // The year wheel's range is left alone; it only picks up the loop flag and redraws its
        // neighbours.
        mYear.loop = mYearLoop;
        mYear.show();
    }

    private static void setRange(Wheel wheel, int min, int max, boolean loop) {
        wheel.min = min;
        wheel.max = max;
        wheel.loop = loop;
        // Setting the current value again clamps it into the new bounds, e.g. day 31 becomes 30
        // when the month changes to April.
        wheel.setValue(wheel.getValue());
    }

    /**
     * A column of numbers from min to max: the value in the middle, its neighbours above and below
     * (past an end only when it loops).
     */
    private class Wheel extends LinearLayout {
        /**
         * Package-visible so CustomDatePicker can set bounds and loop directly; min and max start
         * at 0.
         */
        int min, max, value;
        boolean loop;
        private final boolean twoDigits;
        private final TextView prev, current, next;

        Wheel(Context context, boolean twoDigits) {
            super(context);
            setOrientation(VERTICAL);
            this.twoDigits = twoDigits;
            prev = cell(Color.GRAY, 14, -1);
            current = cell(Color.BLACK, 18, 0);
            next = cell(Color.GRAY, 14, 1);
        }

        private TextView cell(int color, int size, final int step) {
            TextView cell = new TextView(mContext);
            cell.setTextColor(color);
            cell.setTextSize(size);
            cell.setGravity(Gravity.CENTER);
            cell.setPadding(0, 24, 0, 24);
            if (step != 0) {
                cell.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int to = neighbour(step);
                        // A tap past the end of a wheel that does not loop does nothing.
                        if (to >= 0) {
                            setValue(to);
                            updateRanges();
                        }
                    }
                });
            }
            addView(cell, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return cell;
        }

        /** The value one step away, or -1 past an end of a wheel that does not loop. */
        int neighbour(int step) {
            int to = value + step;
            // Wrapping needs loop and more than one value: with months 1..12 looping, 12 + 1 gives
            // 1; when min equals max, both neighbours are -1 and show blank.
            if (to < min) return loop && max > min ? max : -1;
            if (to > max) return loop && max > min ? min : -1;
            return to;
        }

        int getValue() {
            return value;
        }

        void setValue(int v) {
            // Clamped into [min, max] before it is displayed.
            value = Math.max(min, Math.min(max, v));
            show();
        }

        void show() {
            current.setText(format(value));
            prev.setText(neighbour(-1) < 0 ? "" : format(neighbour(-1)));
            next.setText(neighbour(1) < 0 ? "" : format(neighbour(1)));
        }

        private String format(int v) {
            return twoDigits ? String.format(Locale.US, "%02d", v) : String.valueOf(v);
        }
    }

    private static Calendar parse(String time, Calendar fallback) {
        Calendar c = Calendar.getInstance();
        if (time != null) {
            // The date-time pattern is tried first because SimpleDateFormat.parse(String) stops
            // after a matching prefix, so the date-only pattern would accept a full date-time and
            // drop its time.
            for (String pattern : new String[]{DATE_TIME, DATE}) {
                try {
                    Date date = new SimpleDateFormat(pattern, Locale.CHINA).parse(time.trim());
                    c.setTime(date);
                    return c;
                } catch (ParseException ignored) {
                    // try the next pattern
                }
            }
        }
        // A null text, or one that matches neither pattern, gives the caller's fallback.
        return fallback;
    }
}
