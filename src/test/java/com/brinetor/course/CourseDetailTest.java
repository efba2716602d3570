package com.brinetor.course;

import static com.brinetor.course.CourseTestSupport.shows;
import static com.brinetor.course.CourseTestSupport.waitFor;

import android.content.Intent;
import android.widget.ListView;

import com.brinetor.course.live.activity.DetailedActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 1: a course's detail with its chapters and teachers. */
@RunWith(RobolectricTestRunner.class)
public class CourseDetailTest {

    @Test
    public void detailShowsChaptersAndTeachers() throws Exception {
        CourseTestSupport.signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailedActivity.class).putExtra("recommendid", "103");
        DetailedActivity detail = Robolectric.buildActivity(DetailedActivity.class, intent).setup().get();

        waitFor(() -> shows(detail, "结构化面试专项班") && shows(detail, "399.00"));
        waitFor(() -> shows(detail, "李老师"));
        ListView list = detail.findViewById(R.id.list_class_detail);
        list.setSelection(list.getCount() - 1);
        waitFor(() -> shows(detail, "面试导学"));
    }
}
