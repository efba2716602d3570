/*
 * Opens the news screen for one category and reads the shown month's first list. It then switches
 * month through the popup grid and opens a news item. Month pages are fragments in an outer
 * ViewPager, each holding an inner pager whose first child is the list. newsOf walks that chain
 * from the current page's tag. The pages load asynchronously, so each check waits until the whole
 * chain exists and holds the expected rows.
 */
package com.brinetor.iloveteacher.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.brinetor.column.ui.acitvity.NewsDetailActivity;
import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.biz.news.Activity_News;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/** The news by month (seed: data/biz.json, December with two news, November with one). */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    @Before
    public void setUp() throws Exception {
        Device.signIn();
    }

    @After
    public void tearDown() {
        Device.closeDialogs();
    }

    /** The news list (its first level) of the month page shown. */
    private static ListView newsOf(Activity_News news) {
        ViewPager months = news.findViewById(R.id.view_pager);
        Fragment month = news.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + months.getCurrentItem());
        // Any missing link returns null, so waitFor can poll newsOf without an exception while the
        // page is still being built.
        ViewPager levels = month == null || month.getView() == null ? null : month.getView().findViewById(R.id.applicationViewPager);
        return levels == null || levels.getChildCount() == 0 ? null : (ListView) levels.getChildAt(0);
    }

    @Test
    public void theMonthsNewsAreListedAnotherMonthIsPickedAndANewsOpens() throws Exception {
        Activity_News news = Device.open(Activity_News.class,
                new Intent(RuntimeEnvironment.getApplication(), Activity_News.class).putExtra("sine", 1));
        assertEquals("时政新闻", Device.text(news.getWindow().getDecorView(), R.id.title_text));
        assertTrue(Device.waitFor(() -> newsOf(news) != null && Device.rows(newsOf(news)) == 1));
        View first = Device.row(newsOf(news), 0);
        assertEquals("教师资格考试报名工作启动", Device.text(first, R.id.news_title));
        // The read count is checked as plain text.
        assertEquals("41", Device.text(first, R.id.news_read));

        news.findViewById(R.id.tab_month).performClick();
        GridView grid = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.new_gridview_popuplist);
        // Item 1 of the popup grid is the second month, labelled with its news count in
        // parentheses.
        assertEquals("2026年11月(1)", ((TextView) grid.getAdapter().getView(1, null, grid)).getText().toString());
        // The click goes to a freshly built item view, so it acts through a listener the adapter
        // set on that view.
        grid.getAdapter().getView(1, null, grid).performClick();
        assertTrue(Device.waitFor(() -> newsOf(news) != null && Device.rows(newsOf(news)) == 1
                && "面试考试成绩公布".equals(Device.text(Device.row(newsOf(news), 0), R.id.news_title))));

        Device.row(newsOf(news), 0).performClick();
        Intent opened = Device.started(news);
        assertEquals(NewsDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The news id reaches the detail screen in the newsid extra.
        assertEquals("n3", opened.getStringExtra("newsid"));
    }
}
