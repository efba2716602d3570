package com.brinetor.course;

import static com.brinetor.course.CourseTestSupport.shows;
import static com.brinetor.course.CourseTestSupport.waitFor;

import android.widget.ListView;

import com.brinetor.course.live.activity.Activity_ControlAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 5: the address book; another address made the default, then deleted (the first is the default again). */
@RunWith(RobolectricTestRunner.class)
public class AddressBookTest {

    @Test
    public void addressMadeDefaultThenDeleted() throws Exception {
        CourseTestSupport.signIn();
        Activity_ControlAddress book = Robolectric.buildActivity(Activity_ControlAddress.class).setup().get();
        waitFor(() -> shows(book, "学院路 1 号") && shows(book, "漕溪北路 2 号") && shows(book, "设为默认"));

        ListView list = book.findViewById(R.id.lv_chooseaddress);
        list.getChildAt(1).findViewById(R.id.iv_choose).performClick();
        waitFor(() -> "设置默认地址成功!".equals(ShadowToast.getTextOfLatestToast()));

        list.getChildAt(1).findViewById(R.id.tv_delete).performClick();
        waitFor(() -> "删除成功！".equals(ShadowToast.getTextOfLatestToast()) && !shows(book, "漕溪北路 2 号"));

        Activity_ControlAddress again = Robolectric.buildActivity(Activity_ControlAddress.class).setup().get();
        waitFor(() -> shows(again, "学院路 1 号") && shows(again, "默认地址") && !shows(again, "漕溪北路 2 号"));
    }
}
