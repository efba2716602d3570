/*
 * Runs a password reset by phone. The user requests an SMS code, which starts a 60-second
 * countdown on the code button, then submits the phone number, code and new password. onClick
 * reads all three fields on every click, so requestMobileCode sees the number as currently typed.
 * The countdown reaches the button through a Handler built in initData: messages with what 1111
 * carry the seconds left, and 0 re-enables the button. A 200 reply to the reset opens
 * UserAccountActivity, while a 201 only shows the server's message.
 */
package com.brinetor.base.view;

import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brinetor.base.R;
import com.brinetor.base.app.AppCtx;
import com.brinetor.base.app.BaseActivity;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.model.ForgetPwdResponse;
import com.brinetor.base.model.SmsResponse;
import com.brinetor.base.utils.ApiRequestUtils;
import com.brinetor.base.utils.CountdownHelper;
import com.brinetor.base.utils.DialogUtil;
import com.brinetor.base.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * - 实现重置密码流程
 */
public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backButton;
    private EditText userNameEdit;
    private EditText mobileCodeEdit;
    private TextView mobileCodeButton;
    private EditText newPwdEdit;
    private Button nextButton;

    private String mobile;
    private String mobileCode;

    /**
     * Theme colours read in initView: index 0 is txt_white and index 1 is bg_themecolor. Lookups
     * fall back to black.
     */
    private TypedArray styles;
    private CountdownHelper countdownTimer;
    private Handler handler;
    private ToastUtils toast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd);
        initView();
        initData();
        addListener();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ForgetPwdActivity");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ForgetPwdActivity");
    }

    @Override
    public void initView() {
        backButton = (ImageView) findViewById(R.id.img_forget_pwd_back);
        userNameEdit = (EditText) findViewById(R.id.txt_forget_userName);
        mobileCodeEdit = (EditText) findViewById(R.id.txt_forget_mobileCode);
        mobileCodeButton = (TextView) findViewById(R.id.btn_register_mobileCode);
        newPwdEdit = (EditText) findViewById(R.id.txt_forget_newPwd);
        nextButton = (Button) findViewById(R.id.btn_forget_next);

        styles = obtainStyledAttributes(new int[]{R.attr.txt_white, R.attr.bg_themecolor});
    }

    @Override
    public void initData() {
        // The Handler is created on the UI thread, so the messages it handles can update the code
        // button directly.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                if (msg.what == 1111) {
                    // For example, an obj of 45 shows "45S". An obj of 0 stops the timer and
                    // restores the button's enabled state and original label.
                    int secs = (Integer) msg.obj;
                    if (secs == 0) {
                        // 停止计时器
                        countdownTimer.stopAndGetSeconds();
                        mobileCodeButton.setEnabled(true);
                        mobileCodeButton.setTextColor(styles.getColor(1, Color.BLACK));
                        mobileCodeButton.setText(R.string.getMobile_code);
                    } else {
                        mobileCodeButton.setText(secs + "S");
                        mobileCodeButton.setTextColor(styles.getColor(1, Color.BLACK));
                    }
                }
            }
        };
        // CountdownHelper gets this handler, which is the only shown route back to the code
        // button.
        countdownTimer = new CountdownHelper(handler);
        // Toast
        toast = AppCtx.getInstance().getToastUtils();
    }

    @Override
    public void addListener() {
        backButton.setOnClickListener(this);
        mobileCodeButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Fields are read before the id check, so every click, including back, refreshes mobile
        // and mobileCode.
        mobile = userNameEdit.getText().toString();
        mobileCode = mobileCodeEdit.getText().toString();
        String newPwd = newPwdEdit.getText().toString();

        int id = v.getId();
        if (id == R.id.img_forget_pwd_back) {
            finish();
        } else if (id == R.id.btn_register_mobileCode) {
            requestMobileCode();
        } else if (id == R.id.btn_forget_next) {
            if (validateInputs(mobile, newPwd, mobileCode)) {
                // The loading dialog is dismissed in both callbacks. A reply code other than 200
                // or 201 shows no message but still dismisses it.
                DialogUtil.showLoadingDialog(this, "努力加载中");
                ApiRequestUtils.resetPassword(
                        this, mobile, newPwd, mobileCode,
                        new ResultCallback<ForgetPwdResponse>() {
                            @Override
                            public void callback(ForgetPwdResponse response) {
                                switch (response.getCode()) {
                                    case 200:
                                        // 提示
                                        toast.showStringCentered(response.getData().getMessage(), Toast.LENGTH_LONG);
                                        // 跳到登陆界面
                                        Intent iResetPwd = new Intent(ForgetPwdActivity.this, UserAccountActivity.class);
                                        startActivity(iResetPwd);
                                        // The new screen slides in from the right while this one
                                        // slides out to the left. This activity is not finished,
                                        // so it stays in the back stack.
                                        ForgetPwdActivity.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                                        break;
                                    case 201:
                                        toast.showStringCentered(response.getData().getMessage(), Toast.LENGTH_LONG);
                                        break;
                                }
                                DialogUtil.dismissTopDialog();
                            }

                            @Override
                            public void onError(Exception e) {
                                DialogUtil.dismissTopDialog();
                                toast.showStringCentered(getString(R.string.resetFailed), Toast.LENGTH_LONG);
                            }
                        }
                );
            }
        }
    }

    /**
     * 发送短信验证码 <br>
     * 手机号有效时，开始倒数计时并请求验证码
     */
    private void requestMobileCode() {
        // Uses the mobile value read at the top of onClick. An invalid number stops here, before
        // the button is disabled or any request is sent.
        if (!ApiRequestUtils.isValidMobile(mobile)) {
            toast.showResString(R.string.wrongMobileNumber, Toast.LENGTH_LONG);
            return;
        }

        // The button is disabled and set to "60S" before the request goes out, so the countdown
        // runs even if sending fails. Only the handler's 0 message re-enables it.
        mobileCodeButton.setEnabled(false);
        mobileCodeButton.setTextColor(styles.getColor(1, Color.BLACK));


        mobileCodeButton.setText(60 + "S");
        countdownTimer.startCountdownRaw(60);

        ApiRequestUtils.sendSms(
                this, mobile, "2",
                new ResultCallback<SmsResponse>() {
                    @Override
                    public void callback(SmsResponse response) {
                        // Only code 201 shows the server's message. A successful send shows
                        // nothing beyond the running countdown.
                        if (response.getCode() == 201) {
                            toast.showStringCentered(response.getData().getMessage(), Toast.LENGTH_LONG);
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        toast.showResString(R.string.getMobileCodeFailed, Toast.LENGTH_SHORT);
                    }
                }
        );
    }

    /**
     * 验证手机号、密码、短信验证码
     *
     * @param userName   手机号
     * @param password   新密码
     * @param mobileCode 短信验证码
     * @return 成功返回true，失败返回false
     */
    private boolean validateInputs(String userName, String password,
                                   String mobileCode) {
        // All three checks run first, then the first failure in the order phone, password, code
        // picks the single toast shown. For example, a bad phone number and a bad code report only
        // the phone number.
        boolean okForUserName = ApiRequestUtils.isValidMobile(userName);
        boolean okForPassword = ApiRequestUtils.isValidPassword(password);

        boolean okForMobileCode = ApiRequestUtils.isValidCode(mobileCode);


        if (!okForUserName) {
            toast.showResString(R.string.wrongMobileNumber, Toast.LENGTH_LONG);
            return false;
        }
        if (!okForPassword) {
            toast.showResString(R.string.wrongPwd, Toast.LENGTH_LONG);
            return false;
        }
        if (!okForMobileCode) {
            toast.showResString(R.string.wrongMobileCode, Toast.LENGTH_LONG);
            return false;
        }
        return true;
    }

}
