/*
 * Drives the live-class entry of TorlevoAgent under Robolectric: each test restarts the app with
 * its SDKs started and a signed-in user, then calls startLive or initVod and polls through
 * Screens.waitFor for the visible result. The live test follows the started intent into
 * TorlevoLiveActivity, runs that page through to destruction, then polls the class-record database
 * and the analytics log for the record the closed page leaves. The other two tests check the SDK's
 * message for empty login data and the viewer set up for the video SDK.
 */
package com.brinetor.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.brinetor.base.analytics.LogSQLiteOpenHelper;
import com.brinetor.base.app.AppCtx;
import com.brinetor.base.classrecord.ClassRecordDatabase;
import com.brinetor.base.torlevo.TorlevoAgent;
import com.brinetor.base.torlevo.TorlevoLiveActivity;
import com.brinetor.base.torlevo.bean.TorlevoInfo;
import com.brinetor.base.view.UserAccountActivity;
import com.easefun.polyvsdk.PolyvSDKClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The live and recorded-video SDK entry: login, the live page and the record of its time. */
@RunWith(RobolectricTestRunner.class)
public class LiveTest {

    private AppCtx app;

    @Before
    public void setUp() throws Exception {
        app = Screens.started();
        // signIn calls Screens.app again before writing the login, so the login lands in the
        // preferences of the AppCtx this test works with.
        Screens.signIn("13800000001", "MTEkAMXap8LzKN==");
    }

    @Test
    public void liveClassOpensAndItsTimeIsRecorded() throws Exception {
        UserAccountActivity from = Screens.open(UserAccountActivity.class);
        TorlevoInfo info = new TorlevoInfo();
        info.setChannelId("3001");
        // The start time is set ten minutes (600000 ms) before now, formatted as yyyy-MM-dd
        // HH:mm:ss, and passed to startLive as its last argument.
        String started = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 600_000));
        TorlevoAgent.getInstance().startLive(from, info, "201", "2011", "教育学高频考点精讲", "第一讲", started);
        // startLive reaches the live page asynchronously, so the test polls until the account
        // screen's next started activity is TorlevoLiveActivity before taking that intent.
        assertTrue(Screens.waitFor(() -> TorlevoLiveActivity.class.getName().equals(Screens.started(from))));

        Intent live = shadowOf(from).getNextStartedActivity();
        assertEquals("3001", live.getStringExtra("channelId"));
        // The intent is replayed into a real activity so that the page's own lifecycle, not the
        // agent, produces the record.
        ActivityController<TorlevoLiveActivity> page = Robolectric.buildActivity(TorlevoLiveActivity.class, live).setup();
        // the time recorded is the time on the page
        Thread.sleep(1_000);
        // Closing the page is what leads to the record; the one-second sleep before it leaves a
        // non-zero time on the page.
        page.pause().stop().destroy();
        String userId = app.getPrefUtils().getUserId();
        assertTrue(Screens.waitFor(() -> {
            try {
                // The record is looked up by the course id 2011 passed to startLive and the user
                // id the preferences hold; an exception while it is being written counts as not
                // yet.
                return ClassRecordDatabase.getInstance(app).getRecordByCourseAndUser("2011", userId) != null;
            } catch (Exception e) {
                return false;
            }
        }));
        assertTrue(Screens.waitFor(() -> LogSQLiteOpenHelper.getInstance(app).queryAll().toString().contains("play_record")));
    }

    @Test
    public void liveLoginWithoutAChannelShowsTheSdkMessage() throws Exception {
        UserAccountActivity from = Screens.open(UserAccountActivity.class);
        // With a bare TorlevoInfo and all-null arguments the login is refused, and the SDK's
        // empty-parameter text is shown as a toast.
        TorlevoAgent.getInstance().startLive(from, new TorlevoInfo(), null, null, null, null, null);
        assertTrue(Screens.waitFor(() -> "登录参数为空".equals(Screens.toast())));
    }

    @Test
    public void videoSdkIsSetUpForTheSignedInUser() throws Exception {
        TorlevoAgent.getInstance().initVod(app, true);
        // initVod sets the viewer id of the signed-in user asynchronously, hence the wait; the
        // download directory is checked only by its last path segment.
        assertTrue(Screens.waitFor(() -> "10001".equals(PolyvSDKClient.getInstance().getViewerId())));
        assertTrue(PolyvSDKClient.getInstance().getDownloadDir().getPath().endsWith("torlevo"));
    }
}
