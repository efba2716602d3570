/*
 * Downloads one source's questions and saves them to the local question database, then opens
 * WrongActivity over them and checks the paging and the favourite mark in the title bar.
 * keepQuestions must run before the activity opens, because the screen pages through what the
 * database holds. The favourite state is set and read back through DBQuestionUtils on that same
 * database, so the checks go through storage and not only the icon.
 */
package com.brinetor.iloveteacher.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.biz.userInfo.bean.PriviewQuestion_Bean;
import com.brinetor.iloveteacher.biz.wrong.WrongActivity;
import com.brinetor.question.db.DBQuestionUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Practising questions kept on the device, one a page, and marking one as a favourite on the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WrongPracticeTest {

    @Before
    public void setUp() throws Exception {
        Device.signIn();
    }

    /** The questions of source 102 (data/question_bank.json, 2009 to 2013) downloaded and kept, as the screen's caller keeps them. */
    private static void keepQuestions() throws Exception {
        // The reply comes through the callback, so it is captured in this list and the wait below
        // polls the list.
        List<PriviewQuestion_Bean> got = new ArrayList<>();
        new HttpRequest(ApiEndpoints.practicePreviewQuestionsUrl).get(RuntimeEnvironment.getApplication(),
                PriviewQuestion_Bean.class, new String[][]{{"from", "102"}}, new ResultCallback<PriviewQuestion_Bean>() {
                    @Override
                    public void callback(PriviewQuestion_Bean bean) {
                        got.add(bean);
                    }

                    @Override
                    public void onError(Exception e) {
                    }
                });
        assertTrue(Device.waitFor(() -> !got.isEmpty()));
        // The downloaded data is handed to countSavedQuestions; the tests that follow rely on the
        // questions being in the local database afterwards.
        new DBQuestionUtils(RuntimeEnvironment.getApplication()).countSavedQuestions(got.get(0).getData());
    }

    @Test
    public void openedAtALaterQuestionTheFavouriteMarkIsThatQuestions() throws Exception {
        keepQuestions();
        // Question 2010 is marked before the screen opens, so the mark must come from stored state
        // and not from a tap.
        new DBQuestionUtils(RuntimeEnvironment.getApplication()).insertCollection("2010");
        // position 1 opens the screen at the second kept question, 2010 in the seed order, so the
        // mark shown must be that question's.
        WrongActivity practice = Device.open(WrongActivity.class, new Intent(RuntimeEnvironment.getApplication(), WrongActivity.class)
                .putExtra("name", "错题练习").putExtra("position", 1).putExtra("flag", 1));
        // The favourite icon shows its state through the drawable level, and 2 is the level
        // expected for the marked question.
        assertEquals(2, ((ImageView) practice.findViewById(R.id.title_collect_but)).getDrawable().getLevel());
    }

    @Test
    public void theKeptQuestionsArePagedAndTheShownOneIsMarkedAndUnmarkedAsAFavourite() throws Exception {
        keepQuestions();
        WrongActivity practice = Device.open(WrongActivity.class, new Intent(RuntimeEnvironment.getApplication(), WrongActivity.class)
                .putExtra("name", "错题练习").putExtra("position", 0).putExtra("flag", 1));
        ViewPager pager = practice.findViewById(R.id.question_vp);
        // Checked without a wait, so the adapter must already be filled from the database when
        // Device.open returns.
        assertEquals(5, pager.getAdapter().getCount());
        assertTrue(Device.waitFor(() -> {
            TextView question = practice.findViewById(R.id.txt_fragment_judgment_question);
            return question != null && question.getText().toString().contains("素质教育就是要求学生全面发展");
        }));

        ImageView collect = practice.findViewById(R.id.title_collect_but);
        // A separate DBQuestionUtils on the activity context reads the same database the screen
        // writes to.
        DBQuestionUtils kept = new DBQuestionUtils(practice);
        // The shown question is 2009 at position 0: the first tap must mark it and the second must
        // unmark it.
        collect.performClick();
        assertTrue(Device.waitFor(() -> kept.isCollected("2009")));
        collect.performClick();
        assertTrue(Device.waitFor(() -> !kept.isCollected("2009")));
    }
}
