/*
 * Drives the debug launcher through each of its buttons in one sequence. Every tap is followed by
 * follow(), which pops that started intent and checks its class, so each button is checked on its
 * own.
 */
package com.brinetor.question;

import android.widget.GridView;

import com.brinetor.question.debug.MainActivity;
import com.brinetor.question.exam.Exam_main_Activity;
import com.brinetor.question.exercise.ExerciseActivity;
import com.brinetor.question.favorite.MyFavoriteActivity;
import com.brinetor.question.history.My_History;
import com.brinetor.question.wrong.My_Wrong;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The part's launcher signs in with its debug account, lists the subjects and opens the screens it names. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void launcherOpensItsScreens() throws Exception {
        // An empty user name and token are stored with the login flag set, so no valid session
        // exists until the launcher signs in.
        QuestionTests.signIn("", "");   // signed out: the launcher signs in itself
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView subjects = launcher.findViewById(R.id.grid_fragment_main_exercise);
        // The subject grid must hold exactly two subjects once the launcher's sign-in and load
        // have finished.
        QuestionTests.waitFor("the subjects", () -> subjects.getAdapter() != null && subjects.getAdapter().getCount() == 2);
        // The grid's item click handler is called directly for position 0, with no row view.
        subjects.performItemClick(null, 0, 0);
        QuestionTests.follow(launcher, ExerciseActivity.class);
        launcher.findViewById(R.id.btn_exam).performClick();
        QuestionTests.follow(launcher, Exam_main_Activity.class);
        launcher.findViewById(R.id.btn_wrong).performClick();
        QuestionTests.follow(launcher, My_Wrong.class);
        launcher.findViewById(R.id.btn_history).performClick();
        QuestionTests.follow(launcher, My_History.class);
        launcher.findViewById(R.id.btn_favorite).performClick();
        QuestionTests.follow(launcher, MyFavoriteActivity.class);
    }
}
