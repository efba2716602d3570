/*
 * Robolectric tests of the coupon screen, which shows its usable and spent coupons in two tabs
 * whose titles carry the counts. The tests sign in through CourseTestSupport, then empty the
 * stored token at different moments to see how the screen handles refused requests. Volley
 * request-finished listeners on the shared request queue tell the tests when a coupon request has
 * been answered. The last test follows the usable tab's link to the rules page and reads the URL
 * its web view loaded.
 */
package com.brinetor.course;

import static com.brinetor.course.CourseTestSupport.shows;
import static com.brinetor.course.CourseTestSupport.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;

import com.brinetor.base.app.AppCtx;
import com.brinetor.base.widgets.PullToRefreshListView;
import com.brinetor.course.youhuiquan.YouhuijuanActivity;
import com.brinetor.course.youhuiquan.YouhuiquanShuomingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/** My coupons, the usable ones and the used or expired ones. */
@RunWith(RobolectricTestRunner.class)
public class CouponTest {

    @Test
    public void usableAndSpentCouponsAreCountedAndListed() throws Exception {
        CourseTestSupport.signIn();
        ActivityController<YouhuijuanActivity> controller = Robolectric.buildActivity(YouhuijuanActivity.class).setup();
        YouhuijuanActivity activity = controller.get();

        // The tab titles carry the counts, two usable and two spent, as the lists are loaded.
        waitFor(() -> shows(activity, "有效(2)") && shows(activity, "失效(2)"));
        waitFor(() -> shows(activity, "综合素质满减券") && shows(activity, "面试班优惠券"));

        // The spent tab lists the expired and the used coupon.
        activity.findViewById(R.id.txt_youhuiquan_shixiao).performClick();
        waitFor(() -> shows(activity, "过期优惠券") && shows(activity, "已用优惠券"));
    }

    /** Signed out on another screen meanwhile: the next page is refused with no data, and the list stays. */
    @Test
    public void nextPageRefusedAfterSigningOutKeepsTheList() throws Exception {
        CourseTestSupport.signIn();
        YouhuijuanActivity coupons = Robolectric.buildActivity(YouhuijuanActivity.class).setup().get();
        waitFor(() -> shows(coupons, "综合素质满减券") && shows(coupons, "面试班优惠券"));
        // The emptied token is what the next page request sends.
        AppCtx.getInstance().getPrefUtils().setToken("");
        AtomicBoolean answered = new AtomicBoolean();
        // compareAndSet(false, …) turns the flag true on the first finished coupon-list request,
        // and later requests cannot turn it back to false.
        AppCtx.getInstance().getRequestQueue().addRequestFinishedListener(request -> answered.compareAndSet(false, request.getUrl().contains("Discount/myDiscount")));

        PullToRefreshListView list = coupons.findViewById(R.id.list_fragment_keyong);
        // laid out at a screen's height, so its last row, the load-more footer, is shown
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        // Reporting an idle scroll while the footer is laid out asks for the next page.
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(answered::get);
        // The refused page must neither close the screen nor clear the rows already loaded.
        assertTrue(!coupons.isFinishing() && shows(coupons, "综合素质满减券") && shows(coupons, "面试班优惠券"));
    }

    /** Signed out on another screen before the coupons open: both lists are refused, and the screen stays open. */
    @Test
    public void listsRefusedOnOpeningLeaveTheScreenOpen() throws Exception {
        CourseTestSupport.signIn();
        AppCtx.getInstance().getPrefUtils().setToken("");
        // Counts finished requests whose URL contains "Discount/my", which covers both lists'
        // requests, so the wait below ends after both are answered.
        AtomicInteger answered = new AtomicInteger();
        AppCtx.getInstance().getRequestQueue().addRequestFinishedListener(request -> {
            if (request.getUrl().contains("Discount/my")) {
                answered.incrementAndGet();
            }
        });
        YouhuijuanActivity coupons = Robolectric.buildActivity(YouhuijuanActivity.class).setup().get();
        waitFor(() -> answered.get() == 2);
        // Runs the main looper's pending work, so the screen has handled both refusals before it
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!coupons.isFinishing() && !shows(coupons, "综合素质满减券"));
    }

    @Test
    public void usableTabOpensTheCouponRulesPage() throws Exception {
        CourseTestSupport.signIn();
        YouhuijuanActivity coupons = Robolectric.buildActivity(YouhuijuanActivity.class).setup().get();
        coupons.findViewById(R.id.txt_fragment_keyong_shuoming).performClick();
        // The rules page's start is only recorded, so it is built from that intent.
        Intent next = shadowOf(coupons).getNextStartedActivity();
        YouhuiquanShuomingActivity rules = Robolectric.buildActivity(YouhuiquanShuomingActivity.class, next).setup().get();

        assertTrue(shows(rules, "优惠券使用说明"));
        String url = shadowOf((WebView) rules.findViewById(R.id.webview)).getLastLoadedUrl();
        // The rules page loads its text in a web view, with the session token as a query
        // parameter.
        assertTrue(url, url.startsWith("https://api.learning.example/Home/Live/How_to_use?token="));
    }
}
