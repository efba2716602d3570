package com.brinetor.question;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brinetor.question.exercise.DoExerciseActivity;
import com.brinetor.question.exercise.ExerciseResultActivity;
import com.brinetor.question.exercise.SubjectListActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 1, the chapter exercise: a subject's practice from the subject list, answered, handed in and
 * scored.
 */
@RunWith(RobolectricTestRunner.class)
public class ChapterExerciseTest {

    private static ViewGroup options(DoExerciseActivity activity, String questionId) throws Exception {
        return QuestionTests.waitFor("the options of question " + questionId, () -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f.getView() != null && questionId.equals(f.getArguments().getString("param1"))) {
                    ViewGroup options = f.getView().findViewById(R.id.container_radio_options);
                    return options != null && options.getChildCount() > 0 ? options : null;
                }
            }
            return null;
        });
    }

    @Test
    public void subjectPracticeIsAnsweredHandedInAndScored() throws Exception {
        QuestionTests.signInNewUser();
        SubjectListActivity subjects = Robolectric.buildActivity(SubjectListActivity.class).setup().get();
        RecyclerView list = subjects.findViewById(R.id.recycler_chapter);
        QuestionTests.waitFor("the subjects", () -> list.getChildCount() > 0);
        list.getChildAt(0).findViewById(R.id.normal_part).performClick();

        DoExerciseActivity exercise = QuestionTests.follow(subjects, DoExerciseActivity.class);
        ViewPager pager = exercise.findViewById(R.id.viewpager_exam_container);
        QuestionTests.waitFor("the questions", () -> pager.getAdapter() != null);
        options(exercise, "2001").getChildAt(0).performClick();   // A, right
        QuestionTests.waitFor("the next page", () -> pager.getCurrentItem() == 1);
        options(exercise, "2002").getChildAt(0).performClick();   // A, wrong (B)
        exercise.findViewById(R.id.img_actionbar_exercise_answer).performClick();
        QuestionTests.waitFor("the answer card", () -> exercise.findViewById(R.id.btn_fragment_card_submit));
        exercise.findViewById(R.id.btn_fragment_card_submit).performClick();
        QuestionTests.clickOnDialog("提交");

        ExerciseResultActivity result = QuestionTests.follow(exercise, ExerciseResultActivity.class);
        assertEquals("1", ((TextView) result.findViewById(R.id.txt_result_true_count)).getText().toString());
        assertEquals("/4道", ((TextView) result.findViewById(R.id.txt_result_total_count)).getText().toString());
        JsonObject record = QuestionTests.post("Practice/practice_history?page=1")
                .getAsJsonObject("data").getAsJsonArray("history").get(0).getAsJsonObject();
        assertEquals("1", record.get("truecount").getAsString());
        assertEquals("4", record.get("totalcount").getAsString());
    }
}
