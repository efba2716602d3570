package com.brinetor.course;

import static com.brinetor.course.CourseTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.brinetor.course.download.util.DownloadUtil;
import com.brinetor.course.live.activity.CustomizedOffinePlayBackActivity;
import com.lanberio.LanbeRioClient;
import com.lanberio.listener.YunDownloadListener;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Job 8: a recording fetched by the live SDK's client plays in the offline player; one not fetched fails. */
@RunWith(RobolectricTestRunner.class)
public class OfflinePlaybackTest {

    @Test
    public void fetchedRecordingOpensOfflineAndAMissingOneFails() throws Exception {
        CourseTestSupport.signIn();
        Robolectric.buildService(FileDownloadService.SharedMainProcessService.class).create().startCommand(0, 1);
        DownloadUtil.init();
        final boolean[] done = new boolean[1];
        LanbeRioClient.download(RuntimeEnvironment.getApplication(), "room1011", new YunDownloadListener() {
            @Override
            public void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            public void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            public void blockComplete(BaseDownloadTask task) {
            }

            @Override
            public void completed(BaseDownloadTask task) {
                done[0] = true;
            }

            @Override
            public void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            public void error(BaseDownloadTask task, Throwable e) {
            }

            @Override
            public void warn(BaseDownloadTask task) {
            }
        });
        waitFor(() -> done[0]);
        assertTrue(new File(LanbeRioClient.getSavePath() + "room1011", "slides/slide-1.jpg").isFile());
        assertEquals(3, LanbeRioClient.numberOfDirectory("room1011"));

        CustomizedOffinePlayBackActivity player = open("room1011");
        player.findViewById(R.id.portrait_control).performClick();
        waitFor(() -> player.findViewById(R.id.load).getVisibility() == View.GONE);
        assertEquals(null, ShadowToast.getTextOfLatestToast());

        CustomizedOffinePlayBackActivity missing = open("room9999");
        missing.findViewById(R.id.portrait_control).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    private static CustomizedOffinePlayBackActivity open(String roomId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomizedOffinePlayBackActivity.class)
                .putExtra("roomId", roomId).putExtra("classname", "第一讲 职业理念");
        return Robolectric.buildActivity(CustomizedOffinePlayBackActivity.class, intent).setup().get();
    }
}
