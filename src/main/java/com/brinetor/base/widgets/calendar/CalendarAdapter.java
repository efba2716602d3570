/*
 * Lays out one month as a grid of day cells for an adapter view. The constructor moves a calendar
 * by monthOffset from the given year and month, then keeps that month's count of leading blanks
 * and its length; getCount pads the grid to whole weeks. getView turns each position into a day
 * number by subtracting the blanks. getDateByPosition builds the "yyyy-MM-dd" string for any
 * position, so marked dates and today are compared in that one string form. setSelectedPosition
 * and setMarkedDates replace their state and call notifyDataSetChanged so the grid redraws.
 */
package com.brinetor.base.widgets.calendar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * 月历的格子: the month monthOffset months after year/month (month 1 to 12), in weeks from Sunday,
 * blank cells before the 1st and after the last day. Days with classes (setMarkedDates,
 * "yyyy-MM-dd") are green, today bold, the selected day shaded. Start and end positions count a
 * row of week names above the grid, so they are the grid positions of the first and last day
 * plus 7.
 */
public class CalendarAdapter extends BaseAdapter {

    private final Context context;
    private final int showYear;
    private final int showMonth;
    private final int blanks;
    private final int daysInMonth;
    private final String today;
    private Set<String> markedDates = new HashSet<String>();
    private int selectedPosition = -1;

    /**
     * today is built from year, month and day before the offset is applied, so when the offset
     * moves to another month no cell matches it.
     */
    public CalendarAdapter(Context context, Resources resources, int monthOffset, int weekOffset,
                           int year, int month, int day) {
        this.context = context;
        Calendar calendar = Calendar.getInstance();
        // clear drops the current time fields so only the set date counts; add rolls the year
        // over, e.g. month 12 with offset 1 shows January of the next year.
        calendar.clear();
        calendar.set(year, month - 1, 1);
        calendar.add(Calendar.MONTH, monthOffset);
        showYear = calendar.get(Calendar.YEAR);
        showMonth = calendar.get(Calendar.MONTH) + 1;
        // Ranges from 0 when the 1st is a Sunday to 6 when it is a Saturday.
        blanks = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        daysInMonth = calendar.getActualMaximum(Calendar.DATE);
        today = String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
    }

    @Override
    public int getCount() {
        // Rounds blanks plus days up to a multiple of 7, e.g. 3 blanks and 31 days give
        // (3+31+6)/7*7 = 35 cells.
        return (blanks + daysInMonth + 6) / 7 * 7;
    }

    @Override
    public Object getItem(int position) {
        return getDateByPosition(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A reused view keeps the previous cell's text, color and background, so every attribute
        // is set again below.
        TextView dayView = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        dayView.setGravity(Gravity.CENTER);
        dayView.setPadding(0, 20, 0, 20);
        // Cells before the 1st give 0 or less and cells after the last day give more than
        // daysInMonth; both show empty text.
        int day = position - blanks + 1;
        boolean inMonth = day >= 1 && day <= daysInMonth;
        dayView.setText(inMonth ? String.valueOf(day) : "");
        // For blank cells this is an out-of-range date such as "2024-05-00", so the inMonth checks
        // keep blank cells unmarked and never bold.
        String date = getDateByPosition(position);
        dayView.setTextColor(inMonth && markedDates.contains(date) ? Color.parseColor("#4CBF6E") : Color.parseColor("#333333"));
        dayView.getPaint().setFakeBoldText(inMonth && date.equals(today));
        // Compares the raw position, so a blank cell can be shaded too.
        dayView.setBackgroundColor(position == selectedPosition ? Color.parseColor("#E5E5E5") : Color.TRANSPARENT);
        return dayView;
    }

    public int getStartPosition() {
        // With 3 blanks the 1st sits at grid position 3, which is returned as 10.
        return blanks + 7;
    }

    public int getEndPosition() {
        // With 3 blanks and 31 days this is 3+31-1+7 = 40.
        return blanks + daysInMonth - 1 + 7;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    /** "yyyy-MM", e.g. "2024-05". */
    public String getCurrentYearMonth() {
        return String.format(Locale.US, "%04d-%02d", showYear, showMonth);
    }

    /** "yyyy-MM-dd" of the cell's day. */
    public String getDateByPosition(int position) {
        // No range check: positions outside the month give day numbers below 01 or above the
        // month's length.
        return String.format(Locale.US, "%s-%02d", getCurrentYearMonth(), position - blanks + 1);
    }

    public String getShowYear() {
        return String.valueOf(showYear);
    }

    public String getShowMonth() {
        return String.valueOf(showMonth);
    }

    public void setMarkedDates(Set<String> markedDates) {
        // Keeps the caller's set itself and reads it on every getView.
        this.markedDates = markedDates;
        notifyDataSetChanged();
    }
}
