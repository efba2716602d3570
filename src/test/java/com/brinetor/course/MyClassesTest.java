/*
 * Covers the signed-in user's bought and followed classes, orders and their delivery, lesson
 * lists, the message page's JavaScript bridge, and the replay of an ended lesson. Each test builds
 * a screen under Robolectric and waits for text from the server's answers. A screen reached by a
 * tap is built from the intent the previous activity queued, read with
 * shadowOf(...).getNextStartedActivity(), so the tap's own intent is tested too. Two tests clear
 * the stored token after signing in. They use a Volley request-finished listener to learn when the
 * refused call has come back before checking that the screen kept its state.
 */
package com.brinetor.course;

import static com.brinetor.course.CourseTestSupport.shows;
import static com.brinetor.course.CourseTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;

import com.brinetor.base.app.AppCtx;
import com.brinetor.base.javascript.JSInterface;
import com.brinetor.course.live.activity.ActivityMianShi;
import com.brinetor.course.live.activity.Activity_MyVideo_Details;
import com.brinetor.course.live.activity.CustomizedLiveActivity;
import com.brinetor.course.live.activity.DetailedActivity;
import com.brinetor.course.live.activity.DownLineClassActivity;
import com.brinetor.course.live.activity.MyFollowClassActivity;
import com.brinetor.course.live.activity.MyVideo_See_Activity;
import com.brinetor.course.live.activity.My_Class;
import com.brinetor.course.live.activity.My_information;
import com.brinetor.course.live.activity.My_information_detail;
import com.brinetor.course.live.activity.SmallClassListActivity;
import com.brinetor.course.live.bean.ClassMore;
import com.brinetor.course.purchased.MyCourseDetailActivity;
import com.brinetor.iloveteacher.userInfo.activity.My_Message_Detail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicBoolean;

/** My classes and orders. */
@RunWith(RobolectricTestRunner.class)
public class MyClassesTest {

    @Test
    public void boughtClassesAreListedAndOpenTheirLessons() throws Exception {
        CourseTestSupport.signIn();
        My_Class mine = Robolectric.buildActivity(My_Class.class).setup().get();
        // waitFor polls until both titles are on visible views, so the list has loaded past its
        // first row.
        waitFor(() -> shows(mine, "教师资格证笔试·综合素质精讲班") && shows(mine, "教育知识与能力·免费公开课"));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyCourseDetailActivity.class)
                .putExtra("classid", "101").putExtra("bigclassname", "教师资格证笔试·综合素质精讲班");
        // The lesson screen is built straight from an intent with class 101, so only its own
        // loading of that class's lessons is tested.
        MyCourseDetailActivity lessons = Robolectric.buildActivity(MyCourseDetailActivity.class, intent).setup().get();
        waitFor(() -> shows(lessons, "第一讲 职业理念") && shows(lessons, "第二讲 教育法律法规"));
    }

    /** Signed out on another screen meanwhile: the next page is refused with no data, and the list stays. */
    @Test
    public void nextPageRefusedAfterSigningOutKeepsTheList() throws Exception {
        CourseTestSupport.signIn();
        My_Class mine = Robolectric.buildActivity(My_Class.class).setup().get();
        waitFor(() -> shows(mine, "教师资格证笔试·综合素质精讲班") && shows(mine, "教育知识与能力·免费公开课"));
        // An empty token acts as a sign-out made elsewhere. The rows already shown must survive
        // the refused request.
        AppCtx.getInstance().getPrefUtils().setToken("");
        AtomicBoolean answered = new AtomicBoolean();
        // compareAndSet(false, ...) latches: once a page-2 request finishes the flag stays true,
        // and later requests cannot reset it. The flag is atomic because the listener runs on
        // Volley's threads.
        AppCtx.getInstance().getRequestQueue().addRequestFinishedListener(request -> answered.compareAndSet(false, request.getUrl().contains("Live/mine_new?page=2")));

        // loadNextPage is called directly instead of scrolling, so only the page-2 request is in
        // play.
        mine.loadNextPage();
        waitFor(answered::get);
        // The activity must neither finish nor lose the rows it showed before the refusal.
        assertTrue(!mine.isFinishing() && shows(mine, "教师资格证笔试·综合素质精讲班") && shows(mine, "教育知识与能力·免费公开课"));
    }

    /** Signed out on another screen meanwhile: the orders are refused on opening, and their screen stays open. */
    @Test
    public void ordersRefusedOnOpeningLeaveTheScreenOpen() throws Exception {
        CourseTestSupport.signIn();
        My_Class mine = Robolectric.buildActivity(My_Class.class).setup().get();
        // The token is cleared before the orders screen opens, so its very first request is
        // refused.
        AppCtx.getInstance().getPrefUtils().setToken("");
        AtomicBoolean answered = new AtomicBoolean();
        // Any URL containing Order/ counts, since the orders screen's opening request is the one
        // under test.
        AppCtx.getInstance().getRequestQueue().addRequestFinishedListener(request -> answered.compareAndSet(false, request.getUrl().contains("Order/")));
        mine.findViewById(R.id.logistics).performClick();
        // The orders activity is built from the intent queued by the logistics tap, so the tap's
        // real target is used.
        My_information orders = Robolectric.buildActivity(My_information.class, shadowOf(mine).getNextStartedActivity()).setup().get();
        waitFor(answered::get);
        // Idling the main looper runs the response handling queued there after the request
        // finished, so the assertion sees its outcome.
        shadowOf(Looper.getMainLooper()).idle();
        // The screen stays open and shows none of the order numbers from the data.
        assertTrue(!orders.isFinishing() && !shows(orders, "20250602000002"));
    }

    @Test
    public void shippedOrderShowsItsAddressCourierAndTrack() throws Exception {
        CourseTestSupport.signIn();
        My_Class mine = Robolectric.buildActivity(My_Class.class).setup().get();
        mine.findViewById(R.id.logistics).performClick();
        My_information orders = Robolectric.buildActivity(My_information.class, shadowOf(mine).getNextStartedActivity()).setup().get();
        // The order number and a track entry must both show before the delivery row is tapped.
        waitFor(() -> shows(orders, "20250602000002") && shows(orders, "已签收，签收人：本人"));

        // Tapping this row queues the detail screen's intent, which the next lines build.
        orders.findViewById(R.id.linear_deliver_info_last_one).performClick();
        Intent intent = shadowOf(orders).getNextStartedActivity();
        My_information_detail detail = Robolectric.buildActivity(My_information_detail.class, intent).setup().get();
        waitFor(() -> shows(detail, "快递单号：SF1234567890") && shows(detail, "收货人：王小明"));
        // The detail lists both the signed-for entry and the picked-up entry, not only the entry
        // the orders screen shows.
        waitFor(() -> shows(detail, "已签收，签收人：本人") && shows(detail, "已揽收"));
    }

    /** Nothing in the app opens the followed classes' screen; it is opened as the manifest declares it. */
    @Test
    public void followedClassesAreListed() throws Exception {
        CourseTestSupport.signIn();
        // The screen is built with no extras and loads the list for the signed-in user alone.
        MyFollowClassActivity follows = Robolectric.buildActivity(MyFollowClassActivity.class).setup().get();
        waitFor(() -> shows(follows, "结构化面试专项班") && shows(follows, "已关注"));
    }

    @Test
    public void detailsMoreLinkListsEveryLesson() throws Exception {
        CourseTestSupport.signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailedActivity.class).putExtra("recommendid", "101");
        DetailedActivity detail = Robolectric.buildActivity(DetailedActivity.class, intent).setup().get();
        ListView list = detail.findViewById(R.id.list_class_detail);
        // The count must exceed one so that the rows after the course header exist before the loop
        // looks for the ClassMore item.
        waitFor(() -> shows(detail, "教师资格证笔试·综合素质精讲班") && list.getCount() > 1);
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) instanceof ClassMore) {
                // Selecting the ClassMore row scrolls to it, so the ListView inflates that row.
                // txt_more_class only exists once that row is laid out.
                list.setSelection(i);
            }
        }
        // findViewById returns null until the row is inflated, hence this wait before the click.
        waitFor(() -> detail.findViewById(R.id.txt_more_class) != null);
        detail.findViewById(R.id.txt_more_class).performClick();

        SmallClassListActivity lessons = Robolectric.buildActivity(SmallClassListActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        // The third lesson showing proves the list goes past the first lessons.
        waitFor(() -> shows(lessons, "第一讲 职业理念") && shows(lessons, "第三讲 文化素养"));
    }

    @Test
    public void messagePageOpensOfflineAndInterviewClasses() throws Exception {
        CourseTestSupport.signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), My_Message_Detail.class).putExtra("messageid", "9002");
        My_Message_Detail page = Robolectric.buildActivity(My_Message_Detail.class, intent).setup().get();
        // The object the page registered as appObj is taken from the WebView's shadow and called
        // directly, as page script would call it.
        JSInterface appObj = (JSInterface) shadowOf((WebView) page.findViewById(R.id.webview)).getJavascriptInterface("appObj");

        // Each bridge call queues one start intent, and it is taken before the next call so the
        // two intents stay apart.
        appObj.showOfflineClass("201");
        DownLineClassActivity offline = Robolectric.buildActivity(DownLineClassActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        waitFor(() -> shows(offline, "海淀区学院路 1 号") && shows(offline, "两天一夜的线下面试冲刺。"));

        appObj.showInterviewClass("103");
        ActivityMianShi interview = Robolectric.buildActivity(ActivityMianShi.class, shadowOf(page).getNextStartedActivity()).setup().get();
        // The interview class 103 shows its title and its bought count.
        waitFor(() -> shows(interview, "结构化面试专项班") && shows(interview, "已购86"));
    }

    /** Only a kept-out page (common/DynamicWebViewActivity's JS) opens these lessons; opened with its extras. */
    @Test
    public void lessonsOfAClassLeadToTheHandoutsDelivery() throws Exception {
        CourseTestSupport.signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_MyVideo_Details.class)
                .putExtra("classid", "101").putExtra("bigclassname", "教师资格证笔试·综合素质精讲班").putExtra("bigclasstime", "2025-07-01");
        Activity_MyVideo_Details lessons = Robolectric.buildActivity(Activity_MyVideo_Details.class, intent).setup().get();
        // The lesson title and the live status label both come from the lesson list's answer.
        waitFor(() -> shows(lessons, "第二讲 教育法律法规") && shows(lessons, "直播中"));

        // The tap on ll_wuliu must start the delivery detail with the order id that belongs to
        // class 101.
        lessons.findViewById(R.id.ll_wuliu).performClick();
        Intent delivery = shadowOf(lessons).getNextStartedActivity();
        assertEquals(My_information_detail.class.getName(), delivery.getComponent().getClassName());
        assertEquals("o-1002", delivery.getStringExtra("orderid"));
    }

    @Test
    public void endedLessonOpensItsReplay() throws Exception {
        CourseTestSupport.signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomizedLiveActivity.class)
                .putExtra("classid", "1011").putExtra("bigclassid", "101");
        Activity room = Robolectric.buildActivity(CustomizedLiveActivity.class, intent).setup().get();
        // Lesson 1011 has ended, so the room finishes itself instead of connecting; the wait ends
        // once isFinishing turns true.
        waitFor(room::isFinishing);

        // The replay screen is built from the intent the finishing room queued.
        MyVideo_See_Activity replay = Robolectric.buildActivity(MyVideo_See_Activity.class, shadowOf(room).getNextStartedActivity()).setup().get();
        // the device is on mobile data: the screen asks first
        CourseTestSupport.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "继续逛").performClick();
        // The title is checked without waiting; only the page load below needs the wait.
        assertTrue(shows(replay, "示例学堂直播课"));
        WebView web = replay.findViewById(R.id.webview);
        // The page loads only after the dialog is answered, so the wait polls until a URL is
        // loaded.
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        // The URL must end with the class id and the version parameter. The assertion's message is
        // the loaded URL, printed when the check fails.
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().endsWith("&classid=1011&ver=3"));
    }
}
