package com.brinetor.course;

import static com.brinetor.course.CourseTestSupport.shows;
import static com.brinetor.course.CourseTestSupport.waitFor;

import android.content.Intent;

import com.brinetor.course.live.activity.CustomizedLiveActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 7: entering a live lesson's room through the live-class SDK (its room service is a stand-in). */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomTest {

    @Test
    public void liveLessonConnectsAndCountsTheUserOnline() throws Exception {
        CourseTestSupport.signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomizedLiveActivity.class)
                .putExtra("classid", "1012").putExtra("bigclassid", "101");
        CustomizedLiveActivity room = Robolectric.buildActivity(CustomizedLiveActivity.class, intent).setup().get();

        waitFor(() -> "连接成功".equals(ShadowToast.getTextOfLatestToast()) && shows(room, "当前在线人数：1人"));
    }
}
