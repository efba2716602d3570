/*
 * Robolectric tests of the analytics agent's batching. Each test signs in during setUp. It then
 * clears the process-wide log store or seeds the cache file, fires events, and polls both the
 * store's row count and the recorded upload bodies. The tests show three behaviours: ten stored
 * events stay unsent while an eleventh sends the batch, events fired without a network stay stored
 * until a send succeeds, and a cached log file is sent at init and then emptied.
 */
package com.brinetor.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brinetor.base.analytics.AnalyticsAgent;
import com.brinetor.base.analytics.LogSQLiteOpenHelper;
import com.brinetor.base.app.AppCtx;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

/** Analytics: events kept in the log database go to the log host in batches; cached logs follow. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    private AppCtx app;

    @Before
    public void setUp() throws Exception {
        Screens.signIn("13800000001", "MTEkAMXap8LzKN==");
        app = Screens.started();
    }

    /**
     * Reads everything recorded at the logs path and checks for the text. Any failure counts as
     * not logged, so waitFor simply polls again.
     */
    private static boolean logged(String text) {
        try {
            return Screens.stub("/__stub/logs").toString().contains(text);
        } catch (Exception e) {
            return false;
        }
    }

    @Test
    public void eventsAreStoredThenUploadedAsABatch() throws Exception {
        LogSQLiteOpenHelper store = LogSQLiteOpenHelper.getInstance(app);
        // the store is the process's one: start from an empty table
        store.clearLogs();
        for (int i = 0; i < 10; i++) {
            AnalyticsAgent.onEventWithParam(app, "tabbar_mine", "class_detail", "classid", "batch-" + i);
        }
        assertTrue(Screens.waitFor(() -> store.countAll() == 10));
        // With ten events stored, nothing has been sent yet.
        assertTrue(!logged("batch-0"));

        AnalyticsAgent.onEventWithParam(app, "tabbar_mine", "class_detail", "classid", "batch-10");
        assertTrue(Screens.waitFor(() -> logged("batch-10")));
        // The eleventh event sends the whole stored batch, including the first event.
        assertTrue(logged("batch-0"));
        // The upload body carries the mobile number given to signIn in setUp.
        assertTrue(logged("\"mobile\":\"13800000001\""));
        // After a successful upload the table is emptied.
        assertTrue(Screens.waitFor(() -> store.countAll() == 0));
    }

    @Test
    public void aBatchThatCannotBeSentStaysStored() throws Exception {
        LogSQLiteOpenHelper store = LogSQLiteOpenHelper.getInstance(app);
        store.clearLogs();
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network, even twelve events (more than the ten that triggered a send
        // above) only pile up in the store.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        for (int i = 0; i < 12; i++) {
            AnalyticsAgent.onEventWithParam(app, "tabbar_mine", "class_detail", "classid", "offline-" + i);
        }
        assertTrue(Screens.waitFor(() -> store.countAll() == 12));

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Restores the saved network first, so this event's send succeeds and carries the twelve
        // offline events with it.
        AnalyticsAgent.onEventWithParam(app, "tabbar_mine", "class_detail", "classid", "online-12");
        assertTrue(Screens.waitFor(() -> logged("online-12")));
        assertTrue(logged("offline-0"));
        assertTrue(Screens.waitFor(() -> store.countAll() == 0));
    }

    @Test
    public void logsCachedInTheFileAreSentAtStart() throws Exception {
        // The agent reads this file name from the cache directory when init runs.
        File cache = new File(app.getCacheDir(), "cobub.cacheeventInfo");
        try (FileOutputStream out = new FileOutputStream(cache)) {
            out.write("{\"eventInfo\":[{\"event\":\"cached_event\",\"to\":\"mock_detail\",\"time\":1}]}"
                    .getBytes(StandardCharsets.UTF_8));
        }
        AnalyticsAgent.init(app, "android");
        assertTrue(Screens.waitFor(() -> logged("cached_event")));
        // Passes only once the file no longer holds the cached event, meaning it was cleared after
        // sending.
        assertTrue(Screens.waitFor(() -> {
            try {
                return !new String(java.nio.file.Files.readAllBytes(cache.toPath()), StandardCharsets.UTF_8).contains("cached_event");
            } catch (java.io.IOException e) {
                return false;
            }
        }));
    }
}
