/*
 * Callbacks for a tap on a day and for a page change, each given year, month and day.
 */
package com.brinetor.base.widgets.customcalendar;

/**
 * 日历点击: month is 0-based, as in java.util.Calendar.
 */
public interface OnCalendarClickListener {

    void onClickDate(int year, int month, int day);

    void onPageChange(int year, int month, int day);
}
