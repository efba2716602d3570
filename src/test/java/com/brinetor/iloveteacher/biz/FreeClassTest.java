package com.brinetor.iloveteacher.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.brinetor.course.live.activity.Activity_MyVideo_Details;
import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.biz.Live.activity.FreeDetailedActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A free class's page, as the free-class grid opens it (seed: the course's free class 102; user 10001 has joined it, 10002 not). */
@RunWith(RobolectricTestRunner.class)
public class FreeClassTest {

    @After
    public void tearDown() {
        Device.closeDialogs();
    }

    private static FreeDetailedActivity open() {
        return Device.open(FreeDetailedActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FreeDetailedActivity.class).putExtra("id", "102"));
    }

    @Test
    public void aJoinedClassShowsItsPageAndOpensItsLessons() throws Exception {
        Device.signIn();
        FreeDetailedActivity page = open();
        WebView web = page.findViewById(R.id.webView);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("Live/freedetail?id=102&from=android"));
        TextView action = page.findViewById(R.id.action);
        assertTrue(Device.waitFor(() -> "观看课程".equals(action.getText().toString())));

        action.performClick();
        Intent lessons = Device.started(page);
        assertEquals(Activity_MyVideo_Details.class.getName(), lessons.getComponent().getClassName());
        assertEquals("102", lessons.getStringExtra("classid"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void aClassNotJoinedOffersTheAppointmentGroup() throws Exception {
        Device.signIn("MTAwMDIgc2VlZA==");
        FreeDetailedActivity page = open();
        TextView action = page.findViewById(R.id.action);
        assertTrue(Device.waitFor(() -> "立即预约".equals(action.getText().toString())));
        action.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
