/*
 * Drives purchases of courses 101, 102 and 103: from the detail page through the agreement to
 * order confirmation and payment, plus the order's coupon and address choosers. Screens are
 * chained by building each one from the intent its predecessor started, and chooser results are
 * passed back by hand with receiveResult. The outcome of a payment is read from which screen the
 * order starts, which started() looks for by scanning the recorded starts.
 */
package com.brinetor.course;

import static com.brinetor.course.CourseTestSupport.shows;
import static com.brinetor.course.CourseTestSupport.waitFor;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.brinetor.course.live.activity.Activity_ChooseAddress;
import com.brinetor.course.live.activity.Activity_ChooseYouHuiQuan;
import com.brinetor.course.live.activity.Activity_Error;
import com.brinetor.course.live.activity.Activity_Success;
import com.brinetor.course.live.activity.Confirmation_order;
import com.brinetor.course.live.activity.DetailedActivity;
import com.brinetor.course.live.activity.UserAgreementActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Buying a course from its detail page, with a coupon and an address; Alipay (a billing stand-in) answers unpaid and the order leads to the error screen, WeChat (no app) leaves it unpaid, a free one completes. */
@RunWith(RobolectricTestRunner.class)
public class BuyCourseTest {

    @Test
    public void alipayLeavesACourseBoughtFromItsDetailUnpaid() throws Exception {
        CourseTestSupport.signIn();
        DetailedActivity detail = detail("103");
        // a VIP price: the user is no VIP and buys at the course's price
        waitFor(() -> shows(detail, "开通VIP 立省") && shows(detail, "50.0"));
        // The buy button is found by its label through CourseTestSupport.find, which searches the
        // whole decor view.
        CourseTestSupport.find(detail.getWindow().getDecorView(), "原价购买").performClick();
        UserAgreementActivity agreement = Robolectric.buildActivity(UserAgreementActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        // The agreement must be accepted before next starts the order screen.
        agreement.findViewById(R.id.accept_agreement).performClick();
        agreement.findViewById(R.id.next).performClick();

        Confirmation_order order = Robolectric.buildActivity(Confirmation_order.class, shadowOf(agreement).getNextStartedActivity()).setup().get();
        waitFor(() -> shows(order, "结构化面试专项班") && shows(order, "399.00"));
        order.findViewById(R.id.tv_pay).performClick();
        // The billing answer is unpaid, so the order goes on to the error screen and not to the
        // success screen.
        waitFor(() -> started(order, Activity_Error.class));
    }

    /** The free course is not on sale yet: booking it from its detail page makes it the user's. */
    @Test
    public void aFreeCourseIsBookedFromItsDetail() throws Exception {
        // Signs in through the WeChat login helper with its own id, instead of the mobile seed
        // users.
        CourseTestSupport.signInWithWeChat("wx-course-free");
        DetailedActivity detail = detail("102");
        waitFor(() -> shows(detail, "开售提醒"));
        CourseTestSupport.find(detail.getWindow().getDecorView(), "开售提醒").performClick();
        // Waits until the latest dialog is the reminder, matched by a phrase in its text, before
        // its button is tapped.
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && CourseTestSupport.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "课程开售前十分钟") != null);
        CourseTestSupport.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "我知道了").performClick();
        // After the dialog is dismissed, the detail page shows the watch button, which marks the
        // course as the user's.
        waitFor(() -> shows(detail, "观看课程"));
    }

    @Test
    public void couponIsChosenForTheOrder() throws Exception {
        CourseTestSupport.signIn();
        Confirmation_order order = open("103");
        // The order preselects its one usable coupon: 50.0 off the 399 price, so 349 would be
        // charged.
        waitFor(() -> shows(order, "1张可用") && shows(order, "-￥50.0"));

        order.findViewById(R.id.ll_youhuiquan).performClick();
        ShadowActivity.IntentForResult coupons = shadowOf(order).getNextStartedActivityForResult();
        Activity_ChooseYouHuiQuan chooser = Robolectric.buildActivity(Activity_ChooseYouHuiQuan.class, coupons.intent).setup().get();
        waitFor(() -> shows(chooser, "面试班优惠券"));
        // the chosen coupon tapped again: no coupon
        ((ListView) chooser.findViewById(R.id.lv_chooseyouhuiquan)).getChildAt(0).performClick();
        shadowOf(order).receiveResult(coupons.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        // With no coupon chosen, the total shown goes back to the full 399.0 with no discount
        // applied.
        waitFor(() -> shows(order, "不使用优惠券") && shows(order, "399.0"));
    }

    @Test
    public void addressIsChosenForAnOrderWithHandouts() throws Exception {
        CourseTestSupport.signIn("13800000002", "student456", "10002");
        Confirmation_order order = open("101");
        waitFor(() -> shows(order, "199.00"));
        order.findViewById(R.id.address).performClick();
        ShadowActivity.IntentForResult addresses = shadowOf(order).getNextStartedActivityForResult();
        Activity_ChooseAddress book = Robolectric.buildActivity(Activity_ChooseAddress.class, addresses.intent).setup().get();
        waitFor(() -> shows(book, "天河路 3 号"));
        ((ListView) book.findViewById(R.id.lv_chooseaddress)).getChildAt(0).findViewById(R.id.ll_main_).performClick();
        shadowOf(order).receiveResult(addresses.intent, shadowOf(book).getResultCode(), shadowOf(book).getResultIntent());
        waitFor(() -> shows(order, "收货地址：广东 广州 天河区 天河路 3 号"));
    }

    @Test
    public void wechatPayLeavesThePaidCourseUnpaid() throws Exception {
        CourseTestSupport.signIn();
        Confirmation_order order = open("103");
        waitFor(() -> shows(order, "399.00"));
        order.findViewById(R.id.wechat).performClick();
        order.findViewById(R.id.tv_pay).performClick();
        // the order is placed (the loading dialog goes), then WeChat, not on the device, is asked to
        // pay: the order waits for its answer, and no success screen opens
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Pay stays disabled after the order is placed, so a second tap cannot place it again
        // while the order waits.
        assertFalse(order.findViewById(R.id.tv_pay).isEnabled());
        assertFalse(started(order, Activity_Success.class));
    }

    @Test
    public void aFreeCourseCompletesOnTheServer() throws Exception {
        CourseTestSupport.signIn("13800000002", "student456", "10002");
        Confirmation_order order = open("102");
        // Course 102 is free, so paying completes on the server with no payment step and leads to
        // the success screen.
        waitFor(() -> shows(order, "教育知识与能力·免费公开课"));
        order.findViewById(R.id.tv_pay).performClick();
        waitFor(() -> started(order, Activity_Success.class));
    }

    private static DetailedActivity detail(String classId) {
        // "recommendid" is the extra that the detail page reads as the course id.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailedActivity.class).putExtra("recommendid", classId);
        return Robolectric.buildActivity(DetailedActivity.class, intent).setup().get();
    }

    private static Confirmation_order open(String classId) {
        // The course id goes in "classid", and "groupid" is always passed empty here.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Confirmation_order.class)
                .putExtra("classid", classId).putExtra("groupid", "");
        return Robolectric.buildActivity(Confirmation_order.class, intent).setup().get();
    }

    /** Whether the screen started TYPE (the other screens it started are passed over). */
    private static boolean started(Activity from, Class<?> type) {
        // Every call consumes a recorded start, so a false result also empties the queue; under
        // waitFor, later polls look only at new starts.
        for (Intent next = shadowOf(from).getNextStartedActivity(); next != null; next = shadowOf(from).getNextStartedActivity()) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                return true;
            }
        }
        return false;
    }
}
