/*
 * Robolectric tests of the live-course screens: the live tab's page for each exam type, a course's
 * detail, its teachers and a teacher's lesson history, the teacher page with its pager, two lesson
 * calendars and the user agreement that comes before an order. Each test signs in through
 * CourseTestSupport, builds a screen with Robolectric.buildActivity, passing the ids the screen
 * reads from its intent, and polls with waitFor until server data is shown. Screens that follow
 * are built from the intents the previous screen recorded. Some teacher-page tests recreate the
 * activity and look up the restored fragments through its fragment manager. One test counts
 * finished Volley requests to pace repeated load-more attempts.
 */
package com.brinetor.course;

import static com.brinetor.course.CourseTestSupport.shows;
import static com.brinetor.course.CourseTestSupport.waitFor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.brinetor.base.app.AppCtx;
import com.brinetor.course.live.activity.Activity_Teacher_info;
import com.brinetor.course.live.activity.ClassCalendarActivity;
import com.brinetor.course.live.activity.ClassCalendarActivity2;
import com.brinetor.course.live.activity.Confirmation_order;
import com.brinetor.course.live.activity.DetailedActivity;
import com.brinetor.course.live.activity.TeacherClassRecordActivity;
import com.brinetor.course.live.activity.TeachersActivity;
import com.brinetor.course.live.activity.UserAgreementActivity;
import com.brinetor.course.live.fragment.Teacher_class_Fragment;
import com.brinetor.base.widgets.PullToRefreshListView;
import com.brinetor.iloveteacher.home.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.concurrent.atomic.AtomicInteger;

/** The live tab's courses by exam type, a course's detail with its chapters and teachers, the teachers' pages, the calendars and the user agreement. */
@RunWith(RobolectricTestRunner.class)
public class CourseDetailTest {

    @Test
    public void eachExamTypesPageOfTheLiveTabListsItsCourses() throws Exception {
        CourseTestSupport.signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_live).performClick();
        waitFor(() -> main.findViewById(R.id.viewpager_live) != null);
        // The live tab uses the androidx ViewPager, so the name is written in full; the
        // support-library ViewPager imported above belongs to the teacher page.
        androidx.viewpager.widget.ViewPager pages = main.findViewById(R.id.viewpager_live);
        // both pages stay alive side by side: the teacher-certificate exam's and the recruitment exam's
        FragmentPagerAdapter adapter = (FragmentPagerAdapter) pages.getAdapter();
        View certificate = adapter.getItem(0).getView();
        View recruitment = adapter.getItem(1).getView();
        waitFor(() -> CourseTestSupport.find(certificate, "教师资格证笔试·综合素质精讲班") != null
                && CourseTestSupport.find(recruitment, "结构化面试专项班") != null);
        // Each exam type's page lists only its own courses.
        assertEquals(null, CourseTestSupport.find(certificate, "结构化面试专项班"));
        assertEquals(null, CourseTestSupport.find(recruitment, "教师资格证笔试·综合素质精讲班"));
    }

    @Test
    public void detailShowsChaptersAndTeachers() throws Exception {
        CourseTestSupport.signIn();
        // Course "103" is the structured-interview course, which must show at a price of "399.00".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailedActivity.class).putExtra("recommendid", "103");
        DetailedActivity detail = Robolectric.buildActivity(DetailedActivity.class, intent).setup().get();

        waitFor(() -> shows(detail, "结构化面试专项班") && shows(detail, "399.00"));
        waitFor(() -> shows(detail, "李老师"));
        ListView list = detail.findViewById(R.id.list_class_detail);
        // The list creates views only for rows on screen, so it is moved to its last row before
        // the chapter is looked for.
        list.setSelection(list.getCount() - 1);
        waitFor(() -> shows(detail, "面试导学"));
    }

    @Test
    public void teachersOfACourseLeadToTheirLessonHistory() throws Exception {
        CourseTestSupport.signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeachersActivity.class).putExtra("classid", "101");
        TeachersActivity teachers = Robolectric.buildActivity(TeachersActivity.class, intent).setup().get();
        waitFor(() -> shows(teachers, "王老师"));
        ListView list = teachers.findViewById(R.id.listview);
        // The first teacher's row opens that teacher's lesson history.
        list.performItemClick(list.getChildAt(0), 0, 0);

        Intent next = shadowOf(teachers).getNextStartedActivity();
        TeacherClassRecordActivity record = Robolectric.buildActivity(TeacherClassRecordActivity.class, next).setup().get();
        waitFor(() -> shows(record, "第一讲 职业理念"));
    }

    @Test
    public void teacherPageShowsTheProfileAndTheClasses() throws Exception {
        CourseTestSupport.signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_Teacher_info.class).putExtra("teacherid", "t1");
        Activity_Teacher_info info = Robolectric.buildActivity(Activity_Teacher_info.class, intent).setup().get();
        waitFor(() -> shows(info, "授课1200小时") && shows(info, "教师介绍"));
        ((ViewPager) info.findViewById(R.id.pager)).setCurrentItem(1);
        waitFor(() -> shows(info, "教师资格证笔试·综合素质精讲班"));
    }

    @Test
    public void teachersClassesLoadMoreAfterTheScreenTurns() throws Exception {
        CourseTestSupport.signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_Teacher_info.class).putExtra("teacherid", "t1");
        ActivityController<Activity_Teacher_info> screen = Robolectric.buildActivity(Activity_Teacher_info.class, intent).setup();
        waitFor(() -> shows(screen.get(), "教师课程"));
        // recreate() rebuilds the activity as a screen turn would, and the restored classes page
        // is found among the fragment manager's fragments.
        for (Fragment page : screen.recreate().get().getSupportFragmentManager().getFragments()) {
            if (page instanceof Teacher_class_Fragment) {
                PullToRefreshListView list = page.getView().findViewById(R.id.lv_teacher_fragment);
                // laid out at a screen's height, so its last row, the load-more footer, is shown
                list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 480, 4000);
                list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
                // t1's classes all fit on the first page
                waitFor(() -> "亲，没有更多数据了~".equals(ShadowToast.getTextOfLatestToast()));
                return;
            }
        }
        // Reached only when no restored fragment is the classes page.
        throw new AssertionError("no classes page");
    }

    @Test
    public void teachersPagesKeepTheirContentWhenTheScreenTurns() throws Exception {
        CourseTestSupport.signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_Teacher_info.class).putExtra("teacherid", "t1");
        ActivityController<Activity_Teacher_info> screen = Robolectric.buildActivity(Activity_Teacher_info.class, intent).setup();
        waitFor(() -> shows(screen.get(), "教师课程"));
        Activity_Teacher_info turned = screen.recreate().get();
        waitFor(() -> shows(turned, "教师课程"));
        for (Fragment page : turned.getSupportFragmentManager().getFragments()) {
            // Every restored fragment other than the classes page is expected to show the profile
            // text.
            String shown = page instanceof Teacher_class_Fragment ? "教师资格证笔试·综合素质精讲班" : "十年教师资格考试辅导经验";
            waitFor(() -> CourseTestSupport.find(page.getView(), shown) != null);
        }
    }

    /** A load-more of the teacher's classes fails (the session ended meanwhile): once signed in again, the next ones load. */
    @Test
    public void teachersClassesLoadMoreAgainAfterAFailure() throws Exception {
        CourseTestSupport.signIn();
        // The working token is kept so it can be put back after each failure.
        String token = AppCtx.getInstance().getPrefUtils().getToken();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_Teacher_info.class).putExtra("teacherid", "t1");
        Activity_Teacher_info info = Robolectric.buildActivity(Activity_Teacher_info.class, intent).setup().get();
        ((ViewPager) info.findViewById(R.id.pager)).setCurrentItem(1);
        waitFor(() -> shows(info, "教师资格证笔试·综合素质精讲班"));
        PullToRefreshListView list = null;
        for (Fragment page : info.getSupportFragmentManager().getFragments()) {
            if (page instanceof Teacher_class_Fragment) {
                list = page.getView().findViewById(R.id.lv_teacher_fragment);
            }
        }
        AtomicInteger asked = new AtomicInteger();
        AppCtx.getInstance().getRequestQueue().addRequestFinishedListener(request -> {
            if (request.getUrl().contains("Live/teacherclasses")) {
                asked.incrementAndGet();
            }
        });
        // The stored token is replaced with one the server refuses, so the first load-more fails.
        AppCtx.getInstance().getPrefUtils().setToken("ended-session");
        // Round 1 fails with the replaced token, and the working token is then put back; rounds 2
        // and 3 reach the server, so each of them must end with the "no more data" toast.
        for (int i = 1; i <= 3; i++) {
            // Clearing the toasts makes the check below see only the toast from this round.
            ShadowToast.reset();
            // laid out at a screen's height, so its last row, the load-more footer, is shown
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 4000);
            list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            // A copy of i that the lambda can capture.
            int asks = i;
            waitFor(() -> asked.get() == asks);
            // signed in again after the failure; t1's classes all fit on the first page
            AppCtx.getInstance().getPrefUtils().setToken(token);
            // Round 1 ends on the failure alone, since no "no more data" toast is expected for it.
            waitFor(() -> asks == 1 || "亲，没有更多数据了~".equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    @Test
    public void calendarShowsTheLessonsOfAChosenDay() throws Exception {
        CourseTestSupport.signIn();
        ClassCalendarActivity calendar = Robolectric.buildActivity(ClassCalendarActivity.class).setup().get();
        TextView month = calendar.findViewById(R.id.currentMonth);
        // Month titles compare as strings, so "2025年8月" sorts after "2025年7月"; a two-digit month
        // such as "2025年10月" sorts before it, and its length of 8 is what marks it as later.
        while (!month.getText().toString().equals("2025年7月")) {
            boolean later = month.getText().toString().compareTo("2025年7月") > 0 || month.getText().length() > 7;
            calendar.findViewById(later ? R.id.prevMonth : R.id.nextMonth).performClick();
        }
        // The flipper shows one month grid at a time; the current one is the grid for July.
        GridView grid = (GridView) ((ViewFlipper) calendar.findViewById(R.id.flipper)).getCurrentView();
        int first = 0;
        // The grid's items are date strings, and cells before July 1 hold other dates, so the
        // position is found by scanning from 0.
        while (!"2025-07-01".equals(grid.getAdapter().getItem(first))) {
            first++;
        }
        int day = first;
        ListView lessons = calendar.findViewById(R.id.list_class);
        // the day is clicked again until the month has come in
        waitFor(() -> grid.performItemClick(null, day, day) && lessons.getCount() > 0);
        waitFor(() -> shows(calendar, "第一讲 职业理念"));
    }

    @Test
    public void calendarFollowsDecemberWithJanuaryOfTheNextYear() throws Exception {
        CourseTestSupport.signIn();
        ClassCalendarActivity calendar = Robolectric.buildActivity(ClassCalendarActivity.class).setup().get();
        TextView month = calendar.findViewById(R.id.currentMonth);
        // Steps forward until the title shows December of some year.
        while (!month.getText().toString().endsWith("年12月")) {
            calendar.findViewById(R.id.nextMonth).performClick();
        }
        int year = Integer.parseInt(month.getText().toString().substring(0, 4));
        // The next-month button is labelled with the month that follows, so "2025年12月" must be
        // followed by "2026年1月".
        assertEquals((year + 1) + "年1月", ((TextView) calendar.findViewById(R.id.nextMonth)).getText().toString());
    }

    /** Nothing in the app opens the second calendar, a support-library screen; it opens as the manifest declares it. */
    @Test
    public void secondCalendarShowsTheMonthAndADaysLessons() throws Exception {
        CourseTestSupport.signIn();
        ClassCalendarActivity2 calendar = Robolectric.buildActivity(ClassCalendarActivity2.class).setup().get();
        Calendar today = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so 1 is added: July gives 6, shown as "7月".
        assertEquals(today.get(Calendar.YEAR) + "年" + (today.get(Calendar.MONTH) + 1) + "月",
                ((TextView) calendar.findViewById(R.id.txt_currentMonth)).getText().toString());
        // the first day of the month, in the first week row; the seed has no lesson this month
        View firstDay = CourseTestSupport.find(((ViewGroup) calendar.findViewById(R.id.slSchedule)).getChildAt(0), "1");
        View noLessons = calendar.findViewById(R.id.rlNoTask);
        // The empty-state view is hidden first, so its becoming visible again can only come from
        // the click on the first day.
        noLessons.setVisibility(View.GONE);
        waitFor(() -> {
            firstDay.performClick();
            return noLessons.getVisibility() == View.VISIBLE;
        });
    }

    @Test
    public void agreementLeadsToTheOrderOnceAgreed() throws Exception {
        CourseTestSupport.signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserAgreementActivity.class)
                .putExtra("classid", "103").putExtra("groupid", "");
        UserAgreementActivity agreement = Robolectric.buildActivity(UserAgreementActivity.class, intent).setup().get();
        // The URL is compared only up to the first "&", so parameters after the class id are not
        // part of the check.
        assertEquals("https://api.learning.example/Home/course/agreement?classid=103",
                shadowOf((android.webkit.WebView) agreement.findViewById(R.id.webview)).getLastLoadedUrl().split("&")[0]);
        agreement.findViewById(R.id.next).performClick();
        // Without the agreement accepted, next starts nothing.
        assertEquals(null, shadowOf(agreement).getNextStartedActivity());
        agreement.findViewById(R.id.accept_agreement).performClick();
        agreement.findViewById(R.id.next).performClick();
        Intent next = shadowOf(agreement).getNextStartedActivity();
        assertEquals(Confirmation_order.class.getName(), next.getComponent().getClassName());
        // The class id given to the agreement is passed on to the order screen.
        assertEquals("103", next.getStringExtra("classid"));
    }
}
