/*
 * Drives MainActivity's home tab and the screens reached from it under Robolectric, after signing
 * in with signIn. Each test builds an activity and waits for content that arrives asynchronously.
 * It then clicks a view and checks the intent the activity started, often building the started
 * activity from that intent to go one screen deeper. Rows below the fold are reached by scrolling
 * inside waitUntil conditions, so every new evaluation of the condition moves further down the
 * list. openQA and comment are shared by the Q&A detail tests, and both need a visible activity so
 * the RecyclerView lays out its rows.
 */
package com.brinetor.iloveteacher;

import com.brinetor.base.Screens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.model.LiveItem;
import com.brinetor.base.utils.PrefsHelper;
import com.brinetor.base.widgets.pulltorefresh.PullToRefreshRecyclerView;
import com.brinetor.iloveteacher.home.MainActivity;
import com.brinetor.iloveteacher.home.activity.AddQAActivity;
import com.brinetor.iloveteacher.home.activity.GongjiSubjectListActivity;
import com.brinetor.iloveteacher.home.activity.LiveDetailActivity;
import com.brinetor.iloveteacher.home.activity.QADetailActivity;
import com.brinetor.iloveteacher.home.activity.VideoPlaybackActivity;
import com.brinetor.iloveteacher.userInfo.activity.My_messageCenter;
import com.brinetor.question.exam.MokaoListActivity;
import com.brinetor.question.exercise.TestPointListActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The home tab and the Q&A screens it leads to. */
public class HomeTabTest extends AppTestBase {

    @Test
    public void homeTabShowsTheServersHomeAndOpensItsRows() {
        signIn();
        // visible() attaches the window so views are laid out, which lets find search the decor
        // view for text inside the list.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        View root = main.getWindow().getDecorView();
        waitUntil(() -> find(root, "6月模考报名开始") != null);
        assertEquals("3", ((TextView) main.findViewById(R.id.tv_message_count)).getText().toString());

        main.findViewById(R.id.cv_container).performClick();
        assertTrue(started(main, My_messageCenter.class).getBooleanExtra("hideModuleButtons", false));
        ((View) find(root, "模考").getParent()).performClick();
        assertNotNull(started(main, MokaoListActivity.class));
    }

    @Test
    public void publicBasicsSubjectOpensItsSubjectsAndTheirTestPoints() {
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        RecyclerView home = ((PullToRefreshRecyclerView) main.findViewById(R.id.recycler_fragment_main)).getRefreshableView();
        // A one-element array lets the lambda hand the matched row out, because a lambda may only
        // capture effectively final locals.
        View[] row = new View[1];
        waitUntil(() -> {
            // Each evaluation scrolls 400 pixels further, so repeated checks walk down the list
            // until the subject card is bound.
            home.scrollBy(0, 400);
            TextView title = (TextView) find(main.getWindow().getDecorView(), "综合素质");
            // The id check rejects a view that shows the same text under another id. The row is
            // the title's grandparent, and the assignment inside the condition stores it at the
            // moment the wait ends.
            return title != null && title.getId() == R.id.subject_title && (row[0] = (View) title.getParent().getParent()) != null;
        });
        row[0].findViewById(R.id.test_point_practice).performClick();
        Intent subjects = started(main, GongjiSubjectListActivity.class);
        // The captured intent is replayed into a real GongjiSubjectListActivity, so its own
        // loading runs with the extras MainActivity supplied.
        GongjiSubjectListActivity activity = Robolectric.buildActivity(GongjiSubjectListActivity.class, subjects).setup().visible().get();
        RecyclerView list = activity.findViewById(R.id.recycler);
        waitUntil(() -> list.getAdapter() != null && list.getChildCount() > 0);
        assertEquals("教育知识与能力", ((TextView) list.getChildAt(0).findViewById(R.id.subject_name)).getText().toString());
        list.getChildAt(0).findViewById(R.id.root).performClick();
        // Clicking the first subject's root must pass that subject's id, 101, to
        // TestPointListActivity as the string extra subjectid.
        assertEquals("101", started(activity, TestPointListActivity.class).getStringExtra("subjectid"));
    }

    @Test
    public void liveChapterIsReservedOnceAndTakesAComment() {
        signIn();
        PrefsHelper.putString2(RuntimeEnvironment.getApplication(), "username", "王老师");
        LiveItem item = new LiveItem();
        item.id = "31";
        item.chapterid = "c31";
        item.map_articleid = "128";
        item.countdown = 3600;
        // orders starts at 120, so a single successful reservation must show as 121 in the number
        // label.
        item.orders = 120;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveDetailActivity.class).putExtra("data", item);
        LiveDetailActivity activity = Robolectric.buildActivity(LiveDetailActivity.class, intent).setup().visible().get();
        activity.findViewById(R.id.order).performClick();
        TextView number = activity.findViewById(R.id.number);
        waitUntil(() -> number.getText().length() > 0);
        assertEquals("121人预约", number.getText().toString());
        assertEquals("预约成功", toast());

        activity.findViewById(R.id.add_comment).performClick();
        // peek leaves the request queued for started() on the next line. The kept request lets
        // receiveResult later deliver AddQAActivity's result to the matching request.
        Intent add = shadowOf(activity).peekNextStartedActivityForResult().intent;
        AddQAActivity comment = Robolectric.buildActivity(AddQAActivity.class, started(activity, AddQAActivity.class)).setup().get();
        ((EditText) comment.findViewById(R.id.edit)).setText("先学教育学");
        comment.findViewById(R.id.submit).performClick();
        // Submitting is asynchronous, so the result code and intent are read only after the
        // activity finishes.
        waitUntil(comment::isFinishing);
        // Robolectric does not pass results between activities by itself, so the comment screen's
        // result is handed back to the live detail here.
        shadowOf(activity).receiveResult(add, shadowOf(comment).getResultCode(), shadowOf(comment).getResultIntent());
        View root = activity.getWindow().getDecorView();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        waitUntil(() -> {
            // Each evaluation scrolls up, because the new comment is expected above the current
            // scroll position.
            list.scrollBy(0, -400);
            return find(root, "先学教育学") != null;
        });
    }

    @Test
    public void aCommentTypedPastTwoThousandCharactersLosesTheLastOne() {
        signIn();
        AddQAActivity comment = Robolectric.buildActivity(AddQAActivity.class,
                AddQAActivity.newIntent(RuntimeEnvironment.getApplication(), "900", null)).setup().get();
        EditText edit = comment.findViewById(R.id.edit);
        // new char[2000] holds 2000 NUL characters, and replacing each one gives 2000 copies of a
        // single character.
        edit.setText(new String(new char[2000]).replace('\0', '学'));
        edit.setSelection(2000);
        // With the cursor at the end of a 2000-character text, the appended character must be
        // refused, leaving both the length and the cursor at 2000.
        edit.append("习");
        assertEquals(2000, edit.length());
        assertEquals(2000, edit.getSelectionEnd());
    }

    private static QADetailActivity openQA() {
        // Every Q&A test opens the same item, 128.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QADetailActivity.class).putExtra("id", "128");
        return Robolectric.buildActivity(QADetailActivity.class, intent).setup().visible().get();
    }

    /** The row of the Q&A comment showing TEXT, once the list has scrolled to it. */
    private static View comment(QADetailActivity activity, String text) {
        RecyclerView list = activity.findViewById(R.id.recycler);
        View[] found = new View[1];
        // Each evaluation scrolls down 400 pixels and searches the whole window again until the
        // text is bound.
        waitUntil(() -> {
            list.scrollBy(0, 400);
            return (found[0] = find(activity.getWindow().getDecorView(), text)) != null;
        });
        // The match is the text view, and its parent is taken as the comment row that holds
        // toggle_options and the option labels.
        return (View) found[0].getParent();
    }

    @Test
    public void qaDetailShowsTheArticlesPage() throws Exception {
        signIn();
        QADetailActivity activity = openQA();
        RecyclerView list = activity.findViewById(R.id.recycler);
        // Child 1 is expected to hold the article's WebView, so the wait needs more than one
        // child.
        waitUntil(() -> list.getChildCount() > 1);
        String url = shadowOf((WebView) list.getChildAt(1).findViewById(R.id.webView)).getLastLoadedUrl();
        // Only a prefix is checked: the article address, then id 128, then the signed-in TOKEN.
        // Anything after the token is free.
        assertTrue(url, url.startsWith(ApiEndpoints.phoneArticleDetailWebUrl + "?id=128&token=" + TOKEN));
        assertTrue(Screens.page(url).contains("<h3>教育学和心理学哪个先学？</h3>"));
    }

    @Test
    public void qaCommentOptionsDeleteTheOwnAndReportAnothers() throws Exception {
        signIn();
        QADetailActivity activity = openQA();
        View own = comment(activity, "我是先学心理学的。");
        own.findViewById(R.id.toggle_options).performClick();
        find(own, "删除").performClick();
        clickInDialog("确认");
        // comment() waits for the replacement text, so the deleted comment's row is expected to
        // stay on the list reading '该评论已删除'.
        comment(activity, "该评论已删除");
        assertEquals("删除成功", toast());

        View other = comment(activity, "建议先学教育学，再学心理学。");
        other.findViewById(R.id.toggle_options).performClick();
        find(other, "举报").performClick();
        // The report reasons appear in a PopupWindow, which is outside the activity's view tree,
        // so the test waits for the application's latest popup and searches its content view.
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        ((View) find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "广告").getParent()).performClick();
        waitUntil(() -> "举报成功".equals(toast()));
        JsonArray reports = reported().getAsJsonArray("reports");
        // Only the last report is read, so entries left by earlier reports do not affect the
        // comparison.
        JsonObject last = reports.get(reports.size() - 1).getAsJsonObject();
        assertEquals("1", last.get("comment_id").getAsString());
        assertEquals("1", last.get("report_type").getAsString());
    }

    @Test
    public void recordedLessonOfALiveNoticePlaysWithItsPage() {
        signIn();
        // This combination of flag, type and id extras is what must route MainActivity straight to
        // playback of chapter 1023.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("flag", true).putExtra("type", 2).putExtra("id", 1023);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        Intent[] next = new Intent[1];
        // The playback screen is started asynchronously, so its intent is captured inside the
        // wait.
        waitUntil(() -> (next[0] = started(main, VideoPlaybackActivity.class)) != null);
        VideoPlaybackActivity playback = Robolectric.buildActivity(VideoPlaybackActivity.class, next[0]).setup().get();
        String url = shadowOf((WebView) playback.findViewById(R.id.content)).getLastLoadedUrl();
        // Only a substring is checked, so the host and any later query parameters are not
        // constrained.
        assertTrue(url, url.contains("live/chapter_detail?id=1023"));
    }
}
