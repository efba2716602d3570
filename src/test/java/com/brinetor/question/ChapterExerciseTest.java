/*
 * Robolectric tests of the practice flow: a new user opens a practice from the subject list or the
 * chapter list, answers questions on the ViewPager pages and hands in, and the result counts, the
 * server's history, the analysis page, its video and an error report are checked.
 * openSubjectPractice is the shared entry for three tests; the rest build ExerciseActivity
 * directly with the same subject extras. Steps across screens go through the QuestionTests
 * helpers: waitFor polls a condition, follow takes the activity the previous one started, and page
 * returns the view of the page showing a given question. Two tests check that a request still
 * finishes after its screen is destroyed.
 */
package com.brinetor.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brinetor.base.app.AppCtx;
import com.brinetor.question.db.DBQuestionUtils;
import com.brinetor.question.exercise.AnalysisActivity;
import com.brinetor.question.exercise.DoExerciseActivity;
import com.brinetor.question.exercise.ExerciseActivity;
import com.brinetor.question.exercise.ExerciseResultActivity;
import com.brinetor.question.exercise.SubjectListActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import cn.jzvd.Jzvd;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * The chapter exercise: a subject's practice from the subject list, a question of each type
 * answered, handed in, scored, and the wrong one's analysis with its video and an error report; a
 * chapter's practice cleared from the chapter list.
 */
@RunWith(RobolectricTestRunner.class)
public class ChapterExerciseTest {

    /** A new user opens the first subject's practice from the subject list. */
    private static DoExerciseActivity openSubjectPractice() throws Exception {
        // Each caller starts from a fresh user, so the counts asserted later begin from no earlier
        // answers.
        QuestionTests.signInNewUser();
        SubjectListActivity subjects = Robolectric.buildActivity(SubjectListActivity.class).setup().get();
        RecyclerView list = subjects.findViewById(R.id.recycler_chapter);
        // The RecyclerView fills only after its data arrives, so the wait must come before child 0
        // is read.
        QuestionTests.waitFor("the subjects", () -> list.getChildCount() > 0);
        // Tapping the first subject row's normal_part view starts the practice; follow then
        // returns that started activity.
        list.getChildAt(0).findViewById(R.id.normal_part).performClick();
        return QuestionTests.follow(subjects, DoExerciseActivity.class);
    }

    @Test
    public void subjectPracticeIsAnsweredHandedInAndScored() throws Exception {
        DoExerciseActivity exercise = openSubjectPractice();
        ViewPager pager = exercise.findViewById(R.id.viewpager_exam_container);
        // The pager's adapter is set only once the questions have loaded, so no question page can
        // be looked up before this.
        QuestionTests.waitFor("the questions", () -> pager.getAdapter() != null);
        // Choosing on a radio page moves the pager forward by itself, which the next wait relies
        // on; later pages are reached with setCurrentItem instead.
        QuestionTests.choose(exercise, "2001", 0);   // radio: A, right
        QuestionTests.waitFor("the next page", () -> pager.getCurrentItem() == 1);
        QuestionTests.choose(exercise, "2002", 0);   // radio: A, wrong (B)
        pager.setCurrentItem(2);
        // page waits until the question's page carries the multiselect container, and the options
        // are its children in order.
        ViewGroup options = QuestionTests.page(exercise, "2003", R.id.container_multiselect_options).findViewById(R.id.container_multiselect_options);
        for (int i = 0; i < 3; i++) {
            options.getChildAt(i).performClick();   // multiple choice: A, B and C, right
        }
        pager.setCurrentItem(3);
        QuestionTests.page(exercise, "2004", R.id.container_fragment_judgment_option_right)
                .findViewById(R.id.container_fragment_judgment_option_right).performClick();   // judgment: right
        pager.setCurrentItem(4);
        // The subjective page is only visited; the total below counts four, so it is left out of
        // the score.
        QuestionTests.page(exercise, "2005", R.id.txt_fragment_subjective_question);   // subjective: read, not scored
        // Handing in leads to the result screen that follow picks up next.
        QuestionTests.handIn(exercise);

        ExerciseResultActivity result = QuestionTests.follow(exercise, ExerciseResultActivity.class);
        // Of the four scored questions, 2001, 2003 and 2004 are right and 2002 is wrong, so the
        // result reads 3 of 4.
        assertEquals("3", ((TextView) result.findViewById(R.id.txt_result_true_count)).getText().toString());
        assertEquals("/4道", ((TextView) result.findViewById(R.id.txt_result_total_count)).getText().toString());
        // The fresh user has just this one history record at index 0, which must carry the same 3
        // and 4.
        JsonObject record = QuestionTests.post("Practice/practice_history?page=1")
                .getAsJsonObject("data").getAsJsonArray("history").get(0).getAsJsonObject();
        assertEquals("3", record.get("truecount").getAsString());
        assertEquals("4", record.get("totalcount").getAsString());

        result.findViewById(R.id.linear_exercise_result_see_wrong).performClick();
        AnalysisActivity analysis = QuestionTests.follow(result, AnalysisActivity.class);
        ViewPager wrong = analysis.findViewById(R.id.viewpager_analysis_container);
        // Only the wrong answer reaches the analysis, so its pager must hold exactly one page.
        QuestionTests.waitFor("the wrong question's analysis", () -> wrong.getAdapter() != null && wrong.getAdapter().getCount() == 1);
        QuestionTests.page(analysis, "2002", R.id.container_radio_options);

        // its analysis video (seed: 2002 has one), played once the cover is tapped
        String video = "https://files.example/question/video/2002.mp4";
        // Robolectric's media player needs media info registered for a data source before it can
        // play it; here a 60000 ms clip with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(60000, 0));
        View page = QuestionTests.page(analysis, "2002", R.id.cover);
        page.findViewById(R.id.cover).performClick();
        Jzvd player = page.findViewById(R.id.player);
        // Tapping the cover is what reveals and starts the player; the wait needs both the visible
        // player and STATE_PLAYING, and the URL then confirms which video was loaded.
        QuestionTests.waitFor("the analysis video", () -> player.getVisibility() == View.VISIBLE && player.state == Jzvd.STATE_PLAYING);
        assertEquals(video, player.jzDataSource.getCurrentUrl());

        // an error report of the question, from the analysis's action bar
        analysis.findViewById(R.id.img_actionbar_exercise_find_error).performClick();
        // The report opens as a PopupWindow, so its content is taken from the application shadow's
        // latest popup rather than from the activity.
        View report = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // This reason is the one the server must record under reason_names, checked at the end.
        report.findViewById(R.id.relative_analysis_wrong).performClick();
        // System.nanoTime makes the description unique, so the loop below can pick this report out
        // from any earlier corrections.
        String desc = "解析没有说明政治功能为何不是最基本的 " + System.nanoTime();
        ((EditText) report.findViewById(R.id.edit_desc)).setText(desc);
        report.findViewById(R.id.btn_submit).performClick();
        // The success toast shows the submit request was answered before the corrections are read
        // back.
        QuestionTests.waitFor("the report's answer", () -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject sent = null;
        // Keeps the correction whose desc matches; if none does, sent stays null and the next
        // assertion fails.
        for (JsonElement e : QuestionTests.reported().getAsJsonArray("corrections")) {
            if (e.getAsJsonObject().get("desc").getAsString().equals(desc)) {
                sent = e.getAsJsonObject();
            }
        }
        assertNotNull("the report kept by the stand-in", sent);
        assertEquals("2002", sent.get("question_id").getAsString());
        assertEquals("解析有误", sent.getAsJsonArray("reason_names").get(0).getAsString());
    }

    /** A wrong answer's analysis video asked for, and the analysis left before the answer comes. */
    @Test
    public void analysisLeftWhileItsVideoLoadsLetsItGo() throws Exception {
        DoExerciseActivity exercise = openSubjectPractice();
        ViewPager pager = exercise.findViewById(R.id.viewpager_exam_container);
        QuestionTests.waitFor("the questions", () -> pager.getAdapter() != null);
        pager.setCurrentItem(1);
        QuestionTests.choose(exercise, "2002", 0);   // radio: A, wrong (B)
        QuestionTests.handIn(exercise);
        ExerciseResultActivity result = QuestionTests.follow(exercise, ExerciseResultActivity.class);
        result.findViewById(R.id.linear_exercise_result_see_wrong).performClick();
        // The analysis is built from the started Intent under its own controller, so the test can
        // pause, stop and destroy it while the video request is in flight.
        Intent next = QuestionTests.waitFor("the analysis to be started", () -> shadowOf(result).getNextStartedActivity());
        ActivityController<AnalysisActivity> analysis = Robolectric.buildActivity(AnalysisActivity.class, next).setup();

        View page = QuestionTests.page(analysis.get(), "2002", R.id.cover);
        AtomicBoolean answered = new AtomicBoolean();
        // Registered before the tap; the flag turns true on the first finished request whose URL
        // contains parsing_video, and since compareAndSet only acts while it is false, later
        // requests cannot reset it.
        AppCtx.getInstance().getRequestQueue().addRequestFinishedListener(request -> answered.compareAndSet(false, request.getUrl().contains("parsing_video")));
        page.findViewById(R.id.cover).performClick();
        // The screen goes down right after the tap, so the video answer arrives for a destroyed
        // analysis.
        analysis.pause().stop().destroy();
        // The test passes once that request is seen finishing with nothing thrown on the way.
        QuestionTests.waitFor("the video's answer", answered::get);
    }

    @Test
    public void multipleChoiceKeepsItsPicksWhenItsPageComesBack() throws Exception {
        DoExerciseActivity exercise = openSubjectPractice();
        ViewPager pager = exercise.findViewById(R.id.viewpager_exam_container);
        QuestionTests.waitFor("the questions", () -> pager.getAdapter() != null);
        pager.setCurrentItem(2);
        ViewGroup options = QuestionTests.page(exercise, "2003", R.id.container_multiselect_options).findViewById(R.id.container_multiselect_options);
        options.getChildAt(0).performClick();
        options.getChildAt(1).performClick();
        // Jumping two pages without animation takes 2003 out of the pager's kept range, so its
        // view is released; the wait confirms the container is gone.
        pager.setCurrentItem(4, false);
        QuestionTests.waitFor("the page of 2003 to let its view go", () -> exercise.findViewById(R.id.container_multiselect_options) == null);
        // Coming back rebuilds the page, which must restore the picks A and B before C is added.
        pager.setCurrentItem(2, false);
        options = QuestionTests.page(exercise, "2003", R.id.container_multiselect_options).findViewById(R.id.container_multiselect_options);
        options.getChildAt(2).performClick();
        // The stored answer joins all three picks, so ABC shows the two earlier picks survived the
        // rebuild.
        assertEquals("ABC", new DBQuestionUtils(exercise).queryAnswer("2003", "0"));
    }

    @Test
    public void chapterPracticeIsCleared() throws Exception {
        QuestionTests.signInNewUser();
        // Seeds two answers in chapter 1011 on the server, so its row shows 2 of 5 done before
        // clearing.
        QuestionTests.post("Practice/practice_record", "data", "{\"edu_flag\":\"1\",\"edu_id\":\"1011\",\"chapter_flag\":\"1\",\"result\":["
                + "{\"questionid\":\"2001\",\"answer\":\"A\"},{\"questionid\":\"2002\",\"answer\":\"A\"}]}");
        // The chapter list is opened directly with subjectid 101 and edu_flag 1, the same extras
        // the next two tests use.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ExerciseActivity.class)
                .putExtra("subjectid", "101").putExtra("edu_flag", 1).putExtra("name", "教育知识与能力");
        ExerciseActivity chapters = Robolectric.buildActivity(ExerciseActivity.class, start).setup().get();
        ListView list = chapters.findViewById(R.id.exercise_lv);
        assertEquals("2/5", ((TextView) QuestionTests.row(list, "教育基础").findViewById(R.id.txt_progress)).getText().toString());

        // Deleting asks for confirmation, so the dialog's confirm button must be pressed before
        // the clear runs.
        QuestionTests.row(list, "教育基础").findViewById(R.id.tv_delete_small).performClick();
        QuestionTests.clickOnDialog("确定");
        QuestionTests.waitFor("the cleared chapter", () -> {
            // row throws a checked exception, which the polled lambda cannot pass on, so it is
            // rethrown as an AssertionError.
            try {
                return "0/5".equals(((TextView) QuestionTests.row(list, "教育基础").findViewById(R.id.txt_progress)).getText().toString());
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // Clearing must also reach the server, checked through the history request now answering
        // with code 201.
        assertEquals(201, QuestionTests.post("Practice/practice_history?page=1").get("code").getAsInt());
    }

    @Test
    public void chapterGuideIsDismissedAfterTheListReloads() throws Exception {
        QuestionTests.signInNewUser();
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ExerciseActivity.class)
                .putExtra("subjectid", "101").putExtra("edu_flag", 1).putExtra("name", "教育知识与能力");
        ActivityController<ExerciseActivity> controller = Robolectric.buildActivity(ExerciseActivity.class, start).setup();
        // The guide is searched from the decor view, which holds views added over the window as
        // well as the content layout.
        ViewGroup decor = (ViewGroup) controller.get().getWindow().getDecorView();
        ListView list = controller.get().findViewById(R.id.exercise_lv);
        QuestionTests.waitFor("the guide", () -> decor.findViewById(R.id.iv_iknow));
        // The first adapter is kept so the wait below can tell when the reload has set a new one.
        Object loaded = list.getAdapter();
        controller.pause().resume();   // back on the screen: the list loads again
        QuestionTests.waitFor("the reloaded list", () -> list.getAdapter() != loaded);
        // Dismissing after the reload must remove the guide; the null lookup shows no copy of it
        // is left on the window.
        decor.findViewById(R.id.iv_iknow).performClick();
        assertNull(decor.findViewById(R.id.iv_iknow));
    }

    @Test
    public void chapterPracticeAnswersAMaterialQuestion() throws Exception {
        QuestionTests.signInNewUser();
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ExerciseActivity.class)
                .putExtra("subjectid", "101").putExtra("edu_flag", 1).putExtra("name", "教育知识与能力");
        ExerciseActivity chapters = Robolectric.buildActivity(ExerciseActivity.class, start).setup().get();
        // Tapping the row's ll_message_main view opens that chapter's practice, whose first page
        // holds material question 2006.
        QuestionTests.row((ListView) chapters.findViewById(R.id.exercise_lv), "中学课程").findViewById(R.id.ll_message_main).performClick();

        DoExerciseActivity exercise = QuestionTests.follow(chapters, DoExerciseActivity.class);
        ViewGroup items = QuestionTests.page(exercise, "2006", R.id.container_radio_options).findViewById(R.id.container_radio_options);
        // The material question's item options fill after its page appears, so at least one child
        // must exist before the first is clicked.
        QuestionTests.waitFor("the first item's options", () -> items.getChildCount() > 0);
        items.getChildAt(0).performClick();   // item 20061: A, right
        QuestionTests.handIn(exercise);

        ExerciseResultActivity result = QuestionTests.follow(exercise, ExerciseResultActivity.class);
        // One right item gives a true count of 1.
        assertEquals("1", ((TextView) result.findViewById(R.id.txt_result_true_count)).getText().toString());
    }
}
