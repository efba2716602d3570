/*
 * Lets the user change their password with three fields: old, new and confirmation. The submit
 * click handler in addListener checks the input locally and only then calls submit, which posts
 * both passwords to the reset-password endpoint. That handler stores the new password in the
 * newPassword field, and submit reads it from there, so submit depends on the click step having
 * run first. PasswordChangeCallback receives this activity and handles the reply.
 */
package com.brinetor.iloveteacher.biz.userInfo.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.app.BaseActivity;
import com.brinetor.iloveteacher.biz.userInfo.bean.ResetPassword_Bean;
import com.brinetor.iloveteacher.common.utils.StatusBarUtil;
import com.brinetor.iloveteacher.net.api.ApiUrls;
import com.brinetor.base.http.HttpRequest;
import com.umeng.analytics.MobclickAgent;

public class ChangePassword extends BaseActivity {
    
    EditText oldPasswordInput;
    EditText newPasswordInput;
    EditText confirmPasswordInput;
    
    private Button submitButton;
    
    private ImageView backButton;
    private TextView titleText;
    
    /**
     * Written by the submit click handler before submit() runs. submit() reads this value, not the
     * text field.
     */
    String newPassword;
    
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ChangePassword");
    }
    
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ChangePassword");
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setview();
        }
        initView();
        initData();
        addListener();
    }
    
    @Override
    public void setview() {
        LinearLayout title = (LinearLayout) findViewById(R.id.ll_title);
        title.setPadding(0,StatusBarUtil.getStatusBarHeight(this),0,0);
    }
    
    @Override
    public void initView() {
        oldPasswordInput = (EditText) findViewById(R.id.et_old_pwd);
        newPasswordInput = (EditText) findViewById(R.id.et_new_pwd);
        confirmPasswordInput = (EditText) findViewById(R.id.et_confirm_pwd);
        
        submitButton = (Button) findViewById(R.id.btn_save_change);
        
        titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText("修改密码");
        
        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
    
    @Override
    public void initData() {
        
    }
    
    @Override
    public void addListener() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                newPassword = String.valueOf(newPasswordInput.getText());
                String confirmPassword = String.valueOf(confirmPasswordInput.getText());
                // The match is checked before the length. For example, "abc123" against "abc124"
                // shows the mismatch toast and clears only the confirmation field. "abc12" typed
                // twice passes the match but fails the length check.
                if (confirmPassword.equals(newPassword)) {
                    // At least 6 characters are required, so "abc123" passes and "abc12" shows the
                    // length toast with both fields kept.
                    if (newPassword.length() < 6) {
                        Toast.makeText(ChangePassword.this, "密码长度不能少于6位哦~", Toast.LENGTH_SHORT).show();
                    } else {
                        submit();
                    }
                } else {
                    Toast.makeText(ChangePassword.this, "两次输入的密码不一样，请重新输入!", Toast.LENGTH_SHORT).show();
                    confirmPasswordInput.setText("");
                }
            }
        });
    }
    
    public void submit() {
        // The old password is not checked locally and is sent as typed, even when empty.
        String oldPassword = String.valueOf(oldPasswordInput.getText());
        String url = ApiUrls.resetPasswordUrl;
        // The new password is sent under "newpassword" and the old one under "oldpassword".
        String[][] args = {
            {"newpassword", newPassword},
            {"oldpassword", oldPassword}
        };
        // The post uses the application context, and the reply is parsed into ResetPassword_Bean.
        new HttpRequest(url).post(getApplication(), ResetPassword_Bean.class, args, new PasswordChangeCallback(this));
    }
}
