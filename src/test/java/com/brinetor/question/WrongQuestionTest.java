/*
 * Exercises the wrong-question screens under Robolectric. The first test posts a practice record
 * to give a new user wrong questions in subject 101, then clicks through the grouped list, the
 * detail list, the redo pager and a deletion. The other two tests open pages or lists and tear
 * down their host before the reply arrives. They pass once that reply has been handled and no
 * crash has occurred. Every wait polls a condition through QuestionTests.waitFor.
 */
package com.brinetor.question;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.brinetor.base.app.AppCtx;
import com.brinetor.base.widgets.PullToRefreshListView;
import com.brinetor.question.wrong.DoWrongActivity;
import com.brinetor.question.wrong.My_Wrong;
import com.brinetor.question.wrong.WrongMineDetailActivity;
import com.brinetor.question.wrong.fragment.JudgmentWrongFragment;
import com.brinetor.question.wrong.fragment.MultiselectWrongFragment;
import com.brinetor.question.wrong.fragment.RadioWrongFragment;
import com.brinetor.question.wrong.fragment.SeriesWrongFragment;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Wrong questions: the questions a practice got wrong, grouped by subject, done again and one deleted. */
@RunWith(RobolectricTestRunner.class)
public class WrongQuestionTest {

    @Test
    public void wrongQuestionsAreListedRedoneAndDeleted() throws Exception {
        QuestionTests.signInNewUser();
        // Answer A to 2002 and B to 2004 are both counted wrong, so the subject holds the two
        // wrong questions that the redo pager counts below.
        QuestionTests.post("Practice/practice_record", "data", "{\"edu_flag\":\"1\",\"edu_id\":\"101\",\"result\":["
                + "{\"questionid\":\"2002\",\"answer\":\"A\"},{\"questionid\":\"2004\",\"answer\":\"B\"}]}");

        My_Wrong wrong = Robolectric.buildActivity(My_Wrong.class).setup().get();
        // The click goes to the group view inside the row, not to the row itself.
        QuestionTests.row((ListView) wrong.findViewById(R.id.list_fragment_wrong_mine), "教育知识与能力")
                .findViewById(R.id.linear_item_wrong_mine_group).performClick();

        WrongMineDetailActivity detail = QuestionTests.follow(wrong, WrongMineDetailActivity.class);
        ListView questions = detail.findViewById(R.id.list_wrong_mine_detail);
        QuestionTests.row(questions, "教育的社会功能中，最基本的功能是（  ）").findViewById(R.id.txt_wrong_mine_child).performClick();
        DoWrongActivity redo = QuestionTests.follow(detail, DoWrongActivity.class);
        ViewPager pager = redo.findViewById(R.id.viewpager_exam_container);
        // The pager's adapter appears only after the load, and its count of 2 matches the two
        // wrong answers posted.
        QuestionTests.waitFor("the wrong questions", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);

        // The row count is taken before deleting, so the wait can check that exactly one row is
        // gone.
        int rows = questions.getAdapter().getCount();
        QuestionTests.row(questions, "教育的社会功能中，最基本的功能是（  ）").findViewById(R.id.tv_delete_small).performClick();
        QuestionTests.clickOnDialog("确定");
        QuestionTests.waitFor("the deletion", () -> questions.getAdapter().getCount() == rows - 1);
        // The server must now list one wrong question for subject 101: two posted, one deleted.
        assertEquals(1, QuestionTests.post("Incorrent/mineDetail", "edu_id", "101", "edu_flag", "1", "paperid", "0", "page", "1")
                .getAsJsonArray("data").size());
    }

    /** A page whose question is not stored yet fetches it; the screen is left before it comes. */
    @Test
    public void pagesLeftBeforeTheirQuestionComesLetItGo() throws Exception {
        QuestionTests.signInNewUser();
        Fragment[] pages = {
                SeriesWrongFragment.newInstance("2006", "错题", "1", "材料分析题", "0", "1", "101"),
                RadioWrongFragment.newInstance("2001", "错题", "1", "单选题", "0", "1", "101", 0),
                MultiselectWrongFragment.newInstance("2003", "错题", "1", "多选题", "0", "1", "101", 0),
                JudgmentWrongFragment.newInstance("2004", "错题", "1", "判断题", "0", "1", "101", 0)};
        for (Fragment page : pages) {
            // Each page gets a fresh bare FragmentActivity. commitNow adds the page at once, so
            // its fetch and loading dialog start before the host is torn down.
            ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
            host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
            // The latest dialog, taken straight after the add, is treated as that page's loading
            // dialog.
            Dialog loading = ShadowDialog.getLatestDialog();
            host.pause().stop().destroy();
            // The dialog closing after destroy shows that the fetched question was handled with no
            // live screen.
            QuestionTests.waitFor("the question of " + page.getClass().getSimpleName(), () -> !loading.isShowing());
        }
    }

    /** Both lists ask for their next page, and the screen is left before it comes. */
    @Test
    public void listsLeftWhileTheirNextPageLoadsLetItGo() throws Exception {
        QuestionTests.signInNewUser();
        QuestionTests.post("Practice/practice_record", "data", "{\"edu_flag\":\"1\",\"edu_id\":\"101\",\"result\":["
                + "{\"questionid\":\"2002\",\"answer\":\"A\"}]}");
        ActivityController<My_Wrong> screen = Robolectric.buildActivity(My_Wrong.class).setup();
        PullToRefreshListView mine = screen.get().findViewById(R.id.list_fragment_wrong_mine);
        // The return value is ignored. The call only waits until the subject's row has been
        // listed.
        QuestionTests.row(mine, "教育知识与能力");
        // The right-hand tab switches to the recommended list.
        screen.get().findViewById(R.id.tv_right).performClick();
        PullToRefreshListView recommend = screen.get().findViewById(R.id.list_fragment_wrong_recommend);
        QuestionTests.waitFor("the recommended questions", () -> recommend.getAdapter() != null && recommend.getChildCount() > 0);
        // Selecting the last row puts the list at its end, where an idle scroll state asks for the
        // next page.
        recommend.setSelection(recommend.getCount() - 1);
        QuestionTests.waitFor("the end of the list", () -> recommend.getLastVisiblePosition() == recommend.getCount() - 1);

        AtomicInteger answered = new AtomicInteger();
        // Each finished request whose URL contains "Incorrent/" is counted, and that covers the
        // next-page requests of both lists.
        AppCtx.getInstance().getRequestQueue().addRequestFinishedListener(request -> {
            if (request.getUrl().contains("Incorrent/")) {
                answered.incrementAndGet();
            }
        });
        // Calling the scroll callback with the idle state starts each list's next-page load
        // without a real scroll.
        mine.onScrollStateChanged(mine, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        recommend.onScrollStateChanged(recommend, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        screen.pause().stop().destroy();
        // A count of 2 means both next-page requests finished after the screen was destroyed.
        QuestionTests.waitFor("the next pages", () -> answered.get() == 2);
    }
}
