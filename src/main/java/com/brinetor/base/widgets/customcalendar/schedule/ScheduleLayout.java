/*
 * Builds the current month as rows of day TextViews in the constructor, then adds a
 * ScheduleRecyclerView below them. The shared month calendar stays on the 1st of the month and
 * supplies the year and month for every tap. select moves a single highlight between day views.
 * The click handler then reports the tapped day to the listener, if one is set.
 */
package com.brinetor.base.widgets.customcalendar.schedule;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinetor.base.widgets.customcalendar.OnCalendarClickListener;

import java.util.Calendar;

/**
 * 日历加日程: this month's days in weeks from Sunday, today selected, with the schedule list
 * below; a tap on a day selects it and tells the listener.
 */
public class ScheduleLayout extends LinearLayout {

    private final ScheduleRecyclerView scheduleList;
    /**
     * Starts at the current moment and is moved to day 1 in the constructor; its year and month
     * are read on every tap.
     */
    private final Calendar month = Calendar.getInstance();
    private OnCalendarClickListener listener;
    private TextView selectedDay;

    public ScheduleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Today's date is read before the calendar is moved to the 1st.
        int today = month.get(Calendar.DATE);
        month.set(Calendar.DATE, 1);
        int blanks = month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int days = month.getActualMaximum(Calendar.DATE);
        LinearLayout week = null;
        // Keeps going past the last day until the row is full, e.g. 3 blanks and 31 days give 35
        // cells in 5 rows.
        for (int cell = 0; cell < blanks + days || cell % 7 != 0; cell++) {
            if (cell % 7 == 0) {
                week = new LinearLayout(context);
                addView(week);
            }
            TextView dayView = new TextView(context);
            dayView.setGravity(Gravity.CENTER);
            dayView.setPadding(0, 16, 0, 16);
            // Every cell, blank or not, gets weight 1 so the seven columns line up.
            week.addView(dayView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            final int day = cell - blanks + 1;
            // Blank cells stay empty and get no click handler.
            if (day < 1 || day > days) {
                continue;
            }
            dayView.setText(String.valueOf(day));
            dayView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select((TextView) v);
                    if (listener != null) {
                        listener.onClickDate(month.get(Calendar.YEAR), month.get(Calendar.MONTH), day);
                    }
                }
            });
            // The shown month is always the current one, so exactly one cell starts highlighted.
            if (day == today) {
                select(dayView);
            }
        }
        scheduleList = new ScheduleRecyclerView(context);
        addView(scheduleList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Clears the previous highlight before painting the new one, so at most one day is shaded.
     */
    private void select(TextView dayView) {
        if (selectedDay != null) {
            selectedDay.setBackgroundColor(Color.TRANSPARENT);
        }
        selectedDay = dayView;
        dayView.setBackgroundColor(Color.parseColor("#664CBF6E"));
    }

    public void setOnCalendarClickListener(OnCalendarClickListener listener) {
        this.listener = listener;
    }

    public ScheduleRecyclerView getSchedulerRecyclerView() {
        return scheduleList;
    }
}
