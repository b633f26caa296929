package com.yl.shuazhanggui.myView.datepicker;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.yl.shuazhanggui.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * Shows a bottom dialog with year, month and day wheels, from a given earliest day up to today,
 * and reports the chosen day as yyyy-MM-dd through SelectDate.
 */
public class DatePicker {

    private Context context;
    private SelectDate selectDate;
    private Dialog dialog_date;
    private WheelView years, months, days;
    private int minYear, minMonth, minDay;
    private int maxYear, maxMonth, maxDay;
    private int mCurYear, mCurMonth, mCurDay;
    /**
     * Lowest value of the month and day wheels as they are now; wheel index 0 is this value.
     */
    private int monthStart, dayStart;

    public DatePicker(Context context, SelectDate selectDate) {
        this.context = context;
        this.selectDate = selectDate;
    }

    public interface SelectDate {
        public void calendarDate(String calendar_date);
    }

    /**
     * @param tv        the month label; on confirm it shows the chosen month as "yyyy-MM " (with
     *                  the trailing space the screens write)
     * @param date      the day the wheels open on, yyyy-MM-dd
     * @param startDate the earliest day offered, yyyy-MM-dd; the latest is today
     */
    public void selectDateDialog(final TextView tv, String date, String startDate) {
        View inflate = newDateDialog(R.layout.view_date_picker);
        TextView determine = (TextView) inflate.findViewById(R.id.determine);
        TextView cancel = (TextView) inflate.findViewById(R.id.cancel);
        years = (WheelView) inflate.findViewById(R.id.wheel_year);
        months = (WheelView) inflate.findViewById(R.id.wheel_month);
        days = (WheelView) inflate.findViewById(R.id.wheel_day);

        int[] min = parse(startDate);
        minYear = min[0];
        minMonth = min[1];
        minDay = min[2];
        Calendar today = Calendar.getInstance();
        maxYear = today.get(Calendar.YEAR);
        maxMonth = today.get(Calendar.MONTH) + 1;
        maxDay = today.get(Calendar.DAY_OF_MONTH);
        int[] cur = parse(date);
        mCurYear = Math.max(minYear, Math.min(cur[0], maxYear));
        mCurMonth = cur[1];
        mCurDay = cur[2];

        years.setViewAdapter(new NumericWheelAdapter(context, minYear, maxYear));
        years.setCurrentItem(mCurYear - minYear);
        updateMonths();
        years.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                mCurYear = minYear + newValue;
                updateMonths();
            }
        });
        months.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                mCurMonth = monthStart + newValue;
                updateDays();
            }
        });
        days.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                mCurDay = dayStart + newValue;
            }
        });

        determine.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tv.setText(String.format(Locale.CHINA, "%d-%02d ", mCurYear, mCurMonth));
                selectDate.calendarDate(String.format(Locale.CHINA, "%d-%02d-%02d", mCurYear, mCurMonth, mCurDay));
                dialog_date.dismiss();
            }
        });
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_date.dismiss();
            }
        });
        dialog_date.show();
    }

    /**
     * Months of the chosen year that lie between the earliest day and today.
     */
    private void updateMonths() {
        monthStart = mCurYear == minYear ? minMonth : 1;
        int monthEnd = mCurYear == maxYear ? maxMonth : 12;
        mCurMonth = Math.max(monthStart, Math.min(mCurMonth, monthEnd));
        months.setViewAdapter(new NumericWheelAdapter(context, monthStart, monthEnd));
        months.setCurrentItem(mCurMonth - monthStart);
        updateDays();
    }

    /**
     * Days of the chosen month that lie between the earliest day and today.
     */
    private void updateDays() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(mCurYear, mCurMonth - 1, 1);
        dayStart = mCurYear == minYear && mCurMonth == minMonth ? minDay : 1;
        int dayEnd = mCurYear == maxYear && mCurMonth == maxMonth ? maxDay : calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        mCurDay = Math.max(dayStart, Math.min(mCurDay, dayEnd));
        days.setViewAdapter(new NumericWheelAdapter(context, dayStart, dayEnd));
        days.setCurrentItem(mCurDay - dayStart);
    }

    /**
     * "yyyy-MM-dd" to {year, month, day}; a value that can't be read gives today.
     */
    private static int[] parse(String date) {
        try {
            String[] parts = date.trim().split("-");
            return new int[]{Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2])};
        } catch (RuntimeException e) {
            Calendar today = Calendar.getInstance();
            return new int[]{today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH)};
        }
    }

    private View newDateDialog(int layoutID) {
        dialog_date = new Dialog(context, R.style.Dialog_Fullscreen);
        dialog_date.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View inflate = LayoutInflater.from(context).inflate(layoutID, null);
        Window window = dialog_date.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        window.setWindowAnimations(R.style.addresspickerstyle);
        window.setGravity(Gravity.BOTTOM);
        wl.x = 0;
        wl.y = 0;
        // As wide as the screen.
        inflate.setMinimumWidth(context.getResources().getDisplayMetrics().widthPixels);
        dialog_date.setContentView(inflate, wl);
        return inflate;
    }
}
