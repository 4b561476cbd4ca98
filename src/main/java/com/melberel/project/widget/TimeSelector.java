/*
 * Shows a DatePickerDialog opened on today's date and hands the picked date to the listener as a
 * zero-padded year-month-day string.
 */
package com.melberel.project.widget;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * A date picker that answers the date as yyyy-MM-dd.
 */
public class TimeSelector {
    public interface OnTimeSelector {
        void onTime(String time);
    }

    public static void showTimeSelector(Context context, final OnTimeSelector listener) {
        Calendar calendar = Calendar.getInstance();
        new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // DatePicker months are zero-based, hence the +1. Picking 6 May 1988 arrives as
                // month 4 and is sent as 1988-05-06.
                listener.onTime(String.format("%04d-%02d-%02d", year, month + 1, dayOfMonth));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }
}
