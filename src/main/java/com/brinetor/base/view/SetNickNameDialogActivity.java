/*
 * Lets the user set a nickname in a window sized to its content. As the user types, a text watcher
 * strips every character that is not an ASCII letter, digit or CJK ideograph, so the field only
 * ever holds the filtered form. The submit button rejects an empty field and otherwise posts the
 * value as "username". A reply with code 200 stores the nickname in preferences under "username",
 * returns result code 200 to the caller and closes the window. Any other reply, or a network
 * error, re-enables the button.
 */
package com.brinetor.base.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinetor.base.R;
import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.base.model.username_bean;
import com.brinetor.base.utils.PrefsHelper;
import com.brinetor.base.utils.ToastUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class SetNickNameDialogActivity extends Activity {

    private EditText nickNameInput;
    private ImageView closeButton;
    private TextView submitButton;
    /**
     * Set to this activity in onCreate before any listener is bound; the request callbacks use it
     * for colours, preferences and toasts.
     */
    private Context context;

    /**
     * Removes every character outside a-z, A-Z, 0-9 and U+4E00..U+9FA5, then trims the result; for
     * example "ab c_1中!" becomes "abc1中". The pattern is compiled again on every call.
     */
    public static String filterNickName(String content) throws PatternSyntaxException {
        String regEx = "[^a-zA-Z0-9\u4E00-\u9FA5]"; // 保留数字、字母和汉字。
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(content);
        String s = m.replaceAll("").trim();
        return s;
    }

    private void bindListeners() {
        this.nickNameInput.addTextChangedListener(new NickNameWatcher(nickNameInput));
        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        this.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String nickName = nickNameInput.getText().toString();
                // Checking for the empty string is enough, because the watcher has already removed
                // spaces and all other disallowed characters, so a field typed as "   " arrives
                // here as "".
                if (nickName.equals("")) {
                    ToastUtils.showMessage(context, "昵称不能为空");
                    return;
                }
                submitNickName();
            }
        });
    }

    private void findViews() {
        this.closeButton = (ImageView) this.findViewById(R.id.iv_close);
        this.nickNameInput = (EditText) this.findViewById(R.id.et_setnickname);
        this.submitButton = (TextView) this.findViewById(R.id.tv_submit);
    }

    public void submitNickName() {
        // Disabling and greying the button blocks a second request while one is in flight; a
        // rejected reply or onError restores it.
        submitButton.setEnabled(false);
        submitButton.setBackgroundColor(context.getResources().getColor(R.color.color_line));
        String url = ApiEndpoints.usernameUrl;
        // Declared final so the callback stores exactly the text that was sent, even if the field
        // is edited while the request is pending.
        final String nickName = nickNameInput.getText().toString();
        HttpRequest request = new HttpRequest(url);
        String[][] params = new String[1][2];
        params[0][0] = "username";
        params[0][1] = nickName;
        request.post(this, username_bean.class, params, new ResultCallback<username_bean>() {
            @Override
            public void callback(username_bean result) {
                if (result.code == 200) {
                    PrefsHelper.saveString(context, "username", nickName);
                    Intent intent = new Intent();
                    // The caller receives result code 200 rather than RESULT_OK (-1), so a caller
                    // comparing against RESULT_OK will not see a match.
                    setResult(200, intent);
                    finish();
                } else {
                    submitButton.setEnabled(true);
                    submitButton.setBackgroundColor(context.getResources().getColor(R.color.theme));
                    // The server's msg is shown as-is and the dialog stays open for another
                    // attempt.
                    ToastUtils.showToastMessage(context, result.msg);
                }
            }
            @Override
            public void onError(Exception e) {
                submitButton.setEnabled(true);
                submitButton.setBackgroundColor(context.getResources().getColor(R.color.theme));
                e.printStackTrace();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        // Removing the decor padding and setting both dimensions to WRAP_CONTENT makes the window
        // exactly as large as the inflated layout.
        window.getDecorView().setPadding(0,0,0,0);
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wlp);

        this.context = this;
        this.setContentView(R.layout.setnickname_dialog_layout);
        // findViews must run after setContentView, and bindListeners after findViews, because each
        // step uses the views produced by the one before it.
        findViews();
        bindListeners();
    }

    class NickNameWatcher implements TextWatcher {
        private EditText editText;

        public NickNameWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Reads the whole field rather than only the changed range, so pasted text is filtered
            // the same way as typed text.
            String text = editText.getText().toString();
            String filtered = filterNickName(text);
            if (!text.equals(filtered)) {
                // setText fires this watcher again, but by then the text already equals its
                // filtered form, so the nested call changes nothing and the recursion stops after
                // one level.
                editText.setText(filtered);
                // Moves the cursor to the end, because replacing the text does not keep the old
                // cursor position; for example, typing "!" after "ab" leaves "ab" with the cursor
                // at 2.
                editText.setSelection(filtered.length());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}
