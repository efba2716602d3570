package com.brinetor.question;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.brinetor.base.widgets.pulltorefresh.PTRFPinnedSectionListView;
import com.brinetor.question.exam.ExamActivity;
import com.brinetor.question.exam.ExamListActivity;
import com.brinetor.question.exam.ExamResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 3, exams: a past paper from the list, one question answered, handed in and scored by the answers. */
@RunWith(RobolectricTestRunner.class)
public class ExamTest {

    @Test
    public void pastPaperIsAnsweredAndScored() throws Exception {
        QuestionTests.signInNewUser();
        ExamListActivity list = Robolectric.buildActivity(ExamListActivity.class).setup().get();
        ListView papers = ((PTRFPinnedSectionListView) list.findViewById(R.id.list_main_exam_left)).getRefreshableView();
        QuestionTests.waitFor("the papers", () -> papers.getAdapter() != null && papers.getAdapter().getCount() > 1);
        papers.performItemClick(null, 1, 0);   // 2022, paper 3001

        ExamActivity exam = QuestionTests.follow(list, ExamActivity.class);
        ViewPager pager = exam.findViewById(R.id.viewpager_exam_container);
        QuestionTests.waitFor("the description", () -> exam.<View>findViewById(R.id.btn_fragment_description)).performClick();
        QuestionTests.choose(exam, "2001", 0);   // A, right: 10 points
        QuestionTests.handIn(exam);

        ExamResultActivity result = QuestionTests.follow(exam, ExamResultActivity.class);
        assertEquals(10f, Float.parseFloat(result.getIntent().getStringExtra("personalscore")), 0f);
        assertEquals(100f, Float.parseFloat(result.getIntent().getStringExtra("totalscore")), 0f);
    }
}
