/*
 * Exercises one seeded class's evaluations: the list loads, and one evaluation opens in the detail
 * screen with its follow-ups. A new evaluation is then written, refused without stars, accepted
 * with them and found in the list. Each next screen is built from the intent the previous one
 * started, so extras pass as they would in the app. Lists and buttons fill only after server
 * answers, which is why the checks go through Device.waitFor.
 */
package com.brinetor.iloveteacher.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.biz.Live.activity.Activity_Evaluates;
import com.brinetor.iloveteacher.biz.Live.activity.MyVideo_Evaluate_Activity;
import com.brinetor.iloveteacher.biz.Live.activity.PersonalEvaluateDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A class's evaluations (seed: data/biz.json, the free class 102, which user 10001 has watched). */
@RunWith(RobolectricTestRunner.class)
public class EvaluationTest {

    @Before
    public void setUp() throws Exception {
        Device.signIn();
    }

    @After
    public void tearDown() {
        Device.closeDialogs();
    }

    private static Activity_Evaluates openEvaluations() {
        // The class id is passed as the string extra classid.
        return Device.open(Activity_Evaluates.class,
                new Intent(RuntimeEnvironment.getApplication(), Activity_Evaluates.class).putExtra("classid", "102"));
    }

    @Test
    public void evaluationsShowOneOpensWithItsFollowUpAndANewOneNeedsStarsThenJoinsTheList() throws Exception {
        Activity_Evaluates evaluations = openEvaluations();
        ListView list = evaluations.findViewById(R.id.pull_refresh_list);
        // The seed holds two evaluations before this test adds a third.
        assertTrue(Device.waitFor(() -> Device.rows(list) == 2));
        View first = Device.row(list, 0);
        assertEquals("小林", Device.text(first, R.id.nickname_text_view));

        first.performClick();
        // The detail screen gets the tapped row's data through the started intent.
        PersonalEvaluateDetailActivity detail = Device.open(PersonalEvaluateDetailActivity.class, Device.started(evaluations));
        assertEquals("讲得很清楚，考点都覆盖到了。", Device.text(detail.getWindow().getDecorView(), R.id.content_text_view));
        LinearLayout followUps = detail.findViewById(R.id.chase_container);
        // Exactly one follow-up view is added under the chase container.
        assertEquals(1, followUps.getChildCount());
        assertEquals("复习时又看了一遍，很有用。", Device.text(followUps.getChildAt(0), R.id.chase_content_text_view));

        View add = evaluations.findViewById(R.id.addEvaluate);
        // The add button appears only after the class's data has loaded, so the test waits for it
        // before tapping.
        assertTrue(Device.waitFor(() -> add.getVisibility() == View.VISIBLE));
        add.performClick();
        MyVideo_Evaluate_Activity write = Device.open(MyVideo_Evaluate_Activity.class, Device.started(evaluations));
        ((EditText) write.findViewById(R.id.edit_content)).setText("例题讲解到位");
        // The title bar's right text is the send action.
        write.findViewById(R.id.titlebar_right_txt).performClick();
        // With content typed but no star chosen, the screen stays open.
        assertFalse("no stars: nothing is sent", write.isFinishing());

        // Choosing the fourth star gives a rating, so the same send now goes out and the screen
        // closes after the answer.
        write.findViewById(R.id.star4).performClick();
        write.findViewById(R.id.titlebar_right_txt).performClick();
        assertTrue(Device.waitFor(write::isFinishing));

        // A new list screen is opened instead of reloading the first one, and the new evaluation
        // is expected last, at index 2 of 3 rows.
        ListView again = openEvaluations().findViewById(R.id.pull_refresh_list);
        assertTrue(Device.waitFor(() -> Device.rows(again) == 3));
        assertEquals("例题讲解到位", Device.text(Device.row(again, 2), R.id.content_text_view));
    }
}
