/*
 * Switches MainActivity to its live tab with exam type 1 stored, waits for a course title to load,
 * then clicks that row's ll_recommend_main view. DetailedActivity must receive the course's id as
 * recommendid. The row is the title's parent, looked up again after the wait.
 */
package com.brinetor.iloveteacher;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.brinetor.course.live.activity.DetailedActivity;
import com.brinetor.iloveteacher.home.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The live tab's course lists by exam type, and a course's detail. */
public class LiveTabTest extends AppTestBase {

    @Test
    public void liveTabListsTheExamTypesCoursesAndOpensOne() {
        signIn().setExamType(1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        main.findViewById(R.id.rb_live).performClick();
        View root = main.getWindow().getDecorView();
        waitUntil(() -> find(root, "教师资格证笔试·综合素质精讲班") != null);

        View row = (View) find(root, "教师资格证笔试·综合素质精讲班").getParent();
        row.findViewById(R.id.ll_recommend_main).performClick();
        assertEquals("101", started(main, DetailedActivity.class).getStringExtra("recommendid"));
    }
}
