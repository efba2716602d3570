/*
 * Follows a single audio of column 3 from download to offline playing to deletion. Before each
 * test, storage permission is granted, FileDownloader's in-process service is created and started
 * so that downloads have a service to run in, and every local model left from earlier runs is
 * removed, so the counts below start at zero. Each step opens the next screen by hand and checks
 * TasksManager's local models and the file on disk, not only the labels.
 */
package com.brinetor.column;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.ExpandableListView;

import androidx.recyclerview.widget.RecyclerView;

import com.brinetor.column.download.TasksManager;
import com.brinetor.column.model.ColumnModel;
import com.brinetor.column.service.AudioPlayer;
import com.brinetor.column.ui.acitvity.BatchDeleteActivity;
import com.brinetor.column.ui.acitvity.BatchDownLoadActivity;
import com.brinetor.column.ui.acitvity.ColumnDetailActivity;
import com.brinetor.column.ui.acitvity.ColumnNetChangeActivity;
import com.brinetor.column.ui.acitvity.DownLoadingActivity;
import com.brinetor.column.ui.acitvity.MyDownloadedActivity;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.List;

/** Downloading a column's audio, playing it offline and deleting it. */
public class ColumnDownloadTest extends ColumnTestSupport {

    /** The storage permission granted, and the download service that FileDownloader binds in the app's process. */
    @Before
    public void downloadService() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // onStartCommand with no flags and start id 1, so the service is running before any
        // download is asked for.
        Robolectric.buildService(FileDownloadService.SharedMainProcessService.class).create().startCommand(0, 1);
        for (ColumnModel model : TasksManager.getInstance().getLocalModels(app)) {
            // Clears records kept from an earlier run, so that the single expected download can be
            // counted.
            TasksManager.getInstance().removeModel(app, model);
        }
    }

    @Test
    public void batchDownloadPlayOfflineAndDelete() {
        ColumnDetailActivity detail = open(ColumnDetailActivity.class,
                new Intent().putExtra("column_id", 3).putExtra("column_name", "教育学考点精讲"));
        waitFor("the listen list", () -> detail.findViewById(R.id.tv_batchdownload) != null);
        click(detail, R.id.tv_batchdownload);
        BatchDownLoadActivity batch = open(BatchDownLoadActivity.class, started());
        ExpandableListView list = batch.findViewById(R.id.listview);
        // Selecting one row; the summary counts one file of 4.89KB, which is 5004 bytes divided by
        // 1024 (4.887) rounded to two places.
        list.getChildAt(1).performClick();
        assertEquals("1个文件,共4.89KB", text(batch, R.id.tv_number));
        // the downloading screen opens before the main looper hands on the audio's address
        batch.findViewById(R.id.tv_downloadnow).performClick();

        // Opened without extras, it already lists the one queued task.
        DownLoadingActivity downloading = open(DownLoadingActivity.class, new Intent());
        assertEquals(1, ((RecyclerView) downloading.findViewById(R.id.recycler_downloading)).getAdapter().getItemCount());
        // The download counts as done once TasksManager stores exactly one local model.
        waitFor("the download", () -> TasksManager.getInstance().getLocalModels(app).size() == 1);
        // The downloading screen closes by itself after the download finishes.
        waitFor("the downloading screen to close", downloading::isFinishing);
        ColumnModel saved = TasksManager.getInstance().getLocalModels(app).get(0);
        assertEquals(301, saved.getAudioid());
        // 5004 bytes on disk, the size given as 4.89KB in the batch summary.
        assertEquals(5004, new File(saved.getPath()).length());

        MyDownloadedActivity downloaded = open(MyDownloadedActivity.class, new Intent());
        RecyclerView rows = downloaded.findViewById(R.id.recycler_downloaded);
        assertEquals("全部音频(1个)", text(downloaded, R.id.tv_allnumber));
        // on mobile data the downloaded file plays without asking for leave
        setNetwork(android.net.ConnectivityManager.TYPE_MOBILE);
        rows.getChildAt(0).performClick();
        assertFalse(startedScreens().contains(ColumnNetChangeActivity.class.getName()));
        // Both are polled because the player may report playing before it knows a duration.
        waitFor("playing the downloaded file", () -> AudioPlayer.isPlaying() && AudioPlayer.getDuration() > 0);
        assertEquals("第1讲 教育的本质", AudioPlayer.getTrackName());

        BatchDeleteActivity delete = open(BatchDeleteActivity.class, new Intent());
        RecyclerView choices = delete.findViewById(R.id.recycler_downloaded);
        choices.getChildAt(0).performClick();
        assertEquals("已选择1个", text(delete, R.id.tv_selectnum));
        click(delete, R.id.tv_deletenow);
        // Deleting finishes the screen at once, without waiting on any request.
        assertTrue(delete.isFinishing());
        List<ColumnModel> left = TasksManager.getInstance().getLocalModels(app);
        assertTrue(left.isEmpty());
        // The file itself is gone as well as its record.
        assertFalse(new File(saved.getPath()).exists());
    }
}
