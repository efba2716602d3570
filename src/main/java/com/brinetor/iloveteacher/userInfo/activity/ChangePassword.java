/*
 * Changes the password using the old password plus a new one typed twice. onCreate runs initView,
 * initData and addListener in order. The click handler checks that the two new entries match and
 * have at least 6 characters, and stores the new password in a field that postdata then reads.
 * postdata sends both passwords in a PUT and keeps the submit button disabled until a reply
 * arrives. It closes the screen on code 200 and clears all three fields on code 201.
 */
package com.brinetor.iloveteacher.userInfo.activity;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.app.BaseActivity;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.base.utils.ToastUtils;
import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.userInfo.bean.ResetPassword_Bean;
import com.umeng.analytics.MobclickAgent;

/**
 * @ 功 能：修改密码
 */

public class ChangePassword extends BaseActivity {
    private EditText oldPasswordInput;
    private EditText newPasswordInput;
    private EditText confirmPasswordInput;
    private Button submitButton;
    private ImageView backButton;
    private TextView titleView;

    private TypedArray buttonStyles;

    /**
     * Set by the click handler just before postdata runs; postdata reads this field instead of
     * reading the input again.
     */
    private String newPassword;

    @Override
    public void addListener() {
        this.submitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                newPassword = String.valueOf(newPasswordInput.getText());
                String confirmPassword = String.valueOf(confirmPasswordInput.getText());
                // The match check runs first, so a mismatch clears only the confirmation field,
                // and the length rule is checked only once both entries agree.
                if (!confirmPassword.equals(newPassword)) {
                    ToastUtils.showToastMessage(ChangePassword.this, "两次输入的密码不一样，请重新输入！");
                    confirmPasswordInput.setText("");
                } else if (newPassword.length() < 6) {
                    ToastUtils.showToastMessage(ChangePassword.this, "密码长度不能少于6位哦~");
                } else {
                    postdata();
                }
            }
        });
    }

    @Override
    public void initData() {
        buttonStyles = obtainStyledAttributes(new int[]{R.attr.drawable_button_green, R.attr.bg_disable_button});
    }

    @Override
    public void initView() {
        oldPasswordInput = (EditText) findViewById(R.id.et_oldpassword);
        newPasswordInput = (EditText) findViewById(R.id.et_newpassword);
        confirmPasswordInput = (EditText) findViewById(R.id.et_newpasswordsecond);
        submitButton = (Button) findViewById(R.id.bt_submit);

        titleView = (TextView) findViewById(R.id.txt_actionbar_main_title);
        titleView.setText("修改密码");

        backButton = (ImageView) findViewById(R.id.img_actionbar_main_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangePassword.this.finish();
            }
        });

    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_changepassword);
        initView();
        initData();
        addListener();
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ChangePassword");
    }

    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ChangePassword");
    }

    public void postdata() {
        submitButton.setEnabled(false);
        // Applies the disabled look from the theme attribute at index 1, with the colour as a
        // fallback if that attribute is missing.
        submitButton.setBackgroundResource(buttonStyles.getResourceId(1, R.color.color_line));
        String oldPassword = String.valueOf(oldPasswordInput.getText());
        String restUrl = ApiEndpoints.resetUrl;
        // Two name/value rows: the new password first, then the old one.
        String[][] params = new String[2][2];
        params[0][0] = "newpassword";
        params[0][1] = newPassword;
        params[1][0] = "oldpassword";
        params[1][1] = oldPassword;

        HttpRequest httpRequest = new HttpRequest(restUrl);
        // The request is given the application context rather than the activity.
        httpRequest.put(this.getApplication(), ResetPassword_Bean.class, params, new ResultCallback<ResetPassword_Bean>() {
            public void callback(ResetPassword_Bean gson) {
                submitButton.setEnabled(true);
                submitButton.setBackgroundResource(buttonStyles.getResourceId(0, R.drawable.button_green));
                int state = gson.code;
                // Code 201 is the rejection case: all three fields are cleared so the user starts
                // over. Codes other than 200 and 201 only re-enable the button.
                if (state == 201) {
                    ToastUtils.showToastMessage(ChangePassword.this, "重置密码失败！");
                    oldPasswordInput.setText("");
                    confirmPasswordInput.setText("");
                    newPasswordInput.setText("");
                } else if (state == 200) {
                    ToastUtils.showToastMessage(ChangePassword.this, "重置密码成功！");
                    ChangePassword.this.finish();
                }
            }

            public void onError(Exception e) {
                e.printStackTrace();
                // No toast is shown on a network failure; only the button is restored.
                submitButton.setEnabled(true);
                submitButton.setBackgroundResource(buttonStyles.getResourceId(0, R.drawable.button_green));
            }
        });
    }
}
