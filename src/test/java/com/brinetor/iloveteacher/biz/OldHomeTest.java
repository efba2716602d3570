/*
 * Robolectric tests that host each old-home fragment in a bare FragmentActivity, wait for its
 * asynchronous loads through Device.waitFor, and then check the rows, the taps and the intents
 * those taps start. setUp signs in with an explicit token before every test, and tearDown closes
 * the dialogs Device tracks so none carry over into the next test. The wrong-question tests first
 * call practiseWrongly, which posts a practice record so the tabs have a wrong question to list.
 * The exam tests set the skin theme on the activity before setup, so the theme is in place before
 * any view is inflated.
 */
package com.brinetor.iloveteacher.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ListView;

import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.base.utils.SkinSettings;
import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.biz.home.fragment.Fragment_main_exam2;
import com.brinetor.iloveteacher.biz.home.fragment.Fragment_main_wrong;
import com.brinetor.iloveteacher.biz.home.fragment.Fragment_main_wrong2;
import com.brinetor.iloveteacher.biz.homework.fragment.HomeworkNotificationFragment;
import com.brinetor.question.wrong.DoWrongActivity;
import com.brinetor.question.wrong.WrongMineDetailActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * The old home's pages: the homework notices, the two forms of the wrong-question tab and the exam
 * tab, each in an activity as the old home and homework screens held them (user 10002, a student of
 * class 401 in data/question_homework.json; true papers of Zhejiang and Shanghai in data/question_papers.json).
 */
@RunWith(RobolectricTestRunner.class)
public class OldHomeTest {

    @Before
    public void setUp() throws Exception {
        // Uses the token form of signIn rather than the no-argument one, so the session belongs to
        // the account whose seed data the assertions below expect.
        Device.signIn("MTAwMDIgc2VlZA==");
    }

    @After
    public void tearDown() {
        // Runs after every test, failed ones included, so a dialog left open by one test is not
        // still open in the next.
        Device.closeDialogs();
    }

    /** A practice of subject 101 with question 2002 answered wrongly, as a finished practice sends it. */
    private static void practiseWrongly() throws Exception {
        // post hands its reply to the callback rather than returning it, so the reply is appended
        // to this captured list and waitFor below polls the list until the reply has come.
        List<JsonObject> answered = new ArrayList<>();
        // The single data field is one JSON string: answer A to question 2002 under edu_id 101,
        // which the wrong tab then shows as its only paper.
        new HttpRequest(ApiEndpoints.practiceRecordUrl).post(RuntimeEnvironment.getApplication(), JsonObject.class,
                new String[][]{{"data", "{\"edu_flag\":\"1\",\"edu_id\":\"101\",\"result\":[{\"questionid\":\"2002\",\"answer\":\"A\"}]}"}},
                new ResultCallback<JsonObject>() {
                    @Override
                    public void callback(JsonObject answer) {
                        answered.add(answer);
                    }

                    @Override
                    public void onError(Exception e) {
                    }
                });
        assertTrue(Device.waitFor(() -> !answered.isEmpty()));
    }

    @Test
    public void theHomeworkNoticesOfTheStudentsClassAreListed() throws Exception {
        // setup() runs the activity through create, start and resume, so commitNow attaches the
        // fragment and builds its view at once.
        android.support.v4.app.FragmentActivity host = Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, HomeworkNotificationFragment.newInstance()).commitNow();
        // The notices come from a network load, so the list is looked up inside the poll; it may
        // not exist yet, hence the null check before counting its single row.
        assertTrue(Device.waitFor(() -> {
            ListView notices = host.findViewById(R.id.listview_notification);
            return notices != null && Device.rows(notices) == 1;
        }));
        String notice = Device.text(Device.row(host.findViewById(R.id.listview_notification), 0), R.id.message_title);
        // Only the part after the full-width colon is checked, and passing notice as the message
        // puts the actual text in any failure.
        assertTrue(notice, notice.endsWith("：第一章课后作业已发布，请按时完成。"));
    }

    @Test
    public void theWrongQuestionsAreListedByPaperAndTheRecommendedOnesOpenForPractice() throws Exception {
        practiseWrongly();
        android.support.v4.app.FragmentActivity host = Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup().get();
        // This form is added through the support-library fragment manager, while the second form
        // below needs an androidx host.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new Fragment_main_wrong()).commitNow();
        ListView mine = host.findViewById(R.id.list_wrong_mine);
        // Exactly one row, because practiseWrongly answered questions of subject 101 only and so
        // produced a single paper group.
        assertTrue(Device.waitFor(() -> Device.rows(mine) == 1));
        View paper = Device.row(mine, 0);
        assertEquals("教育知识与能力", Device.text(paper, R.id.txt_item_wrong_mine_group_title));
        // performItemClick with position 0 and id 0 fires the list's item-click listener as a tap
        // would; Device.started then returns the intent the host started.
        mine.performItemClick(paper, 0, 0);
        Intent opened = Device.started(host);
        assertEquals(WrongMineDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The group's subject id travels as a String extra, so it is read with getStringExtra and
        // compared with "101".
        assertEquals("101", opened.getStringExtra("edu_id"));

        host.findViewById(R.id.tab_recommend).performClick();
        ListView recommended = host.findViewById(R.id.list_wrong_recommend);
        // The recommend list loads separately after the tab switch, so the poll waits for it to be
        // shown and to have rows.
        assertTrue(Device.waitFor(() -> recommended.isShown() && Device.rows(recommended) > 0));
        recommended.performItemClick(Device.row(recommended, 0), 0, 0);
        opened = Device.started(host);
        assertEquals(DoWrongActivity.class.getName(), opened.getComponent().getClassName());
        // flag is read with 0 as the default, so a missing extra fails the check rather than
        // passing it.
        assertEquals(2, opened.getIntExtra("flag", 0));
    }

    @Test
    public void theSecondFormShowsTheRecommendedQuestionsOnItsTab() throws Exception {
        practiseWrongly();
        // An androidx host, since Fragment_main_wrong2 is added through the androidx fragment
        // manager.
        androidx.fragment.app.FragmentActivity host = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new Fragment_main_wrong2()).commitNow();
        host.findViewById(R.id.tab_recommend).performClick();
        // Beyond the recommend list filling, the mine list must be hidden, so the tab has to swap
        // which list is visible.
        assertTrue(Device.waitFor(() -> {
            ListView recommended = host.findViewById(R.id.list_fragment_wrong_recommend);
            return recommended != null && recommended.isShown() && Device.rows(recommended) > 0
                    && !host.findViewById(R.id.list_fragment_wrong_mine).isShown();
        }));
    }

    @Test
    public void theExamTabShowsItsPapersAgainWhenItsViewIsRebuilt() throws Exception {
        ActivityController<androidx.fragment.app.FragmentActivity> controller = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class);
        // setTheme is called on the activity from get() before setup() runs onCreate, because a
        // theme set after the views are inflated would not reach them.
        controller.get().setTheme(new SkinSettings(RuntimeEnvironment.getApplication()).getThemeId());
        androidx.fragment.app.FragmentActivity host = controller.setup().get();
        Fragment_main_exam2 exams = new Fragment_main_exam2();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, exams).commitNow();
        // back from another tab: the view goes and comes back, the fragment and its children stay
        host.getSupportFragmentManager().beginTransaction().detach(exams).commitNow();
        host.getSupportFragmentManager().beginTransaction().attach(exams).commitNow();
        // The list is looked up by id on every poll, since the rebuilt view holds a new ListView;
        // two rows are the two papers.
        assertTrue(Device.waitFor(() -> {
            ListView papers = host.findViewById(R.id.list_main_exam_left);
            return papers != null && Device.rows(papers) == 2;
        }));
    }

    @Test
    public void theTrueExamsAreFilteredByAnAreaOfThePopup() throws Exception {
        ActivityController<androidx.fragment.app.FragmentActivity> controller = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class);
        controller.get().setTheme(new SkinSettings(RuntimeEnvironment.getApplication()).getThemeId());
        androidx.fragment.app.FragmentActivity host = controller.setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new Fragment_main_exam2()).commitNow();
        ListView papers = host.findViewById(R.id.list_main_exam_left);
        // This ListView reference is kept across the filter, so the filter must update this same
        // list rather than build a new one.
        assertTrue(Device.waitFor(() -> Device.rows(papers) == 2));

        host.findViewById(R.id.tv_fgt_main_studyreport_area).performClick();
        // The area control opens a PopupWindow, and Robolectric's shadow application keeps the
        // latest one, from which the filter container is read.
        ViewGroup areas = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.studyreport_filter);
        // The third child is checked to be the Shanghai area before it is tapped, so a change in
        // the order of areas fails here and not at the row count.
        TextView shanghai = (TextView) areas.getChildAt(2);
        assertEquals("上海", shanghai.getText().toString());
        shanghai.performClick();
        // Filtering by that area leaves one of the two papers.
        assertTrue(Device.waitFor(() -> Device.rows(papers) == 1));
    }
}
