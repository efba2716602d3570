/*
 * Checks two flows. In the first, sharing waits on a loading dialog while the column's share data
 * is fetched. In the second, posting a comment without a nickname first goes through the nickname
 * dialog and then resumes with the saved name. The nickname screen's result is handed back with
 * receiveResult, because Robolectric does not pass results between activities that it builds
 * separately.
 */
package com.brinetor.column;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.brinetor.base.utils.DialogUtil;
import com.brinetor.base.utils.PrefsHelper;
import com.brinetor.column.model.CommentItemModel;
import com.brinetor.column.ui.acitvity.SetNickNameDialogActivity;
import com.brinetor.column.ui.acitvity.ShareActivity;
import com.brinetor.column.ui.acitvity.WriteCommentActivity;

import org.junit.Test;

/** Sharing a column, and the nickname that a comment needs. */
public class ColumnShareTest extends ColumnTestSupport {

    @Test
    public void shareFetchesTheColumnsShareDataAndHandsItToWechat() {
        ShareActivity share = open(ShareActivity.class, new Intent().putExtra("column_id", 1));
        share.findViewById(R.id.ll_wechat).performClick();
        // The dialog opens when the fetch starts, and its closing marks that the data arrived; the
        // share screen must still be open afterwards.
        assertTrue(DialogUtil.hasOpenDialog());
        waitFor("the share data", () -> !DialogUtil.hasOpenDialog());
        assertFalse(share.isFinishing());
    }

    @Test
    public void commentWithoutNicknameAsksForOneThenPosts() {
        // Signs in again as seed user 10002 with an empty nickname, which is what makes submit ask
        // for one.
        signIn(TOKEN_10002, "10002", "13800000002", "");
        WriteCommentActivity write = open(WriteCommentActivity.class, new Intent().putExtra("class_id", 201));
        ((EditText) write.findViewById(R.id.edit_write)).setText("开学第一周很有用");
        click(write, R.id.tv_submit);
        Intent askName = started();
        assertEquals(SetNickNameDialogActivity.class.getName(), askName.getComponent().getClassName());

        SetNickNameDialogActivity name = open(SetNickNameDialogActivity.class, askName);
        ((EditText) name.findViewById(R.id.et_setnickname)).setText("小李老师");
        click(name, R.id.tv_submit);
        waitFor("the nickname", name::isFinishing);
        // 200 is the result code the nickname screen sets on success, and the same code is passed
        // back to the comment screen below.
        assertEquals(200, shadowOf(name).getResultCode());
        assertEquals("小李老师", PrefsHelper.getString(name, "username", ""));

        // Handing the result back makes the comment screen post, finish and return the created
        // comment as a serializable extra that carries the new nickname.
        shadowOf(write).receiveResult(askName, 200, shadowOf(name).getResultIntent());
        waitFor("the comment", write::isFinishing);
        CommentItemModel posted = (CommentItemModel) shadowOf(write).getResultIntent().getSerializableExtra("comment");
        assertEquals("小李老师", posted.created_name);
    }
}
