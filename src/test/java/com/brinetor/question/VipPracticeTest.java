/*
 * Drives the VIP practice screens under Robolectric for subject 101. A signed-in user practises a
 * chapter and hands it in, browses the subject's questions, or is refused the chapter list. The
 * QuestionTests helpers handle signing in, finding rows, answering and picking up the activity a
 * click started. waitFor polls because the screens fill their views after setup returns. The last
 * test calls the QuestionManager singleton directly, so it resets it first to drop state left by
 * earlier tests.
 */
package com.brinetor.question;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.brinetor.question.exam.model.PaperId;
import com.brinetor.question.vip.BrowseQuestionActivity;
import com.brinetor.question.vip.DoVipExerciseActivity;
import com.brinetor.question.vip.QuestionManager;
import com.brinetor.question.vip.VipExerciseActivity;
import com.brinetor.question.vip.VipResultActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** VIP practice: a VIP's chapter practice handed in and a subject browsed; the chapters stay locked to others. */
@RunWith(RobolectricTestRunner.class)
public class VipPracticeTest {

    /**
     * setup() takes the activity through create, start and resume, so the chapter list is already
     * being requested when this returns; every test that uses it signs in first, because the list
     * depends on who is signed in.
     */
    private static VipExerciseActivity chapters() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VipExerciseActivity.class)
                .putExtra("subjectid", "101").putExtra("edu_flag", 1).putExtra("name", "教育知识与能力").putExtra("zx_id", "1");
        return Robolectric.buildActivity(VipExerciseActivity.class, intent).setup().get();
    }

    @Test
    public void vipPracticesAChapter() throws Exception {
        QuestionTests.signIn("13800000001", "MTEkAMXap8LzKN==");   // user 10001, a VIP
        VipExerciseActivity list = chapters();
        // Clicking the chapter row starts DoVipExerciseActivity, which follow then picks up from
        // the list activity.
        QuestionTests.row((ListView) list.findViewById(R.id.listView), "教育基础").performClick();

        DoVipExerciseActivity practice = QuestionTests.follow(list, DoVipExerciseActivity.class);
        ViewPager pager = practice.findViewById(R.id.viewpager_exam_container);
        // The pager gets its adapter only once the chapter's questions have arrived.
        QuestionTests.waitFor("the questions", () -> pager.getAdapter() != null);
        // Answers question 2001 with option index 0.
        QuestionTests.choose(practice, "2001", 0);   // A, right
        QuestionTests.handIn(practice);
        VipResultActivity result = QuestionTests.follow(practice, VipResultActivity.class);
        // One question answered and answered right, so the result screen counts one true answer.
        assertEquals("1", ((TextView) result.findViewById(R.id.txt_result_true_count)).getText().toString());
    }

    @Test
    public void vipBrowsesASubject() throws Exception {
        QuestionTests.signIn("13800000001", "MTEkAMXap8LzKN==");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowseQuestionActivity.class)
                .putExtra("edu_id", "101").putExtra("type", "1").putExtra("zx_id", "1");
        BrowseQuestionActivity browse = Robolectric.buildActivity(BrowseQuestionActivity.class, intent).setup().get();
        ViewPager pager = browse.findViewById(R.id.viewpager_browse);
        QuestionTests.waitFor("the questions", () -> pager.getAdapter() != null);
        // The first page shows the question text with its type prefix in front.
        QuestionTests.waitFor("the first question", () -> QuestionTests.withText(pager, "(单项选择题)教育的本质属性是（  ）"));
    }

    @Test
    public void chaptersStayLockedToOthers() throws Exception {
        QuestionTests.signInNewUser();
        VipExerciseActivity list = chapters();
        // A user who is not VIP gets only this toast, and the list's adapter is never set, which
        // the next line checks.
        QuestionTests.waitFor("the refusal", () -> "开通VIP后可练习".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, ((ListView) list.findViewById(R.id.listView)).getAdapter());
    }

    @Test
    public void questionsAroundAnIdWithinTheLastBatchAreAskedFor() {
        StringBuilder json = new StringBuilder("[");
        // Builds a 30-question paper with ids 1 to 30, all of type 1, as JSON for Gson to read
        // into PaperIds.
        for (int i = 1; i <= 30; i++) {
            json.append(i == 1 ? "" : ",").append("{\"id\":\"").append(i).append("\",\"type\":\"1\"}");
        }
        List<PaperId> paper = new Gson().fromJson(json.append("]").toString(), new TypeToken<List<PaperId>>() {
        }.getType());
        // reset must come before getInstance so the manager used below starts with no paper and no
        // ids already asked for.
        QuestionManager.getInstance().reset();
        QuestionManager manager = QuestionManager.getInstance();
        manager.initPractice(paper, "Practice/questions");
        manager.getNearbyIds("25");   // the questions around 25 asked for: 25 to 15, then 26 to 30
        // For id 5 the batch runs back to the first question, then forward from 6 until it holds
        // 15 ids: 5 back to 1 is five ids, and 6 to 15 is ten more.
        assertEquals("5,4,3,2,1,6,7,8,9,10,11,12,13,14,15", manager.getNearbyIds("5"));
    }
}
