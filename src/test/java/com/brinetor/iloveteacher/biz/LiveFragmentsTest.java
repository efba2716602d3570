/*
 * Robolectric tests that host each of three course-list fragments in a bare FragmentActivity, wait
 * until its list shows the expected number of rows, tap one row and check which activity the
 * resulting Intent starts and with what id extra. The shared helper tapRow runs the add, wait,
 * header-offset and click steps in that order, and each test supplies only its fragment, list id,
 * row count, position and expected row title. Sign-in comes before the host is built, and dialogs
 * are closed after every test.
 */
package com.brinetor.iloveteacher.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brinetor.course.live.activity.Activity_MyVideo_Details;
import com.brinetor.course.live.activity.DetailedActivity;
import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.biz.Live.Fragment.FreeFragment;
import com.brinetor.iloveteacher.biz.Live.Fragment.MyVideoFragment;
import com.brinetor.iloveteacher.biz.Live.Fragment.RecommendFragment;
import com.brinetor.iloveteacher.biz.Live.activity.FreeDetailedActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The old live tab's pages (recommended, free and the user's own classes), each in an activity as
 * the old live tab held them (seed: data/course.json, data/biz.json, user 10001).
 */
@RunWith(RobolectricTestRunner.class)
public class LiveFragmentsTest {

    /**
     * Built fresh for each test in setUp; tapRow adds its fragment into this host's content view,
     * and each test adds only one.
     */
    private FragmentActivity host;

    @Before
    public void setUp() throws Exception {
        // Signing in comes before the host is built, so the fragments it later receives start with
        // a signed-in user.
        Device.signIn();
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        Device.closeDialogs();
    }

    /** Shows FRAGMENT, waits for its list (by id) to fill and be shown (not the error page) and taps its row POSITION. */
    private Intent tapRow(Fragment fragment, int list, int rows, int position, String name) throws Exception {
        // commitNow attaches the fragment synchronously, so its views exist before the wait below
        // looks up the list by id.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // The list counts as ready only once it has an adapter, is shown and holds the expected
        // row count; a ListView is counted through Device.rows, any other AdapterView through its
        // adapter's count.
        assertTrue(Device.waitFor(() -> {
            AdapterView<?> view = host.findViewById(list);
            return view != null && view.getAdapter() != null && view.isShown()
                    && (view instanceof ListView ? Device.rows((ListView) view) : view.getAdapter().getCount()) == rows;
        }));
        AdapterView<?> view = host.findViewById(list);
        // A ListView's adapter also covers its header views, so the position is shifted past them:
        // with one header, row 1 is adapter item 2. Grids and other AdapterViews get no offset.
        int headers = view instanceof ListView ? ((ListView) view).getHeaderViewsCount() : 0;
        // The row is built from the adapter with no recycled view rather than taken from the
        // screen, and its title is checked before it is clicked.
        View row = view.getAdapter().getView(position + headers, null, view);
        assertEquals(name, Device.text(row, R.id.class_name));
        row.performClick();
        // The Intent Device.started reports for the host after the click; each test checks its
        // target class and one string extra.
        return Device.started(host);
    }

    @Test
    public void recommendedClassesAreShownAndOneOpensItsDetail() throws Exception {
        // A grid, so no header offset applies; position 2 is the last of the three rows waited
        // for.
        Intent opened = tapRow(new RecommendFragment(), R.id.gridView, 3, 2, "结构化面试专项班");
        assertEquals(DetailedActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("103", opened.getStringExtra("recommendid"));
    }

    @Test
    public void freeClassesAreShownAndOneOpensItsPage() throws Exception {
        // Position 1 is the last of the two free rows; this page passes its id under the plain key
        // id.
        Intent opened = tapRow(new FreeFragment(), R.id.gridView, 2, 1, "心理学考点精讲");
        assertEquals(FreeDetailedActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("802", opened.getStringExtra("id"));
    }

    @Test
    public void theUsersClassesAreShownAndOneOpensItsLessons() throws Exception {
        // The user's classes sit in a ListView, so tapRow adds its header count to position 1
        // before asking for the row.
        Intent opened = tapRow(new MyVideoFragment(), R.id.collection_listview, 2, 1, "教师资格证笔试·综合素质精讲班");
        assertEquals(Activity_MyVideo_Details.class.getName(), opened.getComponent().getClassName());
        assertEquals("101", opened.getStringExtra("classid"));
    }
}
