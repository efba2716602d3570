/*
 * Opens the question-bank preview for one source and checks that its pager gets a page per
 * question and that the judgment question's text shows. Two waits are needed: the page count
 * depends on the load, and the page's view is built later by the pager.
 */
package com.brinetor.iloveteacher.biz;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.biz.userInfo.activity.See_Questions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The question-bank preview of one source (seed: data/question_bank.json, source 102 has questions 2009 to 2013). */
@RunWith(RobolectricTestRunner.class)
public class PreviewQuestionsTest {

    @Before
    public void setUp() throws Exception {
        Device.signIn();
    }

    @Test
    public void theSourcesQuestionsEachGetAPageShowingTheQuestion() throws Exception {
        See_Questions preview = Device.open(See_Questions.class,
                new Intent(RuntimeEnvironment.getApplication(), See_Questions.class).putExtra("from", 102));
        ViewPager pager = preview.findViewById(R.id.intelligent_vp);
        // A count of five means one page for each question the source holds in the seed.
        assertTrue(Device.waitFor(() -> pager.getAdapter().getCount() == 5));
        assertTrue(Device.waitFor(() -> {
            // Looked up inside the poll because the page view may not exist yet; contains
            // tolerates any other text around the question.
            TextView question = preview.findViewById(R.id.txt_fragment_judgment_question);
            return question != null && question.getText().toString().contains("素质教育就是要求学生全面发展");
        }));
    }
}
