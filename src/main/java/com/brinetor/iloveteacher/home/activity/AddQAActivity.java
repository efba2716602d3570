/*
 * Lets the user write a comment on an article, or a reply to an existing comment, and submits it
 * through CommentApi.addComment. onCreate runs initView, initData and addListener in that order.
 * initData restores a saved draft keyed by article and parent comment. The text watcher caps input
 * at 2000 characters and saves the draft on every change. Submitting first requires a stored
 * nickname; if there is none, the nickname dialog is opened and submission resumes in
 * onActivityResult. On success the new comment goes back to the caller.
 */
package com.brinetor.iloveteacher.home.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinetor.base.app.BaseActivity;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.utils.PrefsHelper;
import com.brinetor.base.utils.StringUtils;
import com.brinetor.base.utils.ToastUtils;
import com.brinetor.base.utils.UserInfo;
import com.brinetor.base.view.SetNickNameDialogActivity;
import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.home.comment.CommentApi;
import com.brinetor.iloveteacher.home.model.AddComment;
import com.brinetor.iloveteacher.home.model.SituationCommentItem;

public class AddQAActivity extends BaseActivity {

    private TextView titleText;
    private EditText contentEdit;
    private TextView contentCounter;
    private Button submitButton;
    private CharSequence currentText;
    private UserInfo draftStore;
    private String draftKey;
    /**
     * Shows the live character count and keeps the text at or below 2000 characters. currentText
     * is captured in beforeTextChanged and read again in afterTextChanged.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            currentText = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            int editStart = contentEdit.getSelectionStart();
            int editEnd = contentEdit.getSelectionEnd();
            contentCounter.setText(currentText.length() + "");
            // Over the limit, the character just before the cursor is removed and the cursor is
            // set back one place. For example, typing the 2001st character at the end gives
            // editStart = editEnd = 2001, so range [2000, 2001) is deleted. The editStart > 0
            // guard keeps the delete range from going negative.
            if (currentText.length() > 2000 && editStart > 0) {
                s.delete(editStart - 1, editEnd);
                contentEdit.setText(s);
                contentEdit.setSelection(Math.min(editStart - 1, contentEdit.length()));
            }
            // draftStore is null until initData runs, so this null check guards any text change
            // that arrives before then.
            if (null != draftStore)
                draftStore.putString(draftKey, contentEdit.getText().toString());
        }
    };


    /**
     * parentCommentId stays "" for a top-level comment and holds the replied-to comment's id for a
     * reply.
     */
    private String articleId = "";
    private String parentCommentId = "";
    private String content = "";

    /**
     * The submit button is disabled before this call, and both callbacks enable it again. Only
     * code 200 counts as success: the draft is cleared, the created comment is returned under
     * "result" with result code 0, and the screen closes. Any other code shows the server's msg.
     */
    private void submitComment() {
        CommentApi.addComment(this, articleId, parentCommentId, content, new ResultCallback<AddComment>() {
            @Override
            public void callback(AddComment addComment) {
                submitButton.setEnabled(true);
                if(addComment.code==200){
                    ToastUtils.show(AddQAActivity.this, "评论成功");
                    draftStore.putString(draftKey, "");
                    Intent intent = new Intent();
                    Bundle extras = new Bundle();
                    extras.putSerializable("result", addComment.data);
                    intent.putExtras(extras);
                    AddQAActivity.this.setResult(0, intent);
                    AddQAActivity.this.finish();
                }else{
                    ToastUtils.show(AddQAActivity.this, addComment.msg);
                }
            }

            @Override
            public void onError(Exception e) {
                submitButton.setEnabled(true);
                e.printStackTrace();
                ToastUtils.show(AddQAActivity.this, "评论失败");
            }
        });

    }

    /**
     * The "commentItem" extra is optional. If it is null, the screen posts a top-level comment
     * instead of a reply.
     */
    public static Intent newIntent(Context context, String article_id, SituationCommentItem data) {
        Intent intent = new Intent(context, AddQAActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("commentItem", data);
        bundle.putString("article_id", article_id);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    public void addListener() {
        contentEdit.addTextChangedListener(textWatcher);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: blank or whitespace-only text, then length over 2000, then
                // whether a "username" is stored in prefs. Without a nickname, the dialog is
                // started with request code 300 instead of submitting.
                String oldname = PrefsHelper.getString(AddQAActivity.this,
                        "username", "");
                content = contentEdit.getText().toString();
                if (content.equals("") || content.trim().equals("")) {
                    ToastUtils.show(AddQAActivity.this, "请输入评论内容");
                    return;
                }
                if (content.length() > 2000) {
                    ToastUtils.show(AddQAActivity.this, "您输入的字数已超出限制");
                    return;
                }
                if ("".equals(oldname)) {
                    Intent intent = new Intent(AddQAActivity.this, SetNickNameDialogActivity.class);
                    startActivityForResult(intent, 300);
                } else {
                    submitButton.setEnabled(false);
                    submitButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_shape_classdetail_greey));
                    submitComment();
                }
            }
        });
    }

    @Override
    public void initData() {
        Intent intent=getIntent();
        articleId=intent.getStringExtra("article_id");
        SituationCommentItem item = null;
        try {
            item = (SituationCommentItem) intent.getSerializableExtra("commentItem");
        }catch (Exception e){
            e.printStackTrace();
        }
        // A non-null item turns the screen into reply mode: the parent id is set, and the title
        // and hint change to name the replied-to user.
        if(item!=null){
            parentCommentId=item.id;
            titleText.setText("回复");
            contentEdit.setHint("回复"+item.created_nickname);
        }
        // Each article and parent comment gets its own draft, e.g. article "42" with no parent
        // gives key "42-".
        draftKey=articleId+"-"+parentCommentId;
        draftStore = UserInfo.getInstance();
        String contentDraft = draftStore.getString(draftKey);
        if (!StringUtils.isEmpty(contentDraft))
            contentEdit.setText(contentDraft);
    }

    @Override
    public void initView() {
        titleText = (TextView) findViewById(R.id.txt_actionbar_main_title);
        titleText.setText("评论");
        ((ImageView)findViewById(R.id.img_actionbar_main_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        contentEdit = (EditText) findViewById(R.id.edit);
        contentCounter = (TextView) findViewById(R.id.content_number);
        submitButton = (Button) findViewById(R.id.submit);
    }

    /**
     * Any non-null result from request 300 (the nickname dialog) continues the submission;
     * resultCode is not checked.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            if (requestCode == 300) {
                submitButton.setEnabled(false);
                submitButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_shape_classdetail_greey));
                submitComment();
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_qa);
        // initView must come first because initData writes into the views it finds. The watcher is
        // added after initData, so restoring the draft with setText does not run it.
        initView();
        initData();
        addListener();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back key event closes the screen. Repeated events from a held key go to
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }
}
