/*
 * Entry screen for logging in with an SMS code. A watcher tracks the phone field, and the get-code
 * button asks the API to send a code with type "2". On code 200 it opens SubmitPhoneCodeActivity
 * with the phone and type 2; on 201 it shows the server message. A link opens the password
 * LoginActivity instead.
 */
package com.brinetor.base.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.brinetor.base.R;
import com.brinetor.base.app.BaseActivity;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.model.SmsResponse;
import com.brinetor.base.utils.ApiRequestUtils;
import com.brinetor.base.utils.ToastUtils;

public class LoginWithCodeActivity extends BaseActivity implements View.OnClickListener {

    private EditText phoneEdit;
    private View clearPhoneView;
    private View getCodeButton;
    private View loginWithPwdView;
    /**
     * Trimmed phone number, kept current by phoneWatcher; requestSmsCode reads this rather than
     * the EditText.
     */
    private String phone = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_with_code);
        initView();
        initData();
        addListener();
    }

    TextWatcher phoneWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            phone = s.toString().trim();
            // Activated only restyles the button, which stays clickable, so requestSmsCode repeats
            // the check.
            if (ApiRequestUtils.isValidMobile(phone)) {
                getCodeButton.setActivated(true);
            } else {
                getCodeButton.setActivated(false);
            }
            // The clear icon shows while the trimmed text is non-empty.
            if (phone.length() > 0) {
                clearPhoneView.setVisibility(View.VISIBLE);
            } else {
                clearPhoneView.setVisibility(View.GONE);
            }
        }
    };

    private void requestSmsCode() {
        if (!ApiRequestUtils.isValidMobile(phone)) {
            ToastUtils.showMessage(this, "请输入正确的手机号");
            return;
        }
        // The "2" sent here pairs with the type extra 2 below; RegisterActivity uses 1 for both.
        ApiRequestUtils.sendSms(this, phone, "2", new ResultCallback<SmsResponse>() {
            @Override
            public void callback(SmsResponse smsResponse) {
                int resultCode = smsResponse.getCode();
                switch (resultCode) {
                    case 200:
                        // Only code 200 moves the flow on, carrying the same trimmed phone that
                        // was sent.
                        Intent intent = new Intent(LoginWithCodeActivity.this, SubmitPhoneCodeActivity.class);
                        intent.putExtra("phone", phone);
                        intent.putExtra("type", 2);
                        startActivity(intent);
                        break;
                    case 201:
                        ToastUtils.showMessage(LoginWithCodeActivity.this, smsResponse.getData().getMessage());
                        break;
                    // Codes other than 200 and 201 are ignored without feedback.
                    default:
                        break;
                }
            }

            @Override
            public void onError(Exception e) {
                // A request error only shows a toast, so the user stays here and can retry.
                ToastUtils.showMessage(LoginWithCodeActivity.this, "获取验证码失败");
            }
        });
    }

    @Override
    public void addListener() {
        phoneEdit.addTextChangedListener(phoneWatcher);
        clearPhoneView.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        loginWithPwdView.setOnClickListener(this);
    }

    /**
     * Nothing to load; this screen keeps no saved data.
     */
    @Override
    public void initData() {
    }

    @Override
    public void initView() {
        ImageView back = (ImageView) findViewById(R.id.img_actionbar_main_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        phoneEdit = (EditText) findViewById(R.id.txt_login_username);
        clearPhoneView = findViewById(R.id.clear_phone);
        getCodeButton = findViewById(R.id.get_code);
        loginWithPwdView = findViewById(R.id.login_with_pwd);

    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.login_with_pwd) {
            // Opens password login on top of this screen without finishing it, so pressing back
            // returns here.
            startActivity(new Intent(this, LoginActivity.class));
        } else if (viewId == R.id.clear_phone) {
            phoneEdit.setText("");
        } else if (viewId == R.id.get_code) {
            requestSmsCode();
        }

    }

}
