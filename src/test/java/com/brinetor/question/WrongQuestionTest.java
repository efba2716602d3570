/*
 * Runs the wrong-question flow for a fresh user. A practice record posted straight to the server
 * makes two wrong answers, and My_Wrong lists them under their subject. The detail screen then
 * opens a redo of them, and one is deleted through its row and a confirm dialog. Each screen is
 * reached by clicking in the one before and picking up the activity it started, and the deletion
 * is checked both on screen and against the server.
 */
package com.brinetor.question;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.brinetor.question.wrong.DoWrongActivity;
import com.brinetor.question.wrong.My_Wrong;
import com.brinetor.question.wrong.WrongMineDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Wrong questions: the questions a practice got wrong, grouped by subject, done again and one deleted. */
@RunWith(RobolectricTestRunner.class)
public class WrongQuestionTest {

    @Test
    public void wrongQuestionsAreListedRedoneAndDeleted() throws Exception {
        QuestionTests.signInNewUser();
        // Answers 2002 with A and 2004 with B for subject 101; the redo below expects two wrong
        // questions from this record.
        QuestionTests.post("Practice/practice_record", "data", "{\"edu_flag\":\"1\",\"edu_id\":\"101\",\"result\":["
                + "{\"questionid\":\"2002\",\"answer\":\"A\"},{\"questionid\":\"2004\",\"answer\":\"B\"}]}");

        My_Wrong wrong = Robolectric.buildActivity(My_Wrong.class).setup().get();
        // The click goes to the group layout inside the row, not the row itself, since that layout
        // is what opens the detail.
        QuestionTests.row((ListView) wrong.findViewById(R.id.list_fragment_wrong_mine), "教育知识与能力")
                .findViewById(R.id.linear_item_wrong_mine_group).performClick();

        WrongMineDetailActivity detail = QuestionTests.follow(wrong, WrongMineDetailActivity.class);
        ListView questions = detail.findViewById(R.id.list_wrong_mine_detail);
        // Clicking the question text opens a redo that holds all the subject's wrong questions,
        // two here, not only the clicked one.
        QuestionTests.row(questions, "教育的社会功能中，最基本的功能是（  ）").findViewById(R.id.txt_wrong_mine_child).performClick();
        DoWrongActivity redo = QuestionTests.follow(detail, DoWrongActivity.class);
        ViewPager pager = redo.findViewById(R.id.viewpager_exam_container);
        QuestionTests.waitFor("the wrong questions", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);

        // The row count is read before the delete so the wait can look for exactly one row fewer.
        int rows = questions.getAdapter().getCount();
        QuestionTests.row(questions, "教育的社会功能中，最基本的功能是（  ）").findViewById(R.id.tv_delete_small).performClick();
        // The delete only goes ahead once the dialog is confirmed.
        QuestionTests.clickOnDialog("确定");
        QuestionTests.waitFor("the deletion", () -> questions.getAdapter().getCount() == rows - 1);
        // Asks the server for page 1 of subject 101's wrong questions, which must now hold one.
        assertEquals(1, QuestionTests.post("Incorrent/mineDetail", "edu_id", "101", "edu_flag", "1", "paperid", "0", "page", "1")
                .getAsJsonArray("data").size());
    }
}
