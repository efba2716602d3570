/*
 * Robolectric tests of the column screens, reading data from the test server through the helpers
 * of ColumnTestSupport. Each test opens a screen, waits by label for its asynchronous lists,
 * asserts counts and texts, then clicks a row and opens the intent that was started as the next
 * screen. Three tests recreate the activity, as on a rotation, and check that the restored
 * fragments rebuild their lists. Process-wide properties are set around single steps and cleared
 * in finally blocks, so later tests see normal settings.
 */
package com.brinetor.column;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brinetor.base.app.AppCtx;
import com.brinetor.base.widgets.LoadMoreFooterView;
import com.brinetor.base.widgets.refreshrecyclerview.IRecyclerView;
import com.brinetor.column.ui.TrueMainActivity;
import com.brinetor.column.ui.acitvity.ColumnDetailActivity;
import com.brinetor.column.ui.acitvity.ColumnIntroduceActivity;
import com.brinetor.column.ui.acitvity.ColumnListActivity;
import com.brinetor.column.ui.acitvity.ConfirmorderActivity;
import com.brinetor.column.ui.acitvity.FreeClassActivity;
import com.brinetor.column.ui.acitvity.MyAccountActivity;
import com.brinetor.column.ui.acitvity.MyColumnActivity;
import com.brinetor.column.ui.acitvity.NewsDetailActivity;
import com.brinetor.column.ui.acitvity.NewsListActivity;
import com.brinetor.column.ui.acitvity.SectionsDetailActivity;
import com.brinetor.column.ui.fragment.LatestFragment;
import com.brinetor.column.ui.fragment.LookFragment;
import com.brinetor.column.ui.fragment.SubscribeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The column home and lists, from the stand-in's data. */
public class ColumnHomeTest extends ColumnTestSupport {

    @Test
    public void homeShowsAdsRecommendedColumnsAndArticles() {
        TrueMainActivity home = open(TrueMainActivity.class, new Intent());
        GridView columns = home.findViewById(R.id.grid_fragment_column);
        GridView news = home.findViewById(R.id.grid_fragment_column_news);
        ViewPager banner = home.findViewById(R.id.autoscroll_fragment_column);
        // The banner, the columns and the articles load separately, so the test waits for all
        // three adapters.
        waitFor("the three lists", () -> columns.getAdapter() != null && news.getAdapter() != null && banner.getAdapter() != null);
        // Two banner pages, three recommended columns and two articles come from the test data.
        assertEquals(2, banner.getAdapter().getCount());
        assertEquals(3, columns.getAdapter().getCount());
        assertEquals(2, news.getAdapter().getCount());
        TextView first = columns.getAdapter().getView(0, null, columns).findViewById(R.id.txt_item_fragment_column_title);
        assertEquals("教师资格面试通关课", first.getText().toString());
        click(home, R.id.relative_fragment_column_more_column);
        assertEquals(ColumnListActivity.class.getName(), started().getComponent().getClassName());
        // the signed-in user keeps the session they have
        assertEquals(TOKEN_10001, AppCtx.getInstance().getPrefUtils().getToken());
    }

    @Test
    public void launchersOwnUserFindsItsBoughtColumnFromTheHome() {
        // no user signed in
        AppCtx.getInstance().getPrefUtils().setToken("");
        // Opened with an empty token.
        TrueMainActivity home = open(TrueMainActivity.class, new Intent());
        GridView columns = home.findViewById(R.id.grid_fragment_column);
        waitFor("the recommended columns", () -> columns.getAdapter() != null);
        columns.getAdapter().getView(0, null, columns).performClick();

        ColumnIntroduceActivity introduce = open(ColumnIntroduceActivity.class, started());
        waitFor("the introduction", () -> text(introduce, R.id.tv_Subscribe).length() > 0);
        // Signed out, the button reads as listen rather than a price, and tapping it goes straight
        // to the detail of column 1.
        assertEquals("收听栏目", text(introduce, R.id.tv_Subscribe));
        click(introduce, R.id.tv_Subscribe);
        Intent toDetail = started();
        assertEquals(ColumnDetailActivity.class.getName(), toDetail.getComponent().getClassName());
        assertEquals(1, toDetail.getIntExtra("column_id", 0));
    }

    @Test
    @Config(qualifiers = "h1000dp")
    public void columnListLeadsToTheIntroductionAndItsFreeClass() {
        // as on Android 14, a receiver needs its export flag
        System.setProperty("robolectric.validateReceiverExportFlags", "true");
        ColumnListActivity list;
        try {
            list = open(ColumnListActivity.class, new Intent());
        } finally {
            System.clearProperty("robolectric.validateReceiverExportFlags");
        }
        RecyclerView rows = list.findViewById(R.id.list_column_list);
        waitFor("the columns", () -> rows.getAdapter() != null && rows.getChildCount() > 1);
        // Kept so the refresh can be detected by the list getting a new adapter instance.
        RecyclerView.Adapter<?> firstLoad = rows.getAdapter();
        // the whole list and the footer of its end show at once, and the user pulls down
        ((LoadMoreFooterView) ((IRecyclerView) rows).getLoadMoreFooterView()).setStatus(LoadMoreFooterView.Status.THE_END);
        // Runs main-looper tasks due within 100 ms before the refresh starts.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        ((IRecyclerView) rows).setRefreshing(true);
        waitFor("the pull-down refresh", () -> rows.getAdapter() != firstLoad && rows.getChildCount() > 1);
        rows.getChildAt(0).findViewById(R.id.ll_maincolumn).performClick();
        Intent toIntroduce = started();
        // The first row leads to column 1.
        assertEquals(1, toIntroduce.getIntExtra("column_id", 0));

        ColumnIntroduceActivity introduce = open(ColumnIntroduceActivity.class, toIntroduce);
        waitFor("the introduction", () -> text(introduce, R.id.tv_Subscribe).length() > 0);
        assertEquals("教师资格面试通关课", text(introduce, R.id.txt_column_introduce_title));
        // Signed in here, so the button shows the price instead of the listen label seen when
        // signed out.
        assertEquals("￥19.90", text(introduce, R.id.tv_Subscribe));
        assertEquals(View.VISIBLE, introduce.findViewById(R.id.txt_column_introduce_try).getVisibility());
        click(introduce, R.id.txt_column_introduce_try);

        FreeClassActivity free = open(FreeClassActivity.class, started());
        RecyclerView classes = free.findViewById(R.id.model_list_recycler);
        waitFor("the free classes", () -> classes.getAdapter() != null);
        // The column has one free class, shown with the same price.
        assertEquals(1, classes.getAdapter().getItemCount());
        assertEquals("￥19.90", text(free, R.id.tv_price));
    }

    @Test
    public void aNextPageLostToTheNetworkShowsTheErrorAndLoadsOnTheNextTry() {
        ColumnListActivity list = open(ColumnListActivity.class, new Intent());
        IRecyclerView rows = list.findViewById(R.id.list_column_list);
        waitFor("the columns", () -> rows.getAdapter() != null);
        LoadMoreFooterView footer = (LoadMoreFooterView) rows.getLoadMoreFooterView();
        TextView footerText = (TextView) footer.getChildAt(0);
        // the network drops (every request meets a closed port) while the list asks for its next page
        System.setProperty("https.proxyHost", System.getProperty("stub.ip", "127.0.0.1"));
        System.setProperty("https.proxyPort", "1");
        try {
            // The footer is put into loading first, then the next page is requested.
            footer.setStatus(LoadMoreFooterView.Status.LOADING);
            list.loadNextPage();
            waitFor("the footer's error", () -> list.getString(R.string.base_load_more_error).equals(footerText.getText().toString()));
        } finally {
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }
        // the list's load-more asks again only where the footer allows it
        assertTrue(footer.canRetry());
        footer.setStatus(LoadMoreFooterView.Status.LOADING);
        // With the proxy cleared, the same request succeeds and the footer shows the end text.
        list.loadNextPage();
        waitFor("the end of the list", () -> list.getString(R.string.base_load_more_end).equals(footerText.getText().toString()));
    }

    @Test
    public void theIntroductionKeepsItsNoticesWhenTheScreenTurns() {
        ActivityController<ColumnIntroduceActivity> screen = Robolectric.buildActivity(ColumnIntroduceActivity.class,
                new Intent().putExtra("column_id", 1)).setup();
        ViewPager pages = screen.get().findViewById(R.id.pager_column_introduce);
        waitFor("the introduction", () -> pages.getAdapter() != null);
        // Selecting the notices page creates its fragment; idling lets the change finish before
        // the recreate.
        pages.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        // recreate rebuilds the activity, and its fragment manager restores the fragments; the
        // notices list must hold three items again.
        for (Fragment page : screen.recreate().get().getSupportFragmentManager().getFragments()) {
            if (page instanceof SubscribeFragment) {
                assertEquals(3, ((ListView) page.getView().findViewById(R.id.list_fragment_column_detail)).getAdapter().getCount());
                return;
            }
        }
        throw new AssertionError("no notices page");
    }

    @Test
    public void theIntroductionKeepsItsLatestClassesWhenTheScreenTurns() {
        ActivityController<ColumnIntroduceActivity> screen = Robolectric.buildActivity(ColumnIntroduceActivity.class,
                new Intent().putExtra("column_id", 1)).setup();
        ViewPager pages = screen.get().findViewById(R.id.pager_column_introduce);
        waitFor("the introduction", () -> pages.getAdapter() != null);
        // The latest-classes page is at index 3.
        pages.setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment page : screen.recreate().get().getSupportFragmentManager().getFragments()) {
            if (page instanceof LatestFragment) {
                ListView latest = page.getView().findViewById(R.id.list_fragment_column_detail);
                assertEquals(3, latest.getAdapter().getCount());
                return;
            }
        }
        throw new AssertionError("no latest page");
    }

    @Test
    public void theColumnsModulesStayWhenTheScreenTurns() {
        ActivityController<ColumnDetailActivity> screen = Robolectric.buildActivity(ColumnDetailActivity.class,
                new Intent().putExtra("column_id", 3).putExtra("column_name", "教育学考点精讲")).setup();
        // The list view is checked for null first, because it exists only once the fragment's view
        // is attached.
        waitFor("the modules", () -> screen.get().findViewById(R.id.look_listview) != null
                && ((ExpandableListView) screen.get().findViewById(R.id.look_listview)).getExpandableListAdapter() != null);
        for (Fragment page : screen.recreate().get().getSupportFragmentManager().getFragments()) {
            if (page instanceof LookFragment) {
                ExpandableListView look = page.getView().findViewById(R.id.look_listview);
                // After the recreate, the restored modules fragment still shows one group.
                assertEquals(1, look.getExpandableListAdapter().getGroupCount());
                return;
            }
        }
        throw new AssertionError("no modules page");
    }

    @Test
    public void boughtColumnListsItsClassesAndOpensOne() {
        ColumnDetailActivity detail = open(ColumnDetailActivity.class,
                new Intent().putExtra("column_id", 3).putExtra("column_name", "教育学考点精讲"));
        waitFor("the modules", () -> detail.findViewById(R.id.look_listview) != null
                && ((ExpandableListView) detail.findViewById(R.id.look_listview)).getExpandableListAdapter() != null);
        ExpandableListView look = detail.findViewById(R.id.look_listview);
        assertEquals(1, look.getExpandableListAdapter().getGroupCount());
        assertEquals(3, look.getExpandableListAdapter().getChildrenCount(0));
        // Builds the first child row without a recycled view and clicks it; that opens class 301.
        look.getExpandableListAdapter().getChildView(0, 0, false, null, look).findViewById(R.id.ll_childmain).performClick();
        Intent toClass = started();
        assertEquals(301, toClass.getIntExtra("class_id", 0));

        SectionsDetailActivity section = open(SectionsDetailActivity.class, toClass);
        waitFor("the class", () -> text(section, R.id.txt_sections_detail_title).length() > 0);
        assertEquals("第1讲 教育的本质", text(section, R.id.txt_sections_detail_title));
        // For this bought class, the subscribe bar is hidden and writing a comment is offered.
        assertEquals(View.GONE, section.findViewById(R.id.ll_sub_column).getVisibility());
        assertEquals(View.VISIBLE, section.findViewById(R.id.tv_write_comment).getVisibility());
    }

    @Test
    public void articlesListAndDetailWithItsComments() {
        NewsListActivity list = open(NewsListActivity.class, new Intent());
        RecyclerView rows = list.findViewById(R.id.list_news_list);
        waitFor("the articles", () -> rows.getAdapter() != null && rows.getChildCount() > 0);
        assertEquals(5 + 1, rows.getAdapter().getItemCount());
        rows.getChildAt(0).findViewById(R.id.ll_newsmain).performClick();

        NewsDetailActivity detail = open(NewsDetailActivity.class, started());
        WebView page = detail.findViewById(R.id.webview_news);
        // Robolectric's WebView never finishes a page by itself, so onPageFinished is called by
        // hand; the comments load after it.
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        RecyclerView comments = detail.findViewById(R.id.recycler_comment);
        waitFor("the article's comments", () -> comments.getAdapter() != null);
        assertEquals(1, comments.getAdapter().getItemCount());
    }

    @Test
    public void myColumnsAndAccount() {
        MyColumnActivity mine = open(MyColumnActivity.class, new Intent());
        RecyclerView rows = mine.findViewById(R.id.list_column_list);
        waitFor("the bought columns", () -> rows.getAdapter() != null && rows.getChildCount() > 0);
        assertEquals(1 + 1, rows.getAdapter().getItemCount());
        rows.getChildAt(0).findViewById(R.id.ll_maincolumn).performClick();
        Intent toDetail = started();
        assertEquals(ColumnDetailActivity.class.getName(), toDetail.getComponent().getClassName());
        // A bought column opens its detail screen directly, with column 3.
        assertEquals(3, toDetail.getIntExtra("column_id", 0));

        MyAccountActivity account = open(MyAccountActivity.class, new Intent());
        waitFor("the balance", () -> text(account, R.id.txt_my_account).length() > 0);
        // The balance reads 0.00元, and the grid shows three options.
        assertEquals("0.00元", text(account, R.id.txt_my_account));
        assertEquals(3, ((GridView) account.findViewById(R.id.grid_my_account)).getAdapter().getCount());
    }

    @Test
    public void aPaidClassNotBoughtOffersTheSubscriptionInsteadOfComments() {
        // For class 102, which is not bought, the screen shows the subscribe bar instead of
        // comments, and tapping it opens the order for column 1.
        SectionsDetailActivity section = open(SectionsDetailActivity.class, new Intent().putExtra("class_id", 102));
        waitFor("the class", () -> text(section, R.id.txt_sections_detail_title).length() > 0);
        assertEquals(View.VISIBLE, section.findViewById(R.id.ll_sub_column).getVisibility());
        assertEquals(View.GONE, section.findViewById(R.id.tv_write_comment).getVisibility());
        click(section, R.id.ll_sub_column);
        Intent toOrder = started();
        assertEquals(ConfirmorderActivity.class.getName(), toOrder.getComponent().getClassName());
        assertEquals(1, toOrder.getIntExtra("column_id", 0));
    }
}
