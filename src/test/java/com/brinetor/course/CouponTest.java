package com.brinetor.course;

import static com.brinetor.course.CourseTestSupport.shows;
import static com.brinetor.course.CourseTestSupport.waitFor;

import com.brinetor.course.youhuiquan.YouhuijuanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Job 4: my coupons, the usable ones and the used or expired ones. */
@RunWith(RobolectricTestRunner.class)
public class CouponTest {

    @Test
    public void usableAndSpentCouponsAreCountedAndListed() throws Exception {
        CourseTestSupport.signIn();
        ActivityController<YouhuijuanActivity> controller = Robolectric.buildActivity(YouhuijuanActivity.class).setup();
        YouhuijuanActivity activity = controller.get();

        waitFor(() -> shows(activity, "有效(2)") && shows(activity, "失效(2)"));
        waitFor(() -> shows(activity, "综合素质满减券") && shows(activity, "面试班优惠券"));

        activity.findViewById(R.id.txt_youhuiquan_shixiao).performClick();
        waitFor(() -> shows(activity, "过期优惠券") && shows(activity, "已用优惠券"));
    }
}
