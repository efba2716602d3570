/*
 * Robolectric tests of the exam screens: a new user opens a paper from the past-paper list,
 * answers one question and hands in, and the scores passed to the result screen are checked. Other
 * tests cover a paper id the server does not have, leaving the exam home screen before its paper
 * request finishes, and the result screen showing the previous attempt's score. Each test signs in
 * a fresh user first and moves between screens through the QuestionTests helpers.
 */
package com.brinetor.question;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.brinetor.base.app.AppCtx;
import com.brinetor.base.widgets.pulltorefresh.PTRFPinnedSectionListView;
import com.brinetor.question.exam.ExamActivity;
import com.brinetor.question.exam.ExamListActivity;
import com.brinetor.question.exam.ExamResultActivity;
import com.brinetor.question.exam.Exam_main_Activity;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Exams: a past paper from the list, one question answered, handed in and scored by the answers. */
@RunWith(RobolectricTestRunner.class)
public class ExamTest {

    @Test
    public void pastPaperIsAnsweredAndScored() throws Exception {
        QuestionTests.signInNewUser();
        ExamListActivity list = Robolectric.buildActivity(ExamListActivity.class).setup().get();
        // The pinned-section list wraps a plain ListView, which is what the adapter check and the
        // click go to.
        ListView papers = ((PTRFPinnedSectionListView) list.findViewById(R.id.list_main_exam_left)).getRefreshableView();
        // The count must exceed 1 because position 1 is the one clicked.
        QuestionTests.waitFor("the papers", () -> papers.getAdapter() != null && papers.getAdapter().getCount() > 1);
        papers.performItemClick(null, 1, 0);   // 2022, paper 3001

        ExamActivity exam = QuestionTests.follow(list, ExamActivity.class);
        ViewPager pager = exam.findViewById(R.id.viewpager_exam_container);
        // The description page must be left through its button before the first question can be
        // chosen; waitFor returns the button once it exists.
        QuestionTests.waitFor("the description", () -> exam.<View>findViewById(R.id.btn_fragment_description)).performClick();
        QuestionTests.choose(exam, "2001", 0);   // A, right: 10 points
        QuestionTests.handIn(exam);

        ExamResultActivity result = QuestionTests.follow(exam, ExamResultActivity.class);
        // The scores travel as strings in the result Intent, so they are parsed: 10 of 100 points
        // for the one right answer.
        assertEquals(10f, Float.parseFloat(result.getIntent().getStringExtra("personalscore")), 0f);
        assertEquals(100f, Float.parseFloat(result.getIntent().getStringExtra("totalscore")), 0f);
    }

    @Test
    public void paperTheServerNoLongerHasEndsTheLoading() throws Exception {
        QuestionTests.signInNewUser();
        // Paper 3999 is one the server lacks; the test passes once the loading dialog is no longer
        // showing.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExamActivity.class).putExtra("paperid", "3999");
        Robolectric.buildActivity(ExamActivity.class, intent).setup();
        QuestionTests.waitFor("the loading to end", () -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void examScreenLeftBeforeItsPapersComeLetsThemGo() throws Exception {
        QuestionTests.signInNewUser();
        AtomicBoolean answered = new AtomicBoolean();
        // The flag turns true on the first finished request whose URL contains Practice/trueexam
        // and stays true after.
        AppCtx.getInstance().getRequestQueue().addRequestFinishedListener(request -> answered.compareAndSet(false, request.getUrl().contains("Practice/trueexam")));
        // The whole lifecycle runs straight through to destroy, so the paper request finishes
        // after the screen is gone.
        Robolectric.buildActivity(Exam_main_Activity.class).create().start().resume().pause().stop().destroy();
        QuestionTests.waitFor("the past papers", answered::get);
    }

    @Test
    public void resultShowsTheScoreOfTheAttemptBefore() throws Exception {
        QuestionTests.signInNewUser();
        // lastscore 10 must appear with its unit in the previous-score field, apart from the
        // current personalscore of 20.0.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExamResultActivity.class).putExtra("paperid", "3001")
                .putExtra("personalscore", "20.0").putExtra("totalscore", "100").putExtra("count", "2").putExtra("lastscore", "10");
        ExamResultActivity result = Robolectric.buildActivity(ExamResultActivity.class, intent).setup().get();
        assertEquals("10分", ((TextView) result.findViewById(R.id.txt_exam_result_shangcidefen)).getText().toString());
    }
}
