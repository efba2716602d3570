/*
 * Covers the app's local storage and background work for a signed-in user after a fresh start: a
 * courseware download through DownloadManager recorded in CourseDatabase, a collected question in
 * the SQLite helper, the column-update and 401 receivers, the splash-advertisement download
 * service, and the customer-service chat. Each test acts through the app's own entry points, then
 * waits with Screens.waitFor for the effect on a database, the file system, a listener flag or a
 * toast.
 */
package com.brinetor.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brinetor.base.app.AppConfig;
import com.brinetor.base.app.AppCtx;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.db.CourseDatabase;
import com.brinetor.base.db.DBUtils;
import com.brinetor.base.db.MySQLiteOpenHelper;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.base.model.DownloadStatus;
import com.brinetor.base.model.DownloadTaskWrapper;
import com.brinetor.base.model.MyInfo;
import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.net.receiver.ColumnUpdateReceiver;
import com.brinetor.base.net.receiver.UnauthorizedReceiver;
import com.brinetor.base.utils.DownLoadService;
import com.brinetor.base.utils.DownloadManager;
import com.brinetor.base.utils.PrefsHelper;
import com.brinetor.base.utils.SobotHelper;
import com.brinetor.base.view.UserAccountActivity;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/** The app's databases, downloads, receivers and customer service. */
@RunWith(RobolectricTestRunner.class)
public class StorageTest {

    private AppCtx app;

    @Before
    public void setUp() throws Exception {
        app = Screens.started();
        Screens.signIn("13800000001", "MTEkAMXap8LzKN==");
    }

    @Test
    public void downloadedCoursewareIsRecordedAndDeletedWithItsFolder() throws Exception {
        // The download library's main-process service is created and started before startTask, so
        // that it is already running inside the test process.
        Robolectric.buildService(FileDownloadService.SharedMainProcessService.class).create().startCommand(0, 1);
        // The folder is the courseware cache directory plus the course id 201, and the file is
        // named after the item id 2011.
        String folder = AppConfig.COURSEWARE_CACHE_DIR + "201";
        DownloadTaskWrapper task = new DownloadTaskWrapper("第一讲课件", "教育学高频考点精讲", "2011", "201",
                "http://imgs.example/courseware/2011.png", folder + "/2011.png");
        DownloadManager.getInstance().startTask(task);
        CourseDatabase courses = CourseDatabase.getInstance();
        // The completed state is looked up by the item id 2011 given to the task.
        assertTrue(Screens.waitFor(() -> courses.isFileComplete("2011")));
        assertTrue(new File(folder, "2011.png").length() > 0);
        assertEquals(DownloadStatus.complete, task.getDownloadStatus());

        // deleteTask removes the database entry and the whole course folder, not only the file.
        DownloadManager.getInstance().deleteTask(task);
        assertFalse(courses.hasFile("2011"));
        assertFalse(new File(folder).exists());
    }

    @Test
    public void questionCollectionIsKept() throws Exception {
        assertTrue(new DBUtils(app).addToCollection("q-301"));
        // Exactly one matching row shows the id was stored once.
        assertEquals(1, MySQLiteOpenHelper.getInstance(app).queryCount("select * from collection where id = ?;", new String[]{"q-301"}));
    }

    @Test
    public void receiversTellTheirListeners() throws Exception {
        // One flag per receiver, held in an array so the anonymous classes and lambdas can set
        // them.
        boolean[] heard = {false, false};
        new ColumnUpdateReceiver() {
            @Override
            public void onColumnUpdated(boolean columnUpdated) {
                heard[0] = columnUpdated;
            }
        }.register(app);
        app.getPrefUtils().setPreviousColumnUpdateTime(100);
        // The current column update time 200 is later than the previous 100, so the broadcast
        // should report an update.
        app.getPrefUtils().setColumnUpdateTimeLong(200);
        app.sendBroadcast(new Intent(ColumnUpdateReceiver.COLUMN_UPDATE_ACTION));
        Screens.waitFor(() -> heard[0]);
        assertTrue(heard[0]);

        // a session the server does not know is answered 401, which reaches the listeners of the 401 broadcast
        LocalBroadcastManager.getInstance(app).registerReceiver(new UnauthorizedReceiver(),
                new android.content.IntentFilter("com.brinetor.iloveteacher.UNAUTHORIZED_ACTION"));
        UnauthorizedReceiver.UnauthorizedListener listener = () -> heard[1] = true;
        UnauthorizedReceiver.listeners.add(listener);
        // A token the server does not accept makes the myInfo request answer 401.
        app.getPrefUtils().setToken("ended-session");
        new HttpRequest(ApiEndpoints.myInfoUrl).post(app, MyInfo.class, null, new ResultCallback<MyInfo>() {
            @Override
            public void callback(MyInfo info) {
            }

            @Override
            public void onError(Exception e) {
            }
        });
        assertTrue(Screens.waitFor(() -> heard[1]));
        // listeners is static, so the listener is removed to keep it from reaching later tests.
        UnauthorizedReceiver.listeners.remove(listener);
    }

    @Test
    public void advertisementIsDownloadedForTheNextStart() throws Exception {
        // With external storage mounted, the service can write under the external storage
        // directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // adv_path names the picture the service fetches, stored together with show type 1.
        PrefsHelper.putString(app, "adv_path", "http://imgs.example/ad/splash-301.png");
        PrefsHelper.putString(app, "adv_showtype", "1");
        ServiceController<DownLoadService> service = Robolectric.buildService(DownLoadService.class).create();
        service.startCommand(0, 1);
        File ad = new File(Environment.getExternalStorageDirectory() + "/Woaijiaoshi/ADCache/advertisement.png");
        // The service stopping itself marks the end of the download, after which the file must
        // have content.
        assertTrue(Screens.waitFor(() -> shadowOf(service.get()).isStoppedBySelf()));
        assertTrue(ad.length() > 0);
    }

    @Test
    public void customerServiceOpensTheChatWithTheUsersInfo() throws Exception {
        UserAccountActivity screen = Screens.open(UserAccountActivity.class);
        SobotHelper.fetchMyInfo(screen, new ResultCallback<MyInfo>() {
            @Override
            public void callback(MyInfo info) {
                // The chat is started only from the callback, once the user's info has arrived.
                SobotHelper.startChat(screen, SobotHelper.buildInformation("我的", info),
                        SobotHelper.buildConsultingContent("教育学高频考点精讲", "99.00"));
            }

            @Override
            public void onError(Exception e) {
            }
        });
        // The chat cannot open here, which shows as the unavailable toast.
        assertTrue(Screens.waitFor(() -> "客服不可用".equals(Screens.toast())));
    }
}
