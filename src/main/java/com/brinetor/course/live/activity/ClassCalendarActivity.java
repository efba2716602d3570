/*
 * Shows a month calendar grid that marks the days with classes and lists the classes of a tapped
 * day beneath it. Class data is fetched once per month from the course calendar endpoint and
 * cached in monthlyItems, keyed by the adapter's year-month string and then by day. Moving to
 * another month, by tapping the side titles or by a horizontal fling, builds a fresh GridView and
 * CalendarAdapter for the new month offset, adds it to the ViewFlipper, animates to it and removes
 * the old grid, so the flipper holds one grid at rest. loadMonth marks the days and shows today's
 * classes when the displayed month contains today, and updateMonthTitles derives the labels for
 * the neighbouring months.
 */
package com.brinetor.course.live.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AppCompatActivity;

import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.base.utils.DensityUtils;
import com.brinetor.base.widgets.calendar.CalendarAdapter;
import com.brinetor.base.widgets.customcalendar.CourseCalendar;
import com.brinetor.base.widgets.customcalendar.CourseCalendar.Item;
import com.brinetor.course.R;
import com.brinetor.course.live.adapter.CalendarClassListAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;

/**
 * 课程日历
 */
public class ClassCalendarActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Created in initData; every grid forwards its touches to it, so it must exist before the
     * first grid can be touched.
     */
    private GestureDetector gestureDetector = null;
    private CalendarAdapter calendarAdapter = null;

    private ViewFlipper flipper = null;
    private GridView calendarGrid = null;

    private int year = 0;
    private int month = 0;
    private int day = 0;

    /**
     * Static, so the value is shared by every instance of this activity in the process; initData
     * builds its first adapter from whatever value it holds at that time.
     */
    private static int monthOffset = 0;// 月份的偏移
    private static int weekOffset = 0;// 星期的偏移

    // 控件
    private TextView currentMonthText;// 中间月份，yyyy年m月
    private TextView prevMonthText;// 左边月份，yyyy年m月
    private TextView nextMonthText;// 右边月份，yyyy年m月
    private ListView classList;
    private TextView emptyText;

    /**
     * Never reassigned in this class, so both tap handlers pass 0, the same value the fling
     * handler uses.
     */
    private int flipIndex = 0;
    /**
     * Today's date as "yyyy-MM-dd" from the device clock, compared with the keys built in
     * loadMonth.
     */
    private String todayDate = "";
    // HashMap<yyyy-mm,HashMap<yyyy-mm-dd, List<Item>>>
    private HashMap<String, HashMap<String, ArrayList<Item>>> monthlyItems = new HashMap<String, HashMap<String, ArrayList<Item>>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.course_activity_class_calendar);
        // initData needs the views found by initView, and addListener attaches listeners to the
        // side titles, so the order matters.
        initView();
        initData();
        addListener();
    }

    /**
     * 初始化控件
     */
    public void initView() {
        this.currentMonthText = (TextView) findViewById(R.id.currentMonth);
        this.prevMonthText = (TextView) findViewById(R.id.prevMonth);
        this.nextMonthText = (TextView) findViewById(R.id.nextMonth);
        this.flipper = (ViewFlipper) findViewById(R.id.flipper);
        this.classList = (ListView) findViewById(R.id.list_class);
        findViewById(R.id.img_actionbar_main_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.txt_actionbar_main_title)).setText("课程日历");
        emptyText = (TextView) findViewById(R.id.tv_empty);
    }

    /**
     * 初始化数据
     */
    public void initData() {
        // 获取当前年月日
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        todayDate = sdf.format(date);
        // parseInt drops the leading zero, so a "07" part becomes 7.
        this.year = Integer.parseInt(todayDate.split("-")[0]);
        this.month = Integer.parseInt(todayDate.split("-")[1]);
        this.day = Integer.parseInt(todayDate.split("-")[2]);
        Log.e("===", "year= " + year + ",month= " + month + ",day= " + day);

        this.gestureDetector = new GestureDetector(this, new MonthFlingListener());

        this.flipper.removeAllViews();// 移除所有的childview
        // 实例化自定义的adapter
        calendarAdapter = new CalendarAdapter(this, getResources(), monthOffset, weekOffset, year, month, day);
        initCalendarGrid();
        calendarGrid.setAdapter(calendarAdapter);
        // The adapter must be set first, because loadMonth marks dates on it and compares its
        // year-month with the response.
        loadMonth(calendarAdapter.getCurrentYearMonth());
        this.flipper.addView(calendarGrid, 0);// 添加gridview
        updateMonthTitles(this.currentMonthText, this.prevMonthText, this.nextMonthText);
    }

    /**
     * 初始化日历gridview
     */
    private void initCalendarGrid() {
        // The grid height is fixed at 275 dp, converted to pixels for this screen's density.
        LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                DensityUtils.dp2px(this, 275));

        WindowManager manager = getWindowManager();
        Display display = manager.getDefaultDisplay();

        int width = display.getWidth();
        int height = display.getHeight();

        // A new GridView is created on every call, and every listener below is attached to that
        // new instance.
        this.calendarGrid = new GridView(this);
        calendarGrid.setNumColumns(7);
        calendarGrid.setColumnWidth(40);
        if (width == 720 && height == 1280) {
            calendarGrid.setColumnWidth(40);
        }
        calendarGrid.setGravity(Gravity.CENTER_VERTICAL);
        calendarGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        calendarGrid.setVerticalSpacing(1);
        calendarGrid.setHorizontalSpacing(1);
        calendarGrid.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every touch on the grid goes through the detector, so a fling over the day cells
                // changes the month.
                return gestureDetector.onTouchEvent(event);
            }
        });
        calendarGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // 点击任何一个item，得到这个item的日期(排除点击的是周日到周六(点击不响应))
                int startPosition = calendarAdapter.getStartPosition();
                int endPosition = calendarAdapter.getEndPosition();
                // Only positions inside a window shifted down by 7 respond: with a start of 10 and
                // an end of 40, positions 3 to 33 open a day and other taps are ignored.
                if (startPosition <= position + 7 && position <= endPosition - 7) {
                    calendarAdapter.setSelectedPosition(position);
                    String calDate = calendarAdapter.getCurrentYearMonth();

                    String scheduleDay = calendarAdapter.getDateByPosition(position);// 这一天的日期
                    // The text before the first dot of the adapter's date string is used as the
                    // day key, while the month key comes from getCurrentYearMonth.
                    String scheduleYear = scheduleDay.split("\\.")[0];
                    String scheduleMonth = calDate;
                    showDayClasses(scheduleMonth, scheduleYear);
                }
            }
        });

        calendarGrid.setLayoutParams(layout);
    }

    /**
     * 向左滑动，view切换到下一个月
     */
    private void showNextMonth(int gvFlag) {

        initCalendarGrid(); // 添加一个gridView

        this.monthOffset = this.monthOffset + 1;// 偏移量+1
        calendarAdapter = new CalendarAdapter(this, this.getResources(), monthOffset, weekOffset, year, month,
                day);
        // The adapter is in place before loadMonth, whose callback checks it to tell whether the
        // response still matches the shown month.
        this.calendarGrid.setAdapter(calendarAdapter);// 设置menuAdapter

        String calDate = calendarAdapter.getCurrentYearMonth();

        loadMonth(calDate);

        updateMonthTitles(this.currentMonthText, this.prevMonthText, this.nextMonthText);
        // With one grid in the flipper and a flag of 0 the new grid goes in at index 1, showNext
        // displays it, and removing index 0 drops the old grid.
        this.flipper.addView(calendarGrid, gvFlag + 1);// 添加gridview

        this.flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.course_push_left_in));
        this.flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.course_push_left_out));
        this.flipper.showNext();
        this.flipper.removeViewAt(0);

    }

    /**
     * 向右滑动，view切换到上一个月
     */
    private void showPreviousMonth(int gvFlag) {

        this.initCalendarGrid(); // 添加一个gridView

        monthOffset = monthOffset - 1;// 减一
        calendarAdapter = new CalendarAdapter(this, this.getResources(), monthOffset, weekOffset, year, month,
                day);
        this.calendarGrid.setAdapter(calendarAdapter);

        String calDate = calendarAdapter.getCurrentYearMonth();
        loadMonth(calDate);

        updateMonthTitles(this.currentMonthText, this.prevMonthText, this.nextMonthText);
        this.flipper.addView(calendarGrid, gvFlag + 1);

        this.flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.course_push_right_in));
        this.flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.course_push_right_out));
        // ViewFlipper wraps around, so stepping back from index 0 shows the last child, which is
        // the new grid at index 1 before the old one is removed.
        this.flipper.showPrevious();
        this.flipper.removeViewAt(0);

    }

    private void loadMonth(final String month) {
        // A cached month is marked without a network call.
        if (this.monthlyItems.containsKey(month)) {
            HashMap<String, ArrayList<Item>> days = this.monthlyItems.get(month);
            Set<String> sets = days.keySet();
            calendarAdapter.setMarkedDates(sets);

            // The day is zero-padded so the key matches todayDate, for example 7 becomes "07"; the
            // key equals todayDate only for today's year-month, so the day list fills itself only
            // on the current month.
            String today = String.valueOf(day);
            if (today.length() == 1) {
                today = "0" + today;
            }
            today = month + "-" + today;
            if (today.equals(todayDate)) {
                showDayClasses(month, today);
            }
        } else {
            HttpRequest request = new HttpRequest(ApiEndpoints.liveCourseCalendarUrl);
            request.get(this, CourseCalendar.class, new String[][]{new String[]{"month", month}},
                    new ResultCallback<CourseCalendar>() {
                        @Override
                        public void callback(CourseCalendar items) {
                            if (items.getCode() == 200) {
                                // The response is cached even if the user has moved on, so a later
                                // visit to that month uses the cache.
                                monthlyItems.put(month, items.getData());
                                // If the grid shows another month by the time the reply arrives,
                                // the marks are not applied to it.
                                if (!month.equals(calendarAdapter.getCurrentYearMonth())) {
                                    return;
                                }
                                Set<String> dates = items.getData().keySet();
                                calendarAdapter.setMarkedDates(dates);

                                String today = String.valueOf(day);
                                if (today.length() == 1) {
                                    today = "0" + today;
                                }
                                today = month + "-" + today;
                                if (today.equals(todayDate)) {
                                    showDayClasses(month, today);
                                }
                            }
                        }

                        @Override
                        public void onError(Exception e) {
                            // Failures are only logged and nothing is cached, so the next visit to
                            // that month requests it again.
                            e.printStackTrace();
                        }
                    });
        }
    }

    private void showDayClasses(String month, String day) {
        HashMap<String, ArrayList<Item>> days = monthlyItems.get(month);
        // With no data for the month, the list and the empty text keep whatever visibility they
        // had before.
        if (days != null) {
            ArrayList<Item> items = days.get(day);
            if (items != null && items.size() > 0) {
                classList.setVisibility(View.VISIBLE);
                emptyText.setVisibility(View.GONE);
                classList.setAdapter(new CalendarClassListAdapter(this, items));
            } else {
                classList.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 更新月份显示,格式yyyy年m月
     *
     * @param main
     * @param left
     * @param right
     */
    public void updateMonthTitles(TextView main, TextView left, TextView right) {

        String yearNumStr = calendarAdapter.getShowYear();
        String monthNumStr = calendarAdapter.getShowMonth();

        // Both values must be numeric strings, or Integer.valueOf throws.
        int yearNum = Integer.valueOf(yearNumStr);
        int monthNum = Integer.valueOf(monthNumStr);

        main.setText(new StringBuffer().append(yearNumStr).append("年").append(monthNumStr).append("月"));

        // For January, monthNum becomes 0, the left title shows December of the previous year and
        // the right one shows 2; for December the right one shows January of the next year; for
        // May the titles show 4 and 6.
        monthNum = monthNum - 1; // 左边跟当前的月份相差一个月
        if (monthNum == 0) { // 如果当前是1月，则左边的应该是上一年的十二月
            left.setText((yearNum - 1) + "年" + 12 + "月");
            monthNum = monthNum + 1;
            right.setText(yearNum + "年" + (++monthNum) + "月");
        } else if (monthNum + 1 == 12) { // 如果当前是12月，则右边的是下一年的一月
            left.setText(yearNum + "年" + monthNum + "月");
            yearNum++;
            right.setText(yearNum + "年1月");
        } else {
            left.setText(yearNum + "年" + monthNum + "月");
            monthNum = monthNum + 1;
            right.setText(yearNum + "年" + (++monthNum) + "月");
        }

    }

    /**
     * 为控件监听
     */
    public void addListener() {
        this.prevMonthText.setOnClickListener(this);
        this.nextMonthText.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.nextMonth) {
            this.showNextMonth(this.flipIndex);
        } else if (id == R.id.prevMonth) {
            this.showPreviousMonth(this.flipIndex);
        }
    }

    /**
     * 控制左右滑动的手势类
     */
    private class MonthFlingListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Only a horizontal travel of more than 120 pixels counts, vertical motion is ignored,
            // and shorter flings return false.
            if (e1.getX() - e2.getX() > 120) {// 向左滑动
                showNextMonth(0);
                return true;
            } else if (e1.getX() - e2.getX() < -120) {// 向右滑动
                showPreviousMonth(0);
                return true;
            }

            return false;
        }
    }

}
