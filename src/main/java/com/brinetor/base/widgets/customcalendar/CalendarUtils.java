/*
 * Caches course classes per month for the whole process. getDayTasks looks up the month key; if
 * the month is absent, it starts a GET to the course calendar endpoint and returns null at once.
 * When the response has code 200 and data, the callback stores that day map, so later calls for
 * the month answer from memory. Each call made before a response arrives starts another request,
 * and a failed or non-200 response stores nothing.
 */
package com.brinetor.base.widgets.customcalendar;

import android.content.Context;

import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.http.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * 课程日历数据: the classes of each month, loaded once per month from the course calendar;
 * getDayTasks answers null while the day's month is still loading.
 */
public class CalendarUtils {

    private static CalendarUtils instance;
    private final Context context;
    /**
     * Month key "yyyy-MM" maps to that month's classes, keyed by "yyyy-MM-dd".
     */
    private final HashMap<String, HashMap<String, ArrayList<CourseCalendar.Item>>> months = new HashMap<>();

    private CalendarUtils(Context context) {
        // The singleton keeps the application context rather than the context passed in.
        this.context = context.getApplicationContext();
    }

    public static synchronized CalendarUtils getInstance(Context context) {
        if (instance == null) {
            instance = new CalendarUtils(context);
        }
        return instance;
    }

    /** month is 0-based. */
    public ArrayList<CourseCalendar.Item> getDayTasks(int year, int month, int day) {
        // month is 0-based, so year 2024 and month 4 give "2024-05".
        final String monthKey = String.format(Locale.US, "%04d-%02d", year, month + 1);
        HashMap<String, ArrayList<CourseCalendar.Item>> days = months.get(monthKey);
        if (days == null) {
            new HttpRequest(ApiEndpoints.liveCourseCalendarUrl).get(context, CourseCalendar.class,
                    new String[][]{{"month", monthKey}}, new ResultCallback<CourseCalendar>() {
                        @Override
                        public void callback(CourseCalendar calendar) {
                            if (calendar.getCode() == 200 && calendar.getData() != null) {
                                months.put(monthKey, calendar.getData());
                            }
                        }

                        @Override
                        public void onError(Exception e) {
                            e.printStackTrace();
                        }
                    });
            return null;
        }
        ArrayList<CourseCalendar.Item> tasks = days.get(String.format(Locale.US, "%s-%02d", monthKey, day));
        // A loaded month gives an empty list for a day without classes, so null means only that
        // the month is not loaded.
        return tasks == null ? new ArrayList<CourseCalendar.Item>() : tasks;
    }
}
