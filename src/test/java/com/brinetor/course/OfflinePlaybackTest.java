/*
 * Exercises the offline and playback screens against recordings fetched with LanbeRioClient. The
 * fetch helper starts the client's download and polls until its listener reports completion. After
 * that, tests open players through open or offline, which both pass the roomId and classname
 * extras. Other tests reach the recorded course's playback list from its detail screen, check that
 * a lesson played from a local file is recorded in ClassRecordDatabase with how far it got, and
 * open a cached recording from the cache screen. The last test checks that a chat list handed over
 * twice from another thread is shown once.
 */
package com.brinetor.course;

import static com.brinetor.course.CourseTestSupport.shows;
import static com.brinetor.course.CourseTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.brinetor.base.classrecord.ClassRecordDatabase;
import com.brinetor.base.utils.DownloadManager;
import com.brinetor.base.utils.UserInfo;
import com.brinetor.course.download.dao.SqliteDao;
import com.brinetor.course.download.entity.FileState;
import com.brinetor.course.download.util.DownloadUtil;
import com.brinetor.course.live.activity.CustomizedOffinePlayBackActivity;
import com.brinetor.course.live.activity.DetailedActivity;
import com.brinetor.course.live.activity.MyVideo_See_Download_Activity;
import com.brinetor.course.live.activity.My_Cache_Detail;
import com.brinetor.course.live.activity.Playback1vNActivity;
import com.brinetor.course.playback.PlaybackListActivity;
import com.brinetor.course.playback.model.PlaybackItem;
import com.lanberio.LanbeRioClient;
import com.lanberio.bean.ChatBean;
import com.lanberio.listener.YunDownloadListener;
import com.liulishuo.filedownloader.BaseDownloadTask;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** A recording fetched by the live SDK's client plays in the offline player; one not fetched fails. */
@RunWith(RobolectricTestRunner.class)
public class OfflinePlaybackTest {

    @Test
    public void fetchedRecordingOpensOfflineAndAMissingOneFails() throws Exception {
        CourseTestSupport.signIn();
        // fetch returns only once the completed callback has run; a failed download leaves waitFor
        // to time out with an AssertionError.
        fetch("room1011");
        // The fetched package leaves its slide images in the room's folder under the client's save
        // path.
        assertTrue(new File(LanbeRioClient.getSavePath() + "room1011", "slides/slide-1.jpg").isFile());
        // The room's folder holds three entries once the fetch is done.
        assertEquals(3, LanbeRioClient.numberOfDirectory("room1011"));

        CustomizedOffinePlayBackActivity player = open("room1011");
        // The portrait control starts playback; the load view turning GONE shows the recording
        // opened.
        player.findViewById(R.id.portrait_control).performClick();
        waitFor(() -> player.findViewById(R.id.load).getVisibility() == View.GONE);
        // Any error would have been toasted, so no toast at all means the recording played.
        assertEquals(null, ShadowToast.getTextOfLatestToast());

        // room9999 was never fetched, so opening it must end in a toast, whatever its text.
        CustomizedOffinePlayBackActivity missing = open("room9999");
        missing.findViewById(R.id.portrait_control).performClick();
        // The earlier check proved no toast existed before, so any toast now comes from the
        // missing room.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void trialLessonOfARecordedCourseOpensItsPlaybackList() throws Exception {
        CourseTestSupport.signIn();
        // Course 103 is a recorded course. For the seed user its detail offers the free trial
        // lesson.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailedActivity.class).putExtra("recommendid", "103");
        DetailedActivity detail = Robolectric.buildActivity(DetailedActivity.class, intent).setup().get();
        waitFor(() -> shows(detail, "免费试听课程"));
        // the row around the text takes the tap
        ((View) CourseTestSupport.find(detail.getWindow().getDecorView(), "免费试听课程").getParent()).performClick();

        Intent next = shadowOf(detail).getNextStartedActivity();
        // The trial tap must carry the course id, which the playback list needs in order to load.
        assertEquals("103", next.getStringExtra("classid"));
        PlaybackListActivity list = Robolectric.buildActivity(PlaybackListActivity.class, next).setup().get();
        // The list shows a lesson and, for this user, the buy button with its price.
        waitFor(() -> shows(list, "面试导学") && shows(list, "立即购买 ￥399.00"));
    }

    @Test
    public void boughtRecordedCourseOpensItsPlaybackListFromItsDetail() throws Exception {
        // the course module's debug account has bought the recorded course 103
        CourseTestSupport.signIn("19900000000", "YOUR_PASSWORD", "10003");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailedActivity.class).putExtra("recommendid", "103");
        DetailedActivity detail = Robolectric.buildActivity(DetailedActivity.class, intent).setup().get();
        waitFor(() -> shows(detail, "观看课程"));
        // find returns the TextView that holds the label, and the click goes to that view.
        CourseTestSupport.find(detail.getWindow().getDecorView(), "观看课程").performClick();

        PlaybackListActivity list = Robolectric.buildActivity(PlaybackListActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        // A visible already_pay_part shows that the list treats the course as bought for this
        // account.
        waitFor(() -> shows(list, "面试导学") && list.findViewById(R.id.already_pay_part).getVisibility() == View.VISIBLE);
        // the order is in no class: no homework entry
        assertEquals(View.GONE, list.findViewById(R.id.bottom_homework_part).getVisibility());
    }

    /** A lesson on the device, played in the playback list and paused a minute and a half in: its record keeps where it stopped. */
    @Test
    public void lessonPausedInThePlaybackListIsRecordedWhereItStopped() throws Exception {
        CourseTestSupport.signIn("19900000000", "YOUR_PASSWORD", "10003");
        // The list is built straight from an intent carrying only the course id.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlaybackListActivity.class).putExtra("classid", "103");
        PlaybackListActivity list = Robolectric.buildActivity(PlaybackListActivity.class, intent).setup().get();
        waitFor(() -> shows(list, "面试导学"));
        // the list hands over a downloaded lesson (live_type 3) to play in the page
        PlaybackItem lesson = new PlaybackItem();
        lesson.classid = "1031";
        lesson.zhibourl = "http://files.example/course/lesson1031.mp4";
        lesson.live_type = 3;
        // getSavePath maps the remote URL to the local path the list checks for a downloaded copy.
        // An empty file is created there so the lesson counts as downloaded.
        String copy = DownloadManager.getInstance().getSavePath(lesson.zhibourl);
        // mkdirs and createNewFile both return true only when they create something, so this fails
        // if the folder or file was already there.
        assertTrue(new File(copy).getParentFile().mkdirs() && new File(copy).createNewFile());
        // ShadowMediaPlayer needs media info for the path; 360000 ms with no preparation delay
        // lets it prepare and play at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(copy), new ShadowMediaPlayer.MediaInfo(360000, 0));

        list.openLiveRoom(lesson, true);
        JzvdStd player = list.findViewById(R.id.player);
        // Both the player's state and its media interface must report playing before the clock is
        // advanced.
        waitFor(() -> player.state == Jzvd.STATE_PLAYING && player.mediaInterface.isPlaying());
        // Advancing the main looper's clock by 90 s moves the shadow player's position 90 s in.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
        // Tapping the start button while playing pauses the player; the test then waits for the
        // record.
        player.startButton.performClick();
        waitFor(() -> {
            try {
                // The record is looked up by lesson id 1031 and user 10003, the account signed in
                // above.
                Map<String, Object> record = ClassRecordDatabase.getInstance(RuntimeEnvironment.getApplication()).getRecordByCourseAndUser("1031", "10003");
                // playlength must reach 90, matching the 90 s played, and classname must hold the
                // lesson's URL.
                return record != null && Long.parseLong(record.get("playlength").toString()) >= 90 && lesson.zhibourl.equals(record.get("classname"));
            } catch (Exception e) {
                // A missing field throws here and counts as not yet written, so the wait keeps
                // polling.
                return false;
            }
        });
    }

    /** A recording cached on the cache screen, tapped before the web player is on the device: the player is fetched, then the recording opens. */
    @Test
    public void cachedRecordingOpensOnceThePlayerIsFetched() throws Exception {
        CourseTestSupport.signIn();
        fetch("room1011");
        // The folder's real size and entry count are used, and the size is passed twice, so the
        // cache row matches what the fetch left on disk.
        int size = (int) LanbeRioClient.sizeOfDirectory("room1011");
        new SqliteDao(RuntimeEnvironment.getApplication()).saveCache(new FileState("第一讲 职业理念", "room1011", (int) LanbeRioClient.numberOfDirectory("room1011"), size, size,
                "101", "教师资格证笔试·综合素质精讲班", "王老师", "2025-07-01", "1011", "第一讲 职业理念", "", 0, 0, 0, new UserInfo(RuntimeEnvironment.getApplication()).getUserId()));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), My_Cache_Detail.class).putExtra("bigclassid", "101");
        My_Cache_Detail cache = Robolectric.buildActivity(My_Cache_Detail.class, intent).setup().get();
        waitFor(() -> shows(cache, "第一讲 职业理念"));
        // The web player is not on the device yet, so the tap below has to fetch it first.
        assertTrue(!LanbeRioClient.isplayerExist());

        cache.findViewById(R.id.ll_clickvideo).performClick();
        // The start comes only after the player fetch ends, hence the wait before reading the
        // intent.
        waitFor(() -> shadowOf(cache).peekNextStartedActivity() != null);
        // The started screen gets the cached room's id.
        assertEquals("room1011", shadowOf(cache).getNextStartedActivity().getStringExtra("roomId"));
    }

    /** Nothing in the app starts these two players; they open a fetched recording as the offline player does. */
    @Test
    public void otherOfflinePlayersOpenAFetchedRecording() throws Exception {
        CourseTestSupport.signIn();
        fetch("room1011");
        // offline gives the same extras as open, so each player opens the same fetched room.
        Playback1vNActivity player = Robolectric.buildActivity(Playback1vNActivity.class, offline(Playback1vNActivity.class)).setup().get();
        waitFor(() -> shows(player, "第一讲 职业理念") && player.findViewById(R.id.load).getVisibility() == View.GONE);

        // MyVideo_See_Download_Activity plays the recording in a WebView instead of a native
        // player.
        Activity web = Robolectric.buildActivity(MyVideo_See_Download_Activity.class, offline(MyVideo_See_Download_Activity.class)).setup().get();
        assertTrue(shows(web, "第一讲 职业理念"));
        // The WebView must load exactly the client's play URL for the room.
        assertEquals(LanbeRioClient.playUrl("room1011"), shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
        // No toast: neither player reported a failure.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    /** The player hands over the whole chat on its own thread, twice before the screen draws: each offline player shows it once. */
    @Test
    public void chatHandedOverWholeTwiceShowsOnce() throws Exception {
        CourseTestSupport.signIn();
        fetch("room1011");
        Playback1vNActivity player = Robolectric.buildActivity(Playback1vNActivity.class, offline(Playback1vNActivity.class)).setup().get();
        CustomizedOffinePlayBackActivity customized = open("room1011");
        List<ChatBean> chat = Arrays.asList(new ChatBean("王老师", 1, "大家好", 1L), new ChatBean("小明", 2, "老师好", 2L));
        // A plain thread calls handleContentList as the player's own thread would, giving each
        // screen the same list twice.
        Thread delivery = new Thread(() -> {
            for (int i = 0; i < 2; i++) {
                player.handleContentList(chat);
                customized.handleContentList(chat);
            }
        });
        delivery.start();
        // join makes sure both rounds of hand-over are done before the main looper runs what they
        // posted.
        delivery.join();
        // Idling runs every update they posted; two rows, not four, show the second hand-over did
        // not add the messages again.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ((ListView) player.findViewById(R.id.chatList)).getAdapter().getCount());
        assertEquals(2, ((ListView) customized.findViewById(R.id.chatList)).getAdapter().getCount());
    }

    /**
     * Opens the offline player for ROOMID with a fixed lesson title, which the tests check through
     * shown text.
     */
    private static CustomizedOffinePlayBackActivity open(String roomId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomizedOffinePlayBackActivity.class)
                .putExtra("roomId", roomId).putExtra("classname", "第一讲 职业理念");
        return Robolectric.buildActivity(CustomizedOffinePlayBackActivity.class, intent).setup().get();
    }

    /**
     * Builds the same extras as open for any player class, always for room1011.
     */
    private static Intent offline(Class<? extends Activity> player) {
        return new Intent(RuntimeEnvironment.getApplication(), player).putExtra("roomId", "room1011").putExtra("classname", "第一讲 职业理念");
    }

    /** The live SDK's client fetches the room's recording package from the stand-in. */
    private static void fetch(String roomId) throws InterruptedException {
        // fetch runs DownloadUtil.init before each download it starts.
        DownloadUtil.init();
        // A one-element array lets the anonymous listener set the flag, since a local must be
        // effectively final to be captured.
        final boolean[] done = new boolean[1];
        LanbeRioClient.download(RuntimeEnvironment.getApplication(), roomId, new YunDownloadListener() {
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
                // Only completed ends the wait; error and the other callbacks do nothing, so a
                // failed fetch ends in waitFor's timeout.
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
    }
}
