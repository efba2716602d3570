package com.brinetor.question;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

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
        QuestionTests.choose(exercise, "2001", 0);   // A, right
        QuestionTests.waitFor("the next page", () -> pager.getCurrentItem() == 1);
        QuestionTests.choose(exercise, "2002", 0);   // A, wrong (B)
        QuestionTests.handIn(exercise);

        ExerciseResultActivity result = QuestionTests.follow(exercise, ExerciseResultActivity.class);
        assertEquals("1", ((TextView) result.findViewById(R.id.txt_result_true_count)).getText().toString());
        assertEquals("/4道", ((TextView) result.findViewById(R.id.txt_result_total_count)).getText().toString());
        JsonObject record = QuestionTests.post("Practice/practice_history?page=1")
                .getAsJsonObject("data").getAsJsonArray("history").get(0).getAsJsonObject();
        assertEquals("1", record.get("truecount").getAsString());
        assertEquals("4", record.get("totalcount").getAsString());
    }
}
