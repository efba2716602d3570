package com.brinetor.course;

import static com.brinetor.course.CourseTestSupport.shows;
import static com.brinetor.course.CourseTestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.brinetor.course.live.activity.Activity_Error;
import com.brinetor.course.live.activity.Confirmation_order;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 2: buying a course; Alipay (a billing stand-in) answers unpaid and the order leads to the error screen. */
@RunWith(RobolectricTestRunner.class)
public class BuyCourseTest {

    @Test
    public void alipayLeavesThePaidCourseUnpaid() throws Exception {
        CourseTestSupport.signIn();
        Confirmation_order order = open("103");
        waitFor(() -> shows(order, "结构化面试专项班") && shows(order, "399.00"));
        order.findViewById(R.id.tv_pay).performClick();
        waitFor(() -> started(order, Activity_Error.class));
    }

    private static Confirmation_order open(String classId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Confirmation_order.class)
                .putExtra("classid", classId).putExtra("groupid", "");
        return Robolectric.buildActivity(Confirmation_order.class, intent).setup().get();
    }

    /** Whether the screen started TYPE (the other screens it started are passed over). */
    private static boolean started(Activity from, Class<?> type) {
        for (Intent next = shadowOf(from).getNextStartedActivity(); next != null; next = shadowOf(from).getNextStartedActivity()) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                return true;
            }
        }
        return false;
    }
}
