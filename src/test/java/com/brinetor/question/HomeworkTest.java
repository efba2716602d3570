package com.brinetor.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.brinetor.question.homework.DoHomeworkActivity;
import com.brinetor.question.homework.HomeworkActivity;
import com.brinetor.question.homework.HomeworkListActivity;
import com.brinetor.question.homework.HomewrokResultActivity;
import com.brinetor.question.homework.ImageHomeworkDetailActivity;
import com.brinetor.question.homework.MediaHomeworkListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 5, homework: a student's class, its homework done and handed in, and the class's ranking; media homework. */
@RunWith(RobolectricTestRunner.class)
public class HomeworkTest {

    @Test
    public void classHomeworkIsDoneAndRanked() throws Exception {
        QuestionTests.signIn("13800000002", "MTAwMDIgc2VlZA==");   // user 10002, a student of class 401
        HomeworkActivity classes = Robolectric.buildActivity(HomeworkActivity.class).setup().get();
        QuestionTests.row((ListView) classes.findViewById(R.id.list_fragment_homework), "教资笔试冲刺一班")
                .findViewById(R.id.linear_item_list_homework_bg).performClick();

        HomeworkListActivity jobs = QuestionTests.follow(classes, HomeworkListActivity.class);
        QuestionTests.row((ListView) jobs.findViewById(R.id.list_homework_list), "第一章 课后作业").performClick();

        DoHomeworkActivity homework = QuestionTests.follow(jobs, DoHomeworkActivity.class);
        QuestionTests.choose(homework, "2001", 0);   // A, right
        QuestionTests.handIn(homework);

        HomewrokResultActivity result = QuestionTests.follow(homework, HomewrokResultActivity.class);
        assertEquals(25f, result.getIntent().getFloatExtra("personalscore", -1), 0f);
        assertEquals("1 / ", ((TextView) result.findViewById(R.id.tv_paiming)).getText().toString());
    }

    @Test
    public void mediaHomeworkOpensOnItsKind() throws Exception {
        QuestionTests.signIn("13800000001", "MTAwMDEgc2VlZA==");   // user 10001, of class 402
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MediaHomeworkListActivity.class).putExtra("classid", "402");
        MediaHomeworkListActivity list = Robolectric.buildActivity(MediaHomeworkListActivity.class, start).setup().get();
        QuestionTests.row((ListView) list.findViewById(R.id.list), "[图片]板书照片作业").performClick();

        ImageHomeworkDetailActivity detail = QuestionTests.follow(list, ImageHomeworkDetailActivity.class);
        TextView record = detail.findViewById(R.id.txt_record);
        QuestionTests.waitFor("the upload button", () -> "上传试讲图片".contentEquals(record.getText()));
        // the homework's page (job_detail40) that the detail's web view loads
        String url = shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://api.learning.example/Home/Homework/job_detail40?jobid=702&token="));
        String page = QuestionTests.get(url);
        assertTrue(page, page.contains("<h3>板书照片作业</h3>") && page.contains("类型：图片作业")
                && page.contains("字迹工整、布局清晰，最多6张。"));
    }
}
