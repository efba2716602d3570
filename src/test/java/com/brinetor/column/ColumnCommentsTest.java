/*
 * Writes a comment on class 102, likes and replies to comment 3, and reads the My Comments pages.
 * classComments waits for the class to load, then tells the page's WebViewClient that loading
 * finished, because Robolectric's WebView loads nothing, and only then waits for the comment
 * list's adapter. Screens are chained by hand: the intent a screen started is used to open the
 * next one, and a finished screen's result code and intent are handed back with receiveResult.
 * Counts are checked again on a freshly opened screen, so they come from the backend and not from
 * the screen that changed them.
 */
package com.brinetor.column;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brinetor.column.model.CommentItemModel;
import com.brinetor.column.ui.acitvity.CommentDetailsActivity;
import com.brinetor.column.ui.acitvity.MyCommentActivity;
import com.brinetor.column.ui.acitvity.SectionsDetailActivity;
import com.brinetor.column.ui.acitvity.WriteCommentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Comments on a class, replies and likes, and the user's own comments and replies. */
public class ColumnCommentsTest extends ColumnTestSupport {

    private static RecyclerView classComments(SectionsDetailActivity section) {
        waitFor("the class", () -> text(section, R.id.txt_sections_detail_title).length() > 0);
        WebView page = section.findViewById(R.id.webview_content);
        // Passes the URL the WebView was last asked to load, as if that page had just finished.
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        RecyclerView comments = section.findViewById(R.id.recycler_comment);
        // The adapter is set once the comments have arrived, even when the list is empty.
        waitFor("the comments", () -> comments.getAdapter() != null);
        return comments;
    }

    @Test
    public void writeACommentOnAClass() {
        SectionsDetailActivity section = open(SectionsDetailActivity.class, new Intent().putExtra("class_id", 102));
        // Class 102 is expected to start with no comments; the screen opened again below then
        // expects exactly one.
        assertEquals(0, classComments(section).getAdapter().getItemCount());
        click(section, R.id.tv_write_comment);
        Intent toWrite = started();
        // The write screen is told the class through the same class_id extra.
        assertEquals(102, toWrite.getIntExtra("class_id", 0));

        WriteCommentActivity write = open(WriteCommentActivity.class, toWrite);
        ((EditText) write.findViewById(R.id.edit_write)).setText("第二讲的思路很清晰");
        click(write, R.id.tv_submit);
        // The write screen finishes itself once the comment is posted, so isFinishing marks the
        // end of the request.
        waitFor("the comment to be posted", write::isFinishing);
        // It returns 200 as its result code, with the posted comment as a Serializable extra.
        assertEquals(200, shadowOf(write).getResultCode());
        CommentItemModel posted = (CommentItemModel) shadowOf(write).getResultIntent().getSerializableExtra("comment");
        assertEquals("第二讲的思路很清晰", posted.content);

        SectionsDetailActivity again = open(SectionsDetailActivity.class, new Intent().putExtra("class_id", 102));
        assertEquals(1, classComments(again).getAdapter().getItemCount());
    }

    @Test
    public void repliesOfACommentLikingOneAndReplying() {
        CommentDetailsActivity details = open(CommentDetailsActivity.class,
                new Intent().putExtra("comment_id", "3").putExtra("from", "class"));
        RecyclerView replies = details.findViewById(R.id.recycler_commentdetail);
        // getChildCount counts rows that have been laid out, so the single reply row is really on
        // screen before it is read.
        waitFor("the replies", () -> replies.getAdapter() != null && replies.getChildCount() == 1);
        assertEquals("教育的本质这一讲可以再讲细一点吗？", text(details, R.id.tv_content));
        // The reply starts with 1 like; tapping the icon should raise it to 2.
        assertEquals("1", ((TextView) replies.getChildAt(0).findViewById(R.id.tv_comment_number)).getText().toString());
        replies.getChildAt(0).findViewById(R.id.iv_good).performClick();
        waitFor("the like", () -> "2".equals(((TextView) replies.getChildAt(0)
                .findViewById(R.id.tv_comment_number)).getText().toString()));

        click(details, R.id.tv_write_comments);
        Intent toReply = started();
        WriteCommentActivity write = open(WriteCommentActivity.class, toReply);
        ((EditText) write.findViewById(R.id.edit_write)).setText("谢谢，期待下一讲");
        click(write, R.id.tv_submit);
        waitFor("the reply to be posted", write::isFinishing);
        // Robolectric does not pass a finished screen's result back by itself, so the reply's
        // result is handed to the details screen by hand; its title then counts 2 replies, the
        // seeded one and the new one.
        shadowOf(details).receiveResult(toReply, shadowOf(write).getResultCode(), shadowOf(write).getResultIntent());
        assertEquals("2条回复", text(details, R.id.txt_actionbar_main_title));
        CommentDetailsActivity again = open(CommentDetailsActivity.class,
                new Intent().putExtra("comment_id", "3").putExtra("from", "class"));
        RecyclerView stored = again.findViewById(R.id.recycler_commentdetail);
        // Reopened so that both replies are read from the backend.
        waitFor("the stored reply", () -> stored.getAdapter() != null && stored.getAdapter().getItemCount() == 2);
    }

    @Test
    public void tappingReplyBeforeTheCommentHasLoaded() {
        // Only created, not started, so the reply button is tapped before the comment can have
        // loaded.
        ActivityController<CommentDetailsActivity> screen = Robolectric.buildActivity(CommentDetailsActivity.class,
                new Intent().putExtra("comment_id", "3").putExtra("from", "class")).create();
        click(screen.get(), R.id.tv_write_comments);
        // The rest of the lifecycle runs afterwards; the comment must still load after that early
        // tap.
        CommentDetailsActivity details = screen.start().resume().visible().get();
        waitFor("the comment", () -> text(details, R.id.tv_content).equals("教育的本质这一讲可以再讲细一点吗？"));
    }

    @Test
    public void myCommentsAndTheRepliesToThem() {
        MyCommentActivity mine = open(MyCommentActivity.class, new Intent());
        RecyclerView comments = mine.findViewById(R.id.recycler_mycomment);
        waitFor("my comments", () -> comments.getAdapter() != null);
        // the seed's three comments and replies of user 10001 (more when another test wrote one), then the footer
        assertTrue(comments.getAdapter().getItemCount() >= 3 + 1);
        // The replies list is reached by moving to the second page, which can be null until then,
        // hence the null check below.
        mine.<androidx.viewpager.widget.ViewPager>findViewById(R.id.viewpager_mycomment).setCurrentItem(1);
        RecyclerView replies = mine.findViewById(R.id.recycler_myrepaly);
        waitFor("the replies to me", () -> replies != null && replies.getAdapter() != null);
        // One reply plus the footer row.
        assertEquals(1 + 1, replies.getAdapter().getItemCount());
    }
}
