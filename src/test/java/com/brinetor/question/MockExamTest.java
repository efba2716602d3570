/*
 * Drives the mock-exam screens under Robolectric with the QuestionTests helpers. Each test signs a
 * user in, opens the list, detail or exam screen with an Intent, clicks its views and waits for
 * replies. It then checks the views, or the server state got by posting to an endpoint. The detail
 * screen takes its paper in the "id" extra and the exam screen in "paperid". The private paperId
 * and remainingTime fields of MokaoDetailActivity are written and read through reflection to reach
 * states no click can.
 */
package com.brinetor.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brinetor.question.exam.MoKaoResultActivity;
import com.brinetor.question.exam.MokaoActivity;
import com.brinetor.question.exam.MokaoDetailActivity;
import com.brinetor.question.exam.MokaoListActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

/**
 * Mock exams: signing up for one to come, sitting the running one against its clock and
 * handing in, and the report of an ended one.
 */
@RunWith(RobolectricTestRunner.class)
public class MockExamTest {

    /**
     * setup() runs the screen through create, start and resume, so its load for the given paper id
     * has begun when it is returned.
     */
    private static MokaoDetailActivity detail(String paperId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MokaoDetailActivity.class).putExtra("id", paperId);
        return Robolectric.buildActivity(MokaoDetailActivity.class, intent).setup().get();
    }

    /** The detail screen's field NAME: the seconds to the start, or the paper it asks for. */
    private static Field field(String name) throws Exception {
        // getDeclaredField sees only fields declared on MokaoDetailActivity itself and throws
        // NoSuchFieldException if the name is absent. setAccessible lets the test read and write
        // the private field.
        Field f = MokaoDetailActivity.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    @Test
    public void mockExamIsSignedUpForSatAndHandedIn() throws Exception {
        QuestionTests.signInNewUser();
        MokaoListActivity list = Robolectric.buildActivity(MokaoListActivity.class).setup().get();
        QuestionTests.row((ListView) list.findViewById(R.id.list_main_exam_sim), "全国教师资格证模考大赛（第二期）").performClick();

        MokaoDetailActivity coming = QuestionTests.follow(list, MokaoDetailActivity.class);
        View signUp = coming.findViewById(R.id.btn_mokao_detil);
        // The click waits until the button is both enabled and has a listener attached, so it
        // reaches the handler that the loaded state installs.
        QuestionTests.waitFor("the sign-up button", () -> signUp.isEnabled() && signUp.hasOnClickListeners());
        signUp.performClick();
        // Sign-up counts as done once the button loses its listener. The server's state for paper
        // 3102 must then report issignup 1.
        QuestionTests.waitFor("the sign-up", () -> !signUp.hasOnClickListeners());
        assertEquals(1, QuestionTests.post("incorrent/examstate3102").getAsJsonObject("data").get("issignup").getAsInt());

        // Posting straight to the sign-up endpoint skips the sign-up screen for 3101, so its
        // detail button opens as the start button.
        QuestionTests.post("incorrent/examsignup3101");   // signed up earlier for the running one
        MokaoDetailActivity running = detail("3101");
        View start = running.findViewById(R.id.btn_mokao_detil);
        QuestionTests.waitFor("the start button", () -> start.isEnabled() && start.hasOnClickListeners());
        start.performClick();
        MokaoActivity exam = QuestionTests.follow(running, MokaoActivity.class);
        TextView clock = exam.findViewById(R.id.txt_actionbar_exercise_time);
        // waitFor hands back the description button once it is found, and clicking it leaves the
        // description page for the questions.
        QuestionTests.waitFor("the description", () -> exam.<View>findViewById(R.id.btn_fragment_description)).performClick();
        QuestionTests.choose(exam, "2002", 1);   // B, right: 20 points
        // The clock text is captured and then watched for a change, so the hand-in happens only
        // after the timer has ticked at least once.
        String before = clock.getText().toString();
        QuestionTests.waitFor("the clock to run", () -> !before.contentEquals(clock.getText()));
        QuestionTests.handIn(exam);
        // The confirm button exists only once the hand-in reply has built the latest dialog, so
        // clicking it earlier would find nothing.
        QuestionTests.waitFor("the report time", () -> QuestionTests.withText(
                ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定") != null);
        QuestionTests.clickOnDialog("确定");
        JsonObject result = QuestionTests.post("incorrent/examresult3101").getAsJsonObject("data");
        // One question answered right at 20 points gives a personal score of exactly 20.
        assertEquals(20f, result.getAsJsonObject("examresult").get("personalscore").getAsFloat(), 0f);
    }

    @Test
    public void mockExamTheServerNoLongerHasLeavesItsButtonsHarmless() throws Exception {
        QuestionTests.signInNewUser();
        // Paper 3999 is one the server has no paper for, so the exam screen loads into its failed
        // state.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MokaoActivity.class).putExtra("paperid", "3999");
        MokaoActivity exam = Robolectric.buildActivity(MokaoActivity.class, intent).setup().get();
        // The loading dialog must close before the taps, so they hit the screen after the failed
        // load and not during it.
        QuestionTests.waitFor("the loading to end", () -> !ShadowDialog.getLatestDialog().isShowing());
        exam.findViewById(R.id.img_actionbar_exercise_answer).performClick();
        exam.findViewById(R.id.img_actionbar_exercise_collection).performClick();
        exam.findViewById(R.id.img_actionbar_exercise_share).performClick();
        exam.findViewById(R.id.img_actionbar_exercise_back).performClick();
        // The test passes if none of the four taps throws and the back tap finishes the screen.
        assertTrue(exam.isFinishing());
    }

    @Test
    public void endedMockExamShowsTheReportOfOneWhoSignedUp() throws Exception {
        QuestionTests.signIn("13800000001", "MTEkAMXap8LzKN==");   // user 10001, signed up for 3103 and absent
        MokaoDetailActivity ended = detail("3103");
        TextView report = ended.findViewById(R.id.btn_mokao_detil);
        // The button's text, not its enabled state, shows that the ended paper's report state has
        // loaded.
        QuestionTests.waitFor("the report button", () -> "查看考试成绩".contentEquals(report.getText()));
        report.performClick();
        MoKaoResultActivity result = QuestionTests.follow(ended, MoKaoResultActivity.class);
        // The report screen gets its scores as string extras, parsed here as floats: an absent
        // user scores 0 out of 100.
        assertEquals(0f, Float.parseFloat(result.getIntent().getStringExtra("personalscore")), 0f);
        assertEquals(100f, Float.parseFloat(result.getIntent().getStringExtra("totalscore")), 0f);
    }

    @Test
    public void reviewOfAPaperTheServerNoLongerHasEndsTheLoading() throws Exception {
        QuestionTests.signInNewUser();
        MokaoDetailActivity ended = detail("3103");
        View review = ended.findViewById(R.id.btn_mokao_detil);
        QuestionTests.waitFor("the review button", () -> review.isEnabled() && review.hasOnClickListeners());
        // After the ended paper's review button is ready, paperId is swapped to 3999, so the click
        // asks for a paper the server lacks. The test passes once loading ends and the button is
        // enabled again.
        field("paperId").set(ended, "3999");
        review.performClick();
        QuestionTests.waitFor("the loading to end", () -> !ShadowDialog.getLatestDialog().isShowing() && review.isEnabled());
    }

    @Test
    public void countToTheStartRunsOnAfterTheScreenComesBack() throws Exception {
        QuestionTests.signInNewUser();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MokaoDetailActivity.class).putExtra("id", "3102");
        ActivityController<MokaoDetailActivity> controller = Robolectric.buildActivity(MokaoDetailActivity.class, intent).setup();
        MokaoDetailActivity coming = controller.get();
        View signUp = coming.findViewById(R.id.btn_mokao_detil);
        QuestionTests.waitFor("the sign-up button", () -> signUp.isEnabled() && signUp.hasOnClickListeners());
        controller.pause().stop();
        // While the screen is stopped the countdown is set to 0. The restart must then load the
        // remaining time afresh for the test to pass.
        field("remainingTime").setInt(coming, 0);
        controller.restart().resume();
        // Returning null until the field is positive keeps the wait going, and waitFor then hands
        // back that positive value.
        int back = QuestionTests.waitFor("the state again", () -> {
            try {
                int left = field("remainingTime").getInt(coming);
                return left > 0 ? left : null;
            } catch (Exception e) {
                // A reflection failure inside the wait becomes a test failure.
                throw new AssertionError(e);
            }
        });
        // A value below the one read back proves the countdown ticks after the restart, and not
        // just that it was reloaded.
        QuestionTests.waitFor("the count to run", () -> {
            try {
                return field("remainingTime").getInt(coming) < back;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }
}
