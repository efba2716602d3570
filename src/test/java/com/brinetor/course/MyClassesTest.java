package com.brinetor.course;

import static com.brinetor.course.CourseTestSupport.shows;
import static com.brinetor.course.CourseTestSupport.waitFor;

import android.content.Intent;

import com.brinetor.course.live.activity.My_Class;
import com.brinetor.course.live.activity.My_information_detail;
import com.brinetor.course.purchased.MyCourseDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 6: my classes and orders. */
@RunWith(RobolectricTestRunner.class)
public class MyClassesTest {

    @Test
    public void boughtClassesAreListedAndOpenTheirLessons() throws Exception {
        CourseTestSupport.signIn();
        My_Class mine = Robolectric.buildActivity(My_Class.class).setup().get();
        waitFor(() -> shows(mine, "教师资格证笔试·综合素质精讲班") && shows(mine, "教育知识与能力·免费公开课"));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyCourseDetailActivity.class)
                .putExtra("classid", "101").putExtra("bigclassname", "教师资格证笔试·综合素质精讲班");
        MyCourseDetailActivity lessons = Robolectric.buildActivity(MyCourseDetailActivity.class, intent).setup().get();
        waitFor(() -> shows(lessons, "第一讲 职业理念") && shows(lessons, "第二讲 教育法律法规"));
    }

    @Test
    public void shippedOrderShowsItsAddressCourierAndTrack() throws Exception {
        CourseTestSupport.signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), My_information_detail.class)
                .putExtra("orderid", "o-1002").putExtra("product_type", "class");
        My_information_detail detail = Robolectric.buildActivity(My_information_detail.class, intent).setup().get();

        waitFor(() -> shows(detail, "快递单号：SF1234567890") && shows(detail, "收货人：王小明"));
        waitFor(() -> shows(detail, "已签收，签收人：本人") && shows(detail, "已揽收"));
    }
}
