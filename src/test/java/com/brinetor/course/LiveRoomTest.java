/*
 * Drives the live room screen under Robolectric. Each room test signs in the seed user, builds
 * CustomizedLiveActivity with a lesson id and class id as extras, then polls with waitFor until
 * the toast or text it expects appears. The room's answers come back on other threads, so nothing
 * is asserted before that wait. One test runs the countdown widget on its own. The last test
 * checks which activity the launcher starts for a lesson id.
 */
package com.brinetor.course;

import static com.brinetor.course.CourseTestSupport.shows;
import static com.brinetor.course.CourseTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.brinetor.base.torlevo.TorlevoLiveActivity;
import com.brinetor.course.live.activity.My_Class;
import com.brinetor.course.live.utils.LiveRoomLauncher;

import com.brinetor.course.live.activity.CustomizedLiveActivity;
import com.brinetor.course.widgets.CountDownTimerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Entering a live lesson's room through the live-class SDK (its room service is a stand-in), or through the launcher. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomTest {

    @Test
    public void liveLessonConnectsAndCountsTheUserOnline() throws Exception {
        // signIn must run first: it points AppCtx at this test's application and stores the
        // session token before the room is built.
        CourseTestSupport.signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomizedLiveActivity.class)
                .putExtra("classid", "1012").putExtra("bigclassid", "101");
        CustomizedLiveActivity room = Robolectric.buildActivity(CustomizedLiveActivity.class, intent).setup().get();

        // Both conditions share one wait because the toast and the online count can arrive in
        // either order; a separate check of one could run before the other is shown.
        waitFor(() -> "连接成功".equals(ShadowToast.getTextOfLatestToast()) && shows(room, "当前在线人数：1人"));
    }

    @Test
    public void chatSentInTheRoomShowsInItsChatList() throws Exception {
        CourseTestSupport.signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomizedLiveActivity.class)
                .putExtra("classid", "1012").putExtra("bigclassid", "101");
        CustomizedLiveActivity room = Robolectric.buildActivity(CustomizedLiveActivity.class, intent).setup().get();
        waitFor(() -> shows(room, "当前在线人数：1人"));

        // With an empty field the send tap must toast at once, since the next line asserts without
        // waiting.
        room.findViewById(R.id.tv_sendmsg).performClick();
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) room.findViewById(R.id.msgEdit)).setText("老师好，请问第二讲讲义在哪里？");
        room.findViewById(R.id.tv_sendmsg).performClick();
        // The length check matters because find also matches an EditText, which is a TextView;
        // while the field still holds the message, shows would be true before any chat row exists.
        waitFor(() -> shows(room, "老师好，请问第二讲讲义在哪里？") && ((EditText) room.findViewById(R.id.msgEdit)).length() == 0);
    }

    @Test
    public void waitBeforeTheLessonFinishesAtZero() throws Exception {
        CountDownTimerView countdown = new CountDownTimerView(RuntimeEnvironment.getApplication(), null);
        boolean[] finished = new boolean[1];
        countdown.setOnFinishListener(() -> finished[0] = true);
        // A one-unit countdown keeps the test short. waitFor allows 600 rounds of a 50 ms idle
        // plus a 25 ms sleep, about 45 s in all.
        countdown.setTime(0, 0, 1);
        countdown.start();

        waitFor(() -> finished[0]);
        // The hour's tens digit reads 0 once the listener has fired, so the display ended at zero.
        assertEquals("0", ((TextView) countdown.findViewById(R.id.tv_hour_decade)).getText().toString());
    }

    @Test
    public void launcherEntersALessonOfTheOtherLiveSdkByItsChannel() throws Exception {
        CourseTestSupport.signIn();
        // My_Class only supplies the activity the launcher starts from; nothing on its screen is
        // checked.
        Activity from = Robolectric.buildActivity(My_Class.class).setup().get();
        LiveRoomLauncher.openClassRoom(from, "1013");

        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity can still
        // take it on the next line.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        // Lesson 1013 must lead to TorlevoLiveActivity rather than to CustomizedLiveActivity.
        assertEquals(TorlevoLiveActivity.class.getName(), next.getComponent().getClassName());
    }
}
