/*
 * Sends one track event through PLVTrackLog and checks the log's own output for how the upload
 * ended. An anonymous subclass supplies fixed project info, and the event carries one common
 * attribute. Success is read only from Log messages that Robolectric captures, so a change to the
 * log text breaks the test. @Config puts a plain Application in place of the app's own, so none of
 * the app's start-up runs.
 */
package com.pelrinex.foundationsdk;

import static org.junit.Assert.assertTrue;

import com.pelrinex.foundationsdk.log.PLVAnalyticsBase;
import com.pelrinex.foundationsdk.log.track.PLVTrackLog;
import com.pelrinex.foundationsdk.log.track.model.PLVTrackBaseEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The foundation SDK's track log, which no screen of the app reports through: an event reported at
 * once reaches the track host signed and packed, and the host (which checks the signature) takes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TrackLogTest {

    @Test
    public void reportedEventIsSignedAndTakenByTheTrackHost() throws Exception {
        // The log gets its SDK version and SDK user id from createProjectInfo, so the subclass
        // answers it with fixed values.
        PLVTrackLog log = new PLVTrackLog() {
            @Override
            protected ProjectInfo createProjectInfo() {
                return new PLVAnalyticsBase.ProjectInfo() {
                    @Override
                    public String getSDKVersion() {
                        return "1.0";
                    }

                    @Override
                    public String getSDKUserId() {
                        return "sdk-user";
                    }
                };
            }
        };
        PLVTrackBaseEvent event = new PLVTrackBaseEvent("play", "video_start", "u1", "Li");
        event.getComm_attrs().put("channel", "c1");
        log.report(event, false);

        // Polls up to 100 times at 50 ms, about five seconds, idling the main looper so callbacks
        // posted to it run. It stops early on success or on any line containing "HTTP", so a
        // failed upload ends the wait and fails the assert below.
        for (int i = 0; i < 100 && !logged("report success") && !logged("HTTP"); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(logged("report success"));
    }

    /**
     * Scans every message Robolectric has captured for a substring, skipping items with no
     * message.
     */
    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg != null && item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }
}
