/*
 * Edits the user's nickname. onCreate reads the current name from the launching intent's username
 * extra before initView, because initView prefills the input with it unless it equals the
 * placeholder text. A TextWatcher strips every disallowed character as the user types. The submit
 * button sends the remaining text in a PUT; on code 200 it stores the name in preferences and
 * closes the screen. The button is disabled and greyed while the request is pending and restored
 * in both callbacks, using the drawables that initData loads into buttonStyles.
 */
package com.brinetor.iloveteacher.userInfo.activity;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.app.BaseActivity;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.base.model.username_bean;
import com.brinetor.base.utils.PrefsHelper;
import com.brinetor.base.utils.ToastUtils;
import com.brinetor.iloveteacher.R;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * @ 功 能：修改用户昵称
 */

public class ChangeNickname extends BaseActivity {


    private TextView titleView;
    private ImageView backButton;

    private EditText nicknameInput;
    private Button submitButton;

    /**
     * The nickname passed in by the caller. onCreate reads it, and it must be set before initView
     * runs.
     */
    private String oldNickname;

    private int reserved;
    /**
     * Two themed drawable resources: index 0 is the enabled green button and index 1 the disabled
     * look. They are filled in initData and read only during a submit.
     */
    private TypedArray buttonStyles;

    @Override
    public void addListener() {

    }

    /**
     * Keeps the input limited to allowed characters by rewriting the field whenever filtering
     * changes its text.
     */
    class NicknameWatcher implements TextWatcher {

        private EditText editText;

        public NicknameWatcher(EditText etext) {
            this.editText = etext;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Reads the whole current text from the view rather than only the changed span, so
            // pasted text is filtered as a whole.
            String her = editText.getText().toString();
            String res = filterNickname(her);
            // The field is rewritten only when filtering removed something. setText fires this
            // watcher again, but on that second pass the text is already clean, so the re-entry
            // stops after one round. For example, "ab!" becomes "ab", then setText("ab")
            // re-enters, finds no change and returns.
            if (!her.equals(res)) {
                editText.setText(res);
                // Puts the cursor after the last character of the filtered text.
                editText.setSelection(res.length());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * Removes every character outside ASCII letters, digits and the basic CJK ideograph block, so
     * "Tom_1 老师!" becomes "Tom1老师". The pattern is compiled again on every call.
     */
    public static String filterNickname(String str) throws PatternSyntaxException {
        // 只允许字母、数字和汉字
        String regEx = "[^a-zA-Z0-9\u4E00-\u9FA5]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }

    public void submitNickname() {
        submitButton.setEnabled(false);
        // Index 1 gives the disabled style; the colour resource is the fallback if the theme lacks
        // that attribute.
        submitButton.setBackgroundResource(buttonStyles.getResourceId(1, R.color.color_line));
        String restUrl = ApiEndpoints.usernameUrl;
        final String nickname = nicknameInput.getText().toString();
        // A one-row table of name/value pairs that sends the input text under the key username.
        String[][] params = new String[1][2];
        params[0][0] = "username";
        params[0][1] = nickname;

        HttpRequest httpRequest = new HttpRequest(restUrl);
        httpRequest.put(ChangeNickname.this, username_bean.class, params, new ResultCallback<username_bean>() {

            @Override
            public void callback(username_bean gson) {
                // 请求完成，恢复提交按钮
                submitButton.setEnabled(true);
                submitButton.setBackgroundResource(buttonStyles.getResourceId(0, R.drawable.button_green));
                int state = gson.code;
                if (state == 200) {
                    ToastUtils.showToastMessage(ChangeNickname.this, "用户名修改成功！");
                    // The new name is saved locally only after the server accepted it, so code
                    // that reads this preference sees the confirmed value.
                    PrefsHelper.putString2(ChangeNickname.this, "username", nickname);
                    ChangeNickname.this.finish();
                } else {
                    ToastUtils.showToastMessage(ChangeNickname.this, "修改失败啦~");
                }
            }

            @Override
            public void onError(Exception e) {
                // On failure the button is re-enabled so the user can retry; no message is shown.
                submitButton.setEnabled(true);
                submitButton.setBackgroundResource(buttonStyles.getResourceId(0, R.drawable.button_green));
                e.printStackTrace();
            }
        });
    }

    @Override
    public void initData() {
        buttonStyles = obtainStyledAttributes(new int[]{R.attr.drawable_button_green, R.attr.bg_disable_button});
    }

    @Override
    public void initView() {
        titleView = (TextView) findViewById(R.id.txt_actionbar_main_title);
        titleView.setText("修改昵称");

        backButton = (ImageView) findViewById(R.id.img_actionbar_main_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangeNickname.this.finish();
            }
        });

        nicknameInput = (EditText) findViewById(R.id.et_newnickname);
        // The placeholder text shown to users without a nickname is not copied into the field,
        // which leaves it empty.
        if (!oldNickname.equals("请设置昵称"))
            nicknameInput.setText(oldNickname);
        EditText editText = nicknameInput;
        NicknameWatcher nicknameWatcher = new NicknameWatcher(editText);
        editText.addTextChangedListener(nicknameWatcher);
        Editable etext = nicknameInput.getText();
        // Places the cursor after the prefilled name.
        Selection.setSelection(etext, etext.length());
        submitButton = (Button) findViewById(R.id.bt_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field means either nothing was typed or everything typed was filtered
                // away; in either case no request is sent.
                if (nicknameInput.getText().toString().equals(""))
                    ToastUtils.showMessage(ChangeNickname.this, "用户名只能由数字汉字字母组成");
                else
                    submitNickname();
            }
        });
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_changenickname);
        oldNickname = this.getIntent().getStringExtra("username");
        initView();
        initData();
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ChangeNickname");
    }

    /**
     * Page start and end are paired in onResume and onPause, so the analytics page time covers
     * only the period when the screen is visible.
     */
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ChangeNickname");
    }

}
