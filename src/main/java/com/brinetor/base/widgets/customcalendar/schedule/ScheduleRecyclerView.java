/*
 * A RecyclerView subclass with only the two standard constructors: one taking a context, as
 * ScheduleLayout uses, and one taking XML attributes.
 */
package com.brinetor.base.widgets.customcalendar.schedule;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 日程列表: the list under the month of a ScheduleLayout.
 */
public class ScheduleRecyclerView extends RecyclerView {

    public ScheduleRecyclerView(Context context) {
        super(context);
    }

    public ScheduleRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
