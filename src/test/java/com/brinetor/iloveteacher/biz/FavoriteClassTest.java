/*
 * Searches the signed-in user's favourite classes, first by typed words and then with the price
 * filter, on a single search screen. A result then opens its class detail and is removed. Results
 * arrive asynchronously, so each step waits for the list to show the expected rows.
 */
package com.brinetor.iloveteacher.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.brinetor.course.live.activity.DetailedActivity;
import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.biz.userInfo.activity.SearchMyFavoriteClassActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Searching the favourite classes (seed: data/biz.json, user 10001 keeps 901, free, and 902, not free). */
@RunWith(RobolectricTestRunner.class)
public class FavoriteClassTest {

    @Before
    public void setUp() throws Exception {
        Device.signIn();
    }

    @After
    public void tearDown() {
        Device.closeDialogs();
    }

    @Test
    public void searchedByNameAndByPriceOneOpensItsClassAndIsRemoved() throws Exception {
        SearchMyFavoriteClassActivity search = Device.open(SearchMyFavoriteClassActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchMyFavoriteClassActivity.class));
        ListView list = search.findViewById(R.id.detect_search_result_list);
        EditText words = search.findViewById(R.id.detect_edit_text);
        words.setText("系统");
        // The search is triggered by dispatching only the enter key's ACTION_UP event.
        words.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertTrue(Device.waitFor(() -> Device.rows(list) == 1));
        assertEquals("教育知识与能力系统班", Device.text(Device.row(list, 0), R.id.class_name));

        search.findViewById(R.id.detect_price).performClick();
        // The filtered list again has one row, so the test matches on the name as well as the
        // count to tell the new result from the old one.
        assertTrue(Device.waitFor(() -> Device.rows(list) == 1
                && "综合素质冲刺班".equals(Device.text(Device.row(list, 0), R.id.class_name))));
        Device.row(list, 0).performClick();
        // The row's click starts the class detail, with the favourite's id in the recommendid
        // extra.
        Intent opened = Device.started(search);
        assertEquals(DetailedActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("901", opened.getStringExtra("recommendid"));

        // The remove control sits inside the row view and asks for confirmation before removing.
        Device.row(list, 0).findViewById(R.id.class_remove).performClick();
        Device.tapInDialog("确定");
        assertTrue(Device.waitFor(() -> Device.rows(list) == 0));
        // The emptied adapter is kept, so the search that follows counts only once it has put in a
        // new adapter that is still empty.
        Object shown = list.getAdapter();
        search.findViewById(R.id.detect_price).performClick();
        assertTrue("the stand-in no longer keeps it", Device.waitFor(() -> list.getAdapter() != shown && Device.rows(list) == 0));
    }
}
