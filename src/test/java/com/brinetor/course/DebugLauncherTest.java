/*
 * Checks the course module's own launcher activity. After sign-in it must list a seed course, and
 * each of three buttons must start its screen. The buttons and the expected activity classes are
 * walked together by index, and each click's started Intent is compared by class name.
 */
package com.brinetor.course;

import static com.brinetor.course.CourseTestSupport.shows;
import static com.brinetor.course.CourseTestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.brinetor.course.debug.MainActivity;
import com.brinetor.course.live.activity.My_Class;
import com.brinetor.course.live.activity.My_information;
import com.brinetor.course.youhuiquan.YouhuijuanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The course module's launcher signs in, lists the courses and opens the screens it names. */
@RunWith(RobolectricTestRunner.class)
public class DebugLauncherTest {

    @Test
    public void launcherSignsInListsCoursesAndOpensItsScreens() throws Exception {
        CourseTestSupport.signIn();
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> shows(launcher, "教师资格证笔试·综合素质精讲班"));

        // The two arrays are matched by index, so a screen must sit at the same position as its
        // button.
        int[] buttons = {R.id.btn_my_course, R.id.btn_youhuiquan, R.id.btn_wuliu};
        Class<?>[] screens = {My_Class.class, YouhuijuanActivity.class, My_information.class};
        for (int i = 0; i < buttons.length; i++) {
            launcher.findViewById(buttons[i]).performClick();
            // Taking the Intent removes it from the queue, so each round sees only the Intent its
            // own click started.
            Intent next = shadowOf(launcher).getNextStartedActivity();
            org.junit.Assert.assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }
    }
}
