/*
 * Checks the application class AppCtx: that its SDKs are ready after startup, that activity starts
 * and stops move its private activityCount and lastBackgroundTime, and how a click on a push
 * notification is routed. Private fields are read by reflection, and push messages are passed
 * straight to PushAgent's handleMessage. A click while signed out opens the account screen, a
 * click while signed in posts a message to the handler set with setCallbackHandler, and an empty
 * payload opens the splash screen.
 */
package com.brinetor.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.brinetor.base.analytics.AnalyticsAgent;
import com.brinetor.base.analytics.LogSQLiteOpenHelper;
import com.brinetor.base.app.AppCtx;
import com.brinetor.base.view.CategoryActivity;
import com.brinetor.base.view.UserAccountActivity;
import com.lzy.imagepicker.ImagePicker;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

/** The application: its SDK start, the count of started screens and the push notification's click. */
@RunWith(RobolectricTestRunner.class)
public class AppCtxTest {

    @Test
    public void sdksStartAfterTheProtocolsAreAgreedTo() throws Exception {
        AppCtx app = Screens.started();
        assertNotNull(AppCtx.wxApi);
        assertNotNull(ImagePicker.getInstance().getImageLoader());
        AnalyticsAgent.onEvent2(app, "tabbar_home");
        // The event is stored asynchronously, so the test waits for it to appear in the log
        // database instead of asserting at once.
        assertTrue(Screens.waitFor(() -> LogSQLiteOpenHelper.getInstance(app).queryAll().toString().contains("tabbar_home")));
    }

    @Test
    public void screensAreCountedAndTheBackgroundTimeKept() throws Exception {
        AppCtx app = Screens.app();
        Field count = AppCtx.class.getDeclaredField("activityCount");
        Field background = AppCtx.class.getDeclaredField("lastBackgroundTime");
        count.setAccessible(true);
        background.setAccessible(true);
        ActivityController<CategoryActivity> screen = Robolectric.buildActivity(CategoryActivity.class).setup();
        assertEquals(1, count.getInt(app));
        // Pausing and stopping the only screen drops the count to 0 and records a non-zero
        // background time.
        screen.pause().stop();
        assertEquals(0, count.getInt(app));
        assertTrue(background.getLong(app) > 0);
        // back within the hour: no ad
        screen.restart();
        assertEquals(1, count.getInt(app));
        assertNull(shadowOf(screen.get()).getNextStartedActivity());
    }

    @Test
    public void notificationClickGoesToTheScreenThatAsks() throws Exception {
        Screens.started();
        UMessage message = new UMessage();
        // The payload is JSON with id, type and sourceid; for a signed-in user these come back as
        // arg1 12, arg2 3 and obj "9001" in a message with what 111.
        message.custom = "{\"id\":12,\"type\":3,\"sourceid\":\"9001\"}";

        // signed out: the account screen instead
        PushAgent.getInstance(Screens.app()).handleMessage(message);
        Intent account = shadowOf(Screens.app()).getNextStartedActivity();
        assertEquals(UserAccountActivity.class.getName(), account.getComponent().getClassName());
        assertEquals("请先登录应用", Screens.toast());

        Screens.signIn("13800000001", "MTEkAMXap8LzKN==");
        Message[] received = {null};
        // The handler copies the message with Message.obtain, because the Looper recycles the
        // original once handleMessage returns. It is reset to null at the end so that no later
        // test sees it.
        AppCtx.setCallbackHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                received[0] = Message.obtain(msg);
            }
        });
        PushAgent.getInstance(Screens.app()).handleMessage(message);
        assertTrue(Screens.waitFor(() -> received[0] != null));
        assertEquals(111, received[0].what);
        assertEquals(12, received[0].arg1);
        assertEquals(3, received[0].arg2);
        assertEquals("9001", received[0].obj);
        AppCtx.setCallbackHandler(null);
    }

    @Test
    public void notificationWithAnEmptyPayloadOpensTheSplashScreen() throws Exception {
        Screens.started();
        Screens.signIn("13800000001", "MTEkAMXap8LzKN==");
        UMessage message = new UMessage();
        // An empty custom string is the case that opens the splash screen, which is identified
        // here by its class name string.
        message.custom = "";
        PushAgent.getInstance(Screens.app()).handleMessage(message);
        Intent splash = shadowOf(Screens.app()).getNextStartedActivity();
        assertEquals("com.brinetor.iloveteacher.index.SplashActivity", splash.getComponent().getClassName());
    }
}
