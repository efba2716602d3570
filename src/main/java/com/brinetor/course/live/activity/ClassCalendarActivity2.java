/*
 * Shows a calendar screen listing the course tasks of the selected day. onCreate applies the skin
 * theme and, on API 19+, draws a theme-colored strip under a translucent status bar and pads the
 * content down by its height. It then binds views, selects today and registers itself as the
 * calendar's click listener. Picking a date stores the year, month and day, rewrites the month
 * header, and reloads that day's tasks from CalendarUtils into the ScheduleAdapter, showing the
 * empty view when there are none.
 */
package com.brinetor.course.live.activity;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinetor.base.utils.StatusBarUtil;
import com.brinetor.base.utils.SkinSettings;
import com.brinetor.base.widgets.customcalendar.CalendarUtils;
import com.brinetor.base.widgets.customcalendar.CourseCalendar;
import com.brinetor.base.widgets.customcalendar.OnCalendarClickListener;
import com.brinetor.base.widgets.customcalendar.schedule.ScheduleLayout;
import com.brinetor.base.widgets.customcalendar.schedule.ScheduleRecyclerView;
import com.brinetor.course.R;
import com.brinetor.course.live.adapter.ScheduleAdapter;

import java.util.ArrayList;
import java.util.Calendar;

public class ClassCalendarActivity2 extends AppCompatActivity implements
		OnCalendarClickListener {

	private ScheduleLayout scheduleLayout;
	private ScheduleRecyclerView scheduleList;
	private RelativeLayout noTaskView;
	private TextView prevMonthText;
	private TextView currentMonthText;
	private TextView nextMonthText;
	private String[] monthNames;

	private int year;
	private int month;
	private int day;

	private ScheduleAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		SkinSettings themeUtil = new SkinSettings(this);
		setTheme(themeUtil.getThemeResId());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.course_activity_class_calendar2);
		if (Build.VERSION.SDK_INT >= 19) {

			getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					StatusBarUtil.getStatusBarHeight(this));

			TypedArray typedArr = obtainStyledAttributes(new int[] { R.attr.themecolor });
			int color = typedArr.getColor(0, Color.BLACK);
			TextView statusBar = new TextView(this);
			statusBar.setBackgroundColor(color);
			statusBar.setLayoutParams(lp);
			ViewGroup rootView = (ViewGroup) this.getWindow().getDecorView();
			rootView.addView(statusBar);

			ViewGroup childView = (ViewGroup) findViewById(R.id.course_activity_class_calendar);
			// Padding by the status bar height keeps the content from drawing under the colored
			// strip.
			childView.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
			typedArr.recycle();
		}
		initViews();
		// initDate creates the adapter that refreshTasks uses, so it must run before setListeners
		// lets date clicks reach refreshTasks.
		initDate();
		setListeners();
	}

	public void initViews() {
		scheduleLayout = (ScheduleLayout) findViewById(R.id.slSchedule);
		scheduleList = (ScheduleRecyclerView) findViewById(R.id.rvScheduleList);
		noTaskView = (RelativeLayout) findViewById(R.id.rlNoTask);
		prevMonthText = (TextView) findViewById(R.id.txt_prevMonth);
		currentMonthText = (TextView) findViewById(R.id.txt_currentMonth);
		nextMonthText = (TextView) findViewById(R.id.txt_nextMonth);
	}

	public void initDate() {
		monthNames = getResources().getStringArray(R.array.calendar_month);

		Calendar calendar = Calendar.getInstance();
		// Calendar.MONTH is zero-based (0 is January); the same value later indexes monthNames.
		setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));

		setupRecyclerView();
		refreshTasks();
	}

	public void setListeners() {
		scheduleLayout.setOnCalendarClickListener(this);
	}

	@Override
	public void onClickDate(int y, int m, int d) {
		setDate(y, m, d);
		refreshTasks();
	}

	@Override
	public void onPageChange(int y, int m, int d) {
	}

	private void setDate(int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.day = day;

		updateTitle(year, month, day);
	}

	private void setupRecyclerView() {
		// Replaces the view found in initViews with the recycler view that the ScheduleLayout
		// reports.
		scheduleList = scheduleLayout.getSchedulerRecyclerView();
		LinearLayoutManager manager = new LinearLayoutManager(this);
		manager.setOrientation(LinearLayoutManager.VERTICAL);
		scheduleList.setLayoutManager(manager);
		DefaultItemAnimator animator = new DefaultItemAnimator();
		// With change animations off, updated rows are redrawn in place rather than cross-faded.
		animator.setSupportsChangeAnimations(false);
		scheduleList.setItemAnimator(animator);
		adapter = new ScheduleAdapter(this);
		scheduleList.setAdapter(adapter);
	}

	public void refreshTasks() {
		ArrayList<CourseCalendar.Item> taskList = CalendarUtils.getInstance(this).getDayTasks(year, month, day);
		// A null result leaves both the previous list and the empty-view state unchanged; an empty
		// list shows noTaskView and still clears the adapter.
		if (taskList != null) {
			noTaskView.setVisibility(taskList.size() == 0 ? View.VISIBLE : View.GONE);
			adapter.setItems(taskList);
		}
	}

	public void updateTitle(int y, int m, int d) {
		// The calendar_year format string is filled with y and the month name is appended; m = 0
		// takes the first calendar_month entry, and d is not used.
		currentMonthText.setText(String.format("%s%s", String.format(getString(R.string.calendar_year), y), monthNames[m]));
	}
}
