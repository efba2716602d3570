/*
 * Checks the knowledge-point practice and this week's new questions for subject 101. A
 * RecyclerView tree expands chapter, section and knowledge point in place, so rows are inserted
 * below the tapped row and the child count grows. The first test goes down three levels, opens the
 * diagnosis, answers one choice and one judgment question, and checks the result counts. The
 * second taps in a chosen order while a request is still out, and checks that the late rows land
 * under the chapter that asked for them. openTestPointList signs in and opens the tree for both
 * tests.
 */
package com.brinetor.question;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brinetor.question.exercise.DoExerciseActivity;
import com.brinetor.question.exercise.KnowledgePracticeActivity;
import com.brinetor.question.exercise.KnowledgePracticeResultActivity;
import com.brinetor.question.exercise.NewQuestionActivity;
import com.brinetor.question.exercise.TestPointDetailActivity;
import com.brinetor.question.exercise.TestPointListActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Test points: a knowledge point found through chapter and section, read, and diagnosed with
 * its questions; this week's new questions.
 */
@RunWith(RobolectricTestRunner.class)
public class KnowledgePracticeTest {

    @Test
    public void knowledgePointIsOpenedAndDiagnosed() throws Exception {
        TestPointListActivity list = openTestPointList();
        RecyclerView tree = list.findViewById(R.id.recycler);
        // Child counts go 1+ chapters, then more than 2 after the first chapter opens, then more
        // than 3 after its first section opens. So index 1 is that section and index 2 its first
        // knowledge point.
        QuestionTests.waitFor("the chapters", () -> tree.getChildCount() > 0);
        tree.getChildAt(0).findViewById(R.id.level1).performClick();
        QuestionTests.waitFor("the sections", () -> tree.getChildCount() > 2);
        tree.getChildAt(1).findViewById(R.id.level2).performClick();
        QuestionTests.waitFor("the knowledge points", () -> tree.getChildCount() > 3);
        tree.getChildAt(2).findViewById(R.id.level3).performClick();

        TestPointDetailActivity detail = QuestionTests.follow(list, TestPointDetailActivity.class);
        // The detail's diagnosis label is set once the knowledge point has loaded.
        QuestionTests.waitFor("the knowledge point", () -> "诊断".contentEquals(((TextView) detail.findViewById(R.id.desc_zhenduan)).getText()));
        detail.findViewById(R.id.zhenduan).performClick();

        KnowledgePracticeActivity practice = QuestionTests.follow(detail, KnowledgePracticeActivity.class);
        QuestionTests.choose(practice, "2001", 0);   // A, right
        // page() waits for the fragment of 2004 that shows judgment options. Tapping "wrong" on
        // 2004 is the wrong answer, so 1 of the 2 is right.
        QuestionTests.page(practice, "2004", R.id.container_fragment_judgment_option_right)
                .findViewById(R.id.container_fragment_judgment_option_wrong).performClick();   // wrong
        QuestionTests.handIn(practice);

        KnowledgePracticeResultActivity result = QuestionTests.follow(practice, KnowledgePracticeResultActivity.class);
        // The result screen shows one right answer out of two questions.
        assertEquals("1", ((TextView) result.findViewById(R.id.right_count)).getText().toString());
        assertEquals("2", ((TextView) result.findViewById(R.id.total)).getText().toString());
    }

    @Test
    public void sectionsLoadedWhileRowsAboveOpenGoUnderTheirChapter() throws Exception {
        TestPointListActivity list = openTestPointList();
        RecyclerView tree = list.findViewById(R.id.recycler);
        // Exactly two chapters at first, so index 1 is the second chapter.
        QuestionTests.waitFor("the chapters", () -> tree.getChildCount() == 2);
        tree.getChildAt(0).findViewById(R.id.level1).performClick();
        // The first chapter's two sections are inserted after it, which pushes the second chapter
        // to index 3.
        QuestionTests.waitFor("the first chapter's sections", () -> tree.getChildCount() == 4);
        tree.getChildAt(3).findViewById(R.id.level1).performClick();   // the second chapter's sections are asked for
        // Opening the section at index 1 inserts its knowledge point at index 2, so the second
        // chapter moves to index 4 while its sections are still on the way.
        tree.getChildAt(1).findViewById(R.id.level2).performClick();   // a section above opens before they come
        // Six rows means the second chapter's single section has arrived.
        QuestionTests.waitFor("the second chapter's section", () -> tree.getChildCount() == 6);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < tree.getChildCount(); i++) {
            View row = tree.getChildAt(i);
            // Each row's title view is picked by the level view that is visible: level1 for a
            // chapter, level2 for a section, otherwise a knowledge point.
            int title = row.findViewById(R.id.level1).getVisibility() == View.VISIBLE ? R.id.chapter_title
                    : row.findViewById(R.id.level2).getVisibility() == View.VISIBLE ? R.id.section_title : R.id.test_point_title;
            rows.add(((TextView) row.findViewById(title)).getText().toString());
        }
        // The late section "课程类型" must follow its own chapter "中学课程", and not sit at the index the
        // chapter had when its sections were asked for.
        assertEquals(Arrays.asList("教育基础", "教育的概念", "1、教育的本质属性", "教育的功能", "中学课程", "课程类型"), rows);
    }

    /** Signs in a new user and opens the test points of subject 101. */
    private static TestPointListActivity openTestPointList() throws Exception {
        QuestionTests.signInNewUser();
        Intent start = new Intent(RuntimeEnvironment.getApplication(), TestPointListActivity.class)
                .putExtra("subjectid", "101").putExtra("edu_flag", 1).putExtra("name", "教育知识与能力");
        return Robolectric.buildActivity(TestPointListActivity.class, start).setup().get();
    }

    @Test
    public void newQuestionsOfTheWeekOpenTheirPractice() throws Exception {
        QuestionTests.signInNewUser();
        NewQuestionActivity week = Robolectric.buildActivity(NewQuestionActivity.class).setup().get();
        TextView count = week.findViewById(R.id.txt_new_question_count);
        // "3" is this week's count of new questions for the new user.
        QuestionTests.waitFor("this week's count", () -> "3".contentEquals(count.getText()));
        // The variable must have the view's support-library type, or the assignment would throw
        // ClassCastException.
        android.support.v7.widget.RecyclerView subjects = week.findViewById(R.id.recycler_new_question);   // the support library's
        QuestionTests.waitFor("the subjects", () -> subjects.getChildCount() == 2);
        subjects.getChildAt(0).performClick();
        // Tapping the first subject has to start the practice screen.
        QuestionTests.follow(week, DoExerciseActivity.class);
    }
}
