/*
 * Exercises the caching of a bought course's lessons end to end. lessonsOfABoughtCourse signs in,
 * grants storage and opens course 101's lesson list, where taps start video or courseware
 * downloads whose button labels change once a file is on disk. The cache screens are then built on
 * their own and read back what was saved, and open follows each started Intent, checking its
 * target class, into the next screen or the player. click climbs from matched text to the view
 * that handles taps. The last test stores a cached-class record under a WeChat account's key and
 * checks that binding a phone moves it to that number.
 */
package com.brinetor.course;

import static com.brinetor.course.CourseTestSupport.find;
import static com.brinetor.course.CourseTestSupport.shows;
import static com.brinetor.course.CourseTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brinetor.base.utils.UserInfo;
import com.brinetor.base.view.BandPhoneActivity;
import com.brinetor.course.download.dao.SqliteDao;
import com.brinetor.course.download.entity.BigFileState;
import com.brinetor.course.live.activity.My_Cache;
import com.brinetor.course.purchased.BrowseCourseWareActivity;
import com.brinetor.course.purchased.MyCourseCacheActivity;
import com.brinetor.course.purchased.MyNormalCourseCacheDetailActivity;
import com.brinetor.course.purchased.MyCourseDetailActivity;
import com.brinetor.course.purchased.MyCourseWareCacheActivity;
import com.brinetor.course.purchased.MyNormalCourseWareCacheDetailActivity;
import com.brinetor.iloveteacher.home.activity.VideoPlaybackActivity;

import cn.jzvd.Jzvd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** A lesson's video and courseware downloaded from the stand-in, listed, played or unzipped and opened, deleted; the live-class caches follow a bound phone. */
@RunWith(RobolectricTestRunner.class)
public class CoursewareCacheTest {

    /**
     * The title of seed course 101, shown both in the lesson list and on the cache screens.
     */
    private static final String COURSE = "教师资格证笔试·综合素质精讲班";

    @Test
    public void coursewareIsCachedBrowsedAndDeleted() throws Exception {
        Activity lessons = lessonsOfABoughtCourse();
        waitFor(() -> shows(lessons, "缓存课件"));
        // The tap starts the courseware download; when it is done the same row shows the
        // view-courseware label.
        find(lessons.getWindow().getDecorView(), "缓存课件").performClick();
        waitFor(() -> shows(lessons, "查看课件"));

        // The cache screen is built without navigation, so it can only list what the download
        // saved.
        Activity caches = Robolectric.buildActivity(MyCourseWareCacheActivity.class).setup().get();
        waitFor(() -> shows(caches, COURSE));
        click(caches, COURSE);
        Activity files = open(MyNormalCourseWareCacheDetailActivity.class, caches);
        waitFor(() -> shows(files, "第一讲"));
        click(files, "第一讲");
        // peek leaves the Intent queued, so open can still take it and check its target.
        Intent browseIntent = shadowOf(files).peekNextStartedActivity();
        // The path extra names the downloaded zip, which is kept to check that it is deleted from
        // disk.
        File zip = new File(browseIntent.getStringExtra("path"));
        Activity browse = open(BrowseCourseWareActivity.class, files);

        // the zip is unpacked beside itself; its folder opens, and its file goes to a viewer
        waitFor(() -> shows(browse, "讲义"));
        click(browse, "讲义");
        waitFor(() -> shows(browse, "第1011讲讲义.txt"));
        click(browse, "第1011讲讲义.txt");
        // A file inside the unpacked folder is handed to another app with ACTION_VIEW.
        assertEquals(Intent.ACTION_VIEW, shadowOf(browse).getNextStartedActivity().getAction());

        // Edit, then select all, then delete must remove both the row and the zip on disk.
        click(files, "编辑");
        click(files, "全选");
        click(files, "删除");
        waitFor(() -> !shows(files, "第一讲"));
        assertFalse(zip.exists());
    }

    @Test
    public void lessonVideoPlaysIsCachedAndPlaysFromTheCacheScreens() throws Exception {
        Activity lessons = lessonsOfABoughtCourse();
        waitFor(() -> shows(lessons, "第一讲 职业理念") && shows(lessons, "缓存视频"));

        // the lesson tapped plays its recording from the stand-in
        ((ListView) lessons.findViewById(R.id.lv_my_course_detail)).getChildAt(0).findViewById(R.id.ll_main).performClick();
        // The player is started asynchronously after the tap, hence the wait for a started Intent.
        waitFor(() -> shadowOf(lessons).peekNextStartedActivity() != null);
        // Before caching, the player gets the lesson's server URL.
        assertEquals("http://files.example/course/lesson1011.mp4", playedBy(open(VideoPlaybackActivity.class, lessons)));

        // cached, it plays from the device, from the lessons and from the cache screens
        find(lessons.getWindow().getDecorView(), "缓存视频").performClick();
        waitFor(() -> shows(lessons, "查看视频"));
        find(lessons.getWindow().getDecorView(), "查看视频").performClick();
        String cached = playedBy(open(VideoPlaybackActivity.class, lessons));
        // length() is 0 for a missing file, so this check also proves the cached file exists.
        assertTrue(cached, cached.endsWith("/lesson1011.mp4") && new File(cached).length() > 0);

        Activity courses = Robolectric.buildActivity(MyCourseCacheActivity.class).setup().get();
        waitFor(() -> shows(courses, COURSE));
        click(courses, COURSE);
        Activity videos = open(MyNormalCourseCacheDetailActivity.class, courses);
        waitFor(() -> shows(videos, "第一讲 职业理念"));
        click(videos, "第一讲 职业理念");
        // The cache screens must play the same local file that the lesson list plays.
        assertEquals(cached, playedBy(open(VideoPlaybackActivity.class, videos)));
    }

    /** Both lessons cached, one ticked and then all selected: deleting removes both and leaves nothing to edit. */
    @Test
    public void cachedLessonsTickedThenAllSelectedAreDeleted() throws Exception {
        Activity lessons = lessonsOfABoughtCourse();
        ListView rows = lessons.findViewById(R.id.lv_my_course_detail);
        waitFor(() -> shows(lessons, "第二讲 教育法律法规") && shows(lessons, "缓存视频"));
        for (int i = 0; i < 2; i++) {
            // Tapping each of the first two rows' video labels starts both downloads at once.
            rows.getChildAt(i).findViewById(R.id.tv_video).performClick();
        }
        // Both rows must switch to the view-video label, which they do only once their files are
        // saved.
        waitFor(() -> "查看视频".equals(((TextView) rows.getChildAt(0).findViewById(R.id.tv_video)).getText().toString())
                && "查看视频".equals(((TextView) rows.getChildAt(1).findViewById(R.id.tv_video)).getText().toString()));

        Activity courses = Robolectric.buildActivity(MyCourseCacheActivity.class).setup().get();
        waitFor(() -> shows(courses, COURSE));
        click(courses, COURSE);
        Activity videos = open(MyNormalCourseCacheDetailActivity.class, courses);
        waitFor(() -> shows(videos, "第一讲 职业理念") && shows(videos, "第二讲 教育法律法规"));
        click(videos, "编辑");
        // One row is ticked before select all, which checks that select all still covers every row
        // after a partial selection.
        click(videos, "第一讲 职业理念");
        click(videos, "全选");
        click(videos, "删除");
        // nothing is left to edit: the edit button and bar go
        waitFor(() -> !shows(videos, "第一讲 职业理念") && !shows(videos, "取消") && !shows(videos, "删除"));
    }

    /** The lessons of the bought course 101, as my classes open them, with the storage the caches need. */
    private static Activity lessonsOfABoughtCourse() throws Exception {
        CourseTestSupport.signIn();
        // The shadow application grants the permission outright, so no prompt is shown.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyCourseDetailActivity.class)
                .putExtra("classid", "101").putExtra("bigclassname", COURSE);
        return Robolectric.buildActivity(MyCourseDetailActivity.class, intent).setup().get();
    }

    private static String playedBy(Activity player) {
        // String.valueOf turns a missing URL into the text null rather than throwing, so a player
        // without a source fails the comparison.
        return String.valueOf(((Jzvd) player.findViewById(R.id.player)).jzDataSource.getCurrentUrl());
    }

    /** A WeChat account without a phone binds one; the classes it cached (kept under no number) are then the number's and listed. */
    @Test
    public void cachedClassesFollowThePhoneBoundToTheAccount() throws Exception {
        CourseTestSupport.signInWithWeChat("wx-course-cache");
        SqliteDao store = new SqliteDao(RuntimeEnvironment.getApplication());
        // kept as the lessons' adapter keeps a cached class: under the user's key
        store.saveBigFileState(new BigFileState("101", COURSE, "2025-07-01", new UserInfo(RuntimeEnvironment.getApplication()).getUserId()));

        BandPhoneActivity bind = Robolectric.buildActivity(BandPhoneActivity.class).setup().get();
        ((EditText) bind.findViewById(R.id.et_bandnum)).setText("13700000104");
        // This tap requests the code for the typed number.
        bind.findViewById(R.id.btn_register_mobileCode).performClick();
        // the code the stand-in "sends" is the number's last four digits
        ((EditText) bind.findViewById(R.id.txt_register_mobileCode)).setText("0104");
        View sure = bind.findViewById(R.id.tv_bandsure);
        // tapped again while the code is still on its way (the button is off while a bind is asked)
        waitFor(() -> {
            // The bind is tapped only while nothing has started yet and the button is enabled, so
            // a bind already asked for is not repeated.
            if (shadowOf(bind).peekNextStartedActivity() == null && sure.isClickable()) {
                sure.performClick();
            }
            return shadowOf(bind).peekNextStartedActivity() != null;
        });
        // After binding, the cached class is found under the bound number.
        waitFor(() -> store.getBigFileStates("13700000104").size() == 1);
        assertEquals(0, store.getBigFileStates("").size());
        // The cache list shows the class under the account's new number.
        Activity cache = Robolectric.buildActivity(My_Cache.class).setup().get();
        waitFor(() -> shows(cache, COURSE));
    }

    private static void click(Activity activity, String text) {
        // A missing text makes find return null, and the next line then throws.
        View view = find(activity.getWindow().getDecorView(), text);
        // a row's text is inside the row that takes the click
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static <T extends Activity> T open(Class<T> type, Activity from) {
        // The Intent is taken off the queue; if nothing was started it is null, and the next line
        // throws.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }
}
