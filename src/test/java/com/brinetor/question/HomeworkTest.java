/*
 * Exercises the homework screens as a student of a class and as a fresh user with media homework.
 * Class homework is reached through the class list and the job list, answered, and handed in, and
 * the result screen's score extra and rank text are checked. mediaHomework opens class 402's media
 * homework list and follows a row to the detail activity the row starts. The image test writes a
 * bitmap, returns it to the detail as the picker's result, and submits it. It then reopens the
 * homework to see the uploaded path. Users switch with signIn, which resets the app's singletons
 * each time.
 */
package com.brinetor.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.brinetor.base.app.AppCtx;
import com.brinetor.base.media.ImagePickActivity;
import com.brinetor.question.homework.DoHomeworkActivity;
import com.brinetor.question.homework.AudioHomeworkDetailActivity;
import com.brinetor.question.homework.HomeworkActivity;
import com.brinetor.question.homework.HomeworkListActivity;
import com.brinetor.question.homework.HomewrokResultActivity;
import com.brinetor.question.homework.ImageHomeworkDetailActivity;
import com.brinetor.question.homework.MediaHomeworkListActivity;
import com.lzy.imagepicker.bean.ImageItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** Homework: a student's class, its homework done and handed in, and the class's ranking; media homework. */
@RunWith(RobolectricTestRunner.class)
public class HomeworkTest {

    @Test
    public void classHomeworkIsDoneAndRanked() throws Exception {
        // A fixed account and token that the server knows as a student of class 401.
        QuestionTests.signIn("13800000002", "MTJcJAJxp7JsFY==");   // user 10002, a student of class 401
        HomeworkActivity classes = Robolectric.buildActivity(HomeworkActivity.class).setup().get();
        // The class row's tap target is its linear_item_list_homework_bg area, not the row view
        // itself.
        QuestionTests.row((ListView) classes.findViewById(R.id.list_fragment_homework), "教资笔试冲刺一班")
                .findViewById(R.id.linear_item_list_homework_bg).performClick();

        HomeworkListActivity jobs = QuestionTests.follow(classes, HomeworkListActivity.class);
        QuestionTests.row((ListView) jobs.findViewById(R.id.list_homework_list), "第一章 课后作业").performClick();

        DoHomeworkActivity homework = QuestionTests.follow(jobs, DoHomeworkActivity.class);
        QuestionTests.choose(homework, "2001", 0);   // A, right
        QuestionTests.handIn(homework);

        HomewrokResultActivity result = QuestionTests.follow(homework, HomewrokResultActivity.class);
        // getFloatExtra falls back to -1, so a missing extra fails the check rather than reading
        // as 0. One right answer scores 25.
        assertEquals(25f, result.getIntent().getFloatExtra("personalscore", -1), 0f);
        // The rank text is compared exactly, including the space and slash after the 1.
        assertEquals("1 / ", ((TextView) result.findViewById(R.id.tv_paiming)).getText().toString());
    }

    @Test
    public void homeworkTheServerNoLongerHasLeavesItsButtonsHarmless() throws Exception {
        QuestionTests.signIn("13800000002", "MTJcJAJxp7JsFY==");
        // Homework id 699 is not known to the server.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DoHomeworkActivity.class).putExtra("id", "699");
        DoHomeworkActivity homework = Robolectric.buildActivity(DoHomeworkActivity.class, intent).setup().get();
        // This waits for the loading dialog to close and relies on setup having shown one.
        QuestionTests.waitFor("the loading to end", () -> !ShadowDialog.getLatestDialog().isShowing());
        homework.findViewById(R.id.img_actionbar_exercise_answer).performClick();
        homework.findViewById(R.id.img_actionbar_exercise_share).performClick();
        // The answer and share taps must not throw, and the pager still has no adapter because no
        // questions were built.
        assertNull(((ViewPager) homework.findViewById(R.id.viewpager_do_homework_container)).getAdapter());
    }

    /** The detail of class 402's media homework TITLE, opened from the class's list as its row does. */
    private static <A extends Activity> A mediaHomework(String title, Class<A> type) throws Exception {
        // Class 402 is fixed, and no sign-in happens here: the caller must already be signed in as
        // the user whose homework is wanted.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MediaHomeworkListActivity.class).putExtra("classid", "402");
        MediaHomeworkListActivity list = Robolectric.buildActivity(MediaHomeworkListActivity.class, start).setup().get();
        // The tap goes to the row view as the adapter made it, and follow then builds whatever
        // detail activity that click started.
        QuestionTests.row((ListView) list.findViewById(R.id.list), title).performClick();
        return QuestionTests.follow(list, type);
    }

    @Test
    public void mediaHomeworkOpensOnItsKind() throws Exception {
        QuestionTests.signInNewUser();
        ImageHomeworkDetailActivity detail = mediaHomework("[图片]板书照片作业", ImageHomeworkDetailActivity.class);
        TextView record = detail.findViewById(R.id.txt_record);
        // The record button's text is set once the detail has loaded, and it reads "上传试讲图片" while
        // nothing has been handed in.
        QuestionTests.waitFor("the upload button", () -> "上传试讲图片".contentEquals(record.getText()));
        // the homework's page (job_detail40) that the detail's web view loads
        String url = shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl();
        // The URL has to start with the job page of jobid 702, and the session token follows it.
        // The URL itself is the failure message.
        assertTrue(url, url.startsWith("https://api.learning.example/Home/Homework/job_detail40?jobid=702&token="));
        // The page is fetched outside the WebView so that its title, type and requirement text can
        // be checked.
        String page = QuestionTests.get(url);
        assertTrue(page, page.contains("<h3>板书照片作业</h3>") && page.contains("类型：图片作业")
                && page.contains("字迹工整、布局清晰，最多6张。"));
    }

    @Test
    public void mediaHomeworkIsHandedInAndCommented() throws Exception {
        QuestionTests.signInNewUser();
        // The flag is set before initSdks so that the SDK start-up runs as it does once the
        // protocols were agreed.
        AppCtx.getInstance().getPrefUtils().setAgreeProtocols(true);   // the app as started once the protocols were agreed
        AppCtx.getInstance().initSdks();
        // The permissions are granted up front, so the record button goes to the picker instead of
        // a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ImageHomeworkDetailActivity detail = mediaHomework("[图片]板书照片作业", ImageHomeworkDetailActivity.class);
        TextView record = detail.findViewById(R.id.txt_record);
        QuestionTests.waitFor("the upload button", () -> "上传试讲图片".contentEquals(record.getText()));
        record.performClick();
        // the picker that the button opened answers with a picture of the device
        File picture = new File(detail.getCacheDir(), "board.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> picked = new ArrayList<>();
        picked.add(picture.getPath());
        // receiveResult needs the exact intent the button started. The path list under
        // "extra_result_selection_path" is what the detail reads back.
        shadowOf(detail).receiveResult(shadowOf(detail).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("extra_result_selection_path", picked));
        // On that result the detail starts ImagePickActivity with the picture, where the submit is
        // done.
        ImagePickActivity pick = QuestionTests.follow(detail, ImagePickActivity.class);
        pick.findViewById(R.id.txt_submit).performClick();
        // The pick screen finishes only after the upload and hand-in, so isFinishing marks the
        // end.
        QuestionTests.waitFor("the upload and hand-in", pick::isFinishing);

        // The list and detail are built again so that the hand-in state comes from the server.
        ImageHomeworkDetailActivity again = mediaHomework("[图片]板书照片作业", ImageHomeworkDetailActivity.class);
        TextView handedIn = again.findViewById(R.id.txt_record);
        QuestionTests.waitFor("the hand-in", () -> "已提交".contentEquals(handedIn.getText()));
        String shown = ((ImageItem) ((GridView) again.findViewById(R.id.gridView)).getAdapter().getItem(0)).path;
        // The first grid item must be a server path ending in _0.png, with numeric folders and
        // prefix. The path itself is the failure message.
        assertTrue(shown, shown.matches("http://files\\.example/uploads/homework/\\d+/\\d+_0\\.png"));

        // signIn resets the app, so the screens below see user 10001's session.
        QuestionTests.signIn("13800000001", "MTEkAMXap8LzKN==");   // user 10001, whose recording the teacher commented
        AudioHomeworkDetailActivity commented = mediaHomework("[音频]试讲录音作业", AudioHomeworkDetailActivity.class);
        // The grade view appears only after the comment has loaded, so waitFor returns it when it
        // exists.
        TextView score = QuestionTests.waitFor("the score", () -> commented.<TextView>findViewById(R.id.tv_grade));
        assertEquals("86", score.getText().toString());
        assertEquals("已提交", ((TextView) commented.findViewById(R.id.txt_record)).getText().toString());
        // Only the start of the teacher's comment is compared.
        assertTrue(((TextView) commented.findViewById(R.id.comment)).getText().toString().startsWith("导入自然"));
    }
}
