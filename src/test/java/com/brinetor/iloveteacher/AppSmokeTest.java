package com.brinetor.iloveteacher;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.brinetor.iloveteacher.userInfo.activity.My_copyright;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app part's screens open under Robolectric with their own layouts and resources. */
@RunWith(RobolectricTestRunner.class)
public class AppSmokeTest {

    @Test
    public void copyrightScreenShowsItsTitle() {
        My_copyright activity = Robolectric.setupActivity(My_copyright.class);
        TextView title = activity.findViewById(R.id.txt_actionbar_main_title);
        assertEquals("版权声明", title.getText().toString());
    }
}
