package com.brinetor.question;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brinetor.question.exercise.AnalysisActivity;
import com.brinetor.question.exercise.DoExerciseActivity;
import com.brinetor.question.exercise.ExerciseActivity;
import com.brinetor.question.exercise.ExerciseResultActivity;
import com.brinetor.question.exercise.SubjectListActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 1, the chapter exercise: a subject's practice from the subject list, a question of each type
 * answered, handed in, scored, and the wrong one's analysis.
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
        QuestionTests.choose(exercise, "2001", 0);   // radio: A, right
        QuestionTests.waitFor("the next page", () -> pager.getCurrentItem() == 1);
        QuestionTests.choose(exercise, "2002", 0);   // radio: A, wrong (B)
        pager.setCurrentItem(2);
        ViewGroup options = QuestionTests.page(exercise, "2003", R.id.container_multiselect_options).findViewById(R.id.container_multiselect_options);
        for (int i = 0; i < 3; i++) {
            options.getChildAt(i).performClick();   // multiple choice: A, B and C, right
        }
        pager.setCurrentItem(3);
        QuestionTests.page(exercise, "2004", R.id.container_fragment_judgment_option_right)
                .findViewById(R.id.container_fragment_judgment_option_right).performClick();   // judgment: right
        pager.setCurrentItem(4);
        QuestionTests.page(exercise, "2005", R.id.txt_fragment_subjective_question);   // subjective: read, not scored
        QuestionTests.handIn(exercise);

        ExerciseResultActivity result = QuestionTests.follow(exercise, ExerciseResultActivity.class);
        assertEquals("3", ((TextView) result.findViewById(R.id.txt_result_true_count)).getText().toString());
        assertEquals("/4道", ((TextView) result.findViewById(R.id.txt_result_total_count)).getText().toString());
        JsonObject record = QuestionTests.post("Practice/practice_history?page=1")
                .getAsJsonObject("data").getAsJsonArray("history").get(0).getAsJsonObject();
        assertEquals("3", record.get("truecount").getAsString());
        assertEquals("4", record.get("totalcount").getAsString());

        result.findViewById(R.id.linear_exercise_result_see_wrong).performClick();
        AnalysisActivity analysis = QuestionTests.follow(result, AnalysisActivity.class);
        ViewPager wrong = analysis.findViewById(R.id.viewpager_analysis_container);
        QuestionTests.waitFor("the wrong question's analysis", () -> wrong.getAdapter() != null && wrong.getAdapter().getCount() == 1);
        QuestionTests.page(analysis, "2002", R.id.container_radio_options);
    }

    @Test
    public void chapterPracticeAnswersAMaterialQuestion() throws Exception {
        QuestionTests.signInNewUser();
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ExerciseActivity.class)
                .putExtra("subjectid", "101").putExtra("edu_flag", 1).putExtra("name", "教育知识与能力");
        ExerciseActivity chapters = Robolectric.buildActivity(ExerciseActivity.class, start).setup().get();
        QuestionTests.row((ListView) chapters.findViewById(R.id.exercise_lv), "中学课程").findViewById(R.id.ll_message_main).performClick();

        DoExerciseActivity exercise = QuestionTests.follow(chapters, DoExerciseActivity.class);
        ViewGroup items = QuestionTests.page(exercise, "2006", R.id.container_radio_options).findViewById(R.id.container_radio_options);
        QuestionTests.waitFor("the first item's options", () -> items.getChildCount() > 0);
        items.getChildAt(0).performClick();   // item 20061: A, right
        QuestionTests.handIn(exercise);

        ExerciseResultActivity result = QuestionTests.follow(exercise, ExerciseResultActivity.class);
        assertEquals("1", ((TextView) result.findViewById(R.id.txt_result_true_count)).getText().toString());
    }
}
