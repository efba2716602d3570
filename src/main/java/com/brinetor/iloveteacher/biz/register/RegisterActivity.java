/*
 * Phone registration screen that handles all its clicks in one onClick. That method reads the
 * phone, password and code fields, then dispatches by view id to back, send code, register or
 * opening ProtocolActivity. sendCode checks the phone, disables the send button with a "60S"
 * label, starts a 60-second CountDownHelper driven by RegisterHandler, and requests an SMS code
 * through AccountApi with SendCodeCallback. register validates all three fields, shows a loading
 * dialog and calls AccountApi.register with RegisterCallback. initData must run before any click,
 * because the click paths use toastUtil and countdown.
 */
package com.brinetor.iloveteacher.biz.register;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextPaint;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.app.AppCtx;
import com.brinetor.iloveteacher.app.BaseActivity;
import com.brinetor.iloveteacher.common.utils.AccountApi;
import com.brinetor.iloveteacher.common.utils.CountDownHelper;
import com.brinetor.iloveteacher.common.utils.DialogUtil;
import com.brinetor.iloveteacher.common.utils.StatusBarUtil;
import com.brinetor.iloveteacher.common.utils.ToastUtil;
import com.brinetor.iloveteacher.common.utils.UserSession;
import com.umeng.analytics.MobclickAgent;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    private String code;
    /**
     * Built in initData around RegisterHandler, and sendCode starts it with 60.
     */
    CountDownHelper countdown;
    String phone;
    private String password;

    Button sendCodeButton;
    private ImageView backButton;
    private EditText phoneEdit;
    private EditText passwordEdit;
    private EditText codeEdit;
    private Button registerButton;
    private TextView protocolLink;
    private Handler handler;
    ToastUtil toastUtil;
    UserSession accountManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initView();
        initData();
        addListener();

        if (Build.VERSION.SDK_INT >= 19) {
            setview();
        }
    }

    @Override
    public void setview() {
        int statusBarHeight = StatusBarUtil.getStatusBarHeight(this);
        LinearLayout statusBarLayout = (LinearLayout) findViewById(R.id.viewBar);
        statusBarLayout.setPadding(0,statusBarHeight,0,0);
    }

    @Override
    public void initView() {
        backButton = (ImageView) findViewById(R.id.registerBackButton);
        phoneEdit = (EditText) findViewById(R.id.login_username);
        passwordEdit = (EditText) findViewById(R.id.login_pwd);
        codeEdit = (EditText) findViewById(R.id.registerPhoneSMS);
        sendCodeButton = (Button) findViewById(R.id.sendSMSButton);
        registerButton = (Button) findViewById(R.id.loginButton);
        protocolLink = (TextView) findViewById(R.id.requiedLink);
        // setFlags replaces the paint's whole flag set, so anti-aliasing is switched back on after
        // underlining the protocol link.
        TextPaint paint = protocolLink.getPaint();
        paint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
        paint.setAntiAlias(true);
    }

    @Override
    public void initData() {
        accountManager = AppCtx.getInstance().getUserSession();
        // The handler must exist before the CountDownHelper, which is constructed with it.
        handler = new RegisterHandler(this);
        countdown = new CountDownHelper(handler);
        toastUtil = AppCtx.getInstance().getToastUtil();
    }

    @Override
    public void addListener() {
        backButton.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        protocolLink.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // All three fields are read on every click, so sendCode and register see the text as it
        // was at the tap.
        phone = phoneEdit.getText().toString();
        password = passwordEdit.getText().toString();
        code = codeEdit.getText().toString();

        switch (v.getId()) {
            case R.id.registerBackButton:
                finish();
                break;
            case R.id.sendSMSButton:
                sendCode();
                break;
            // The register button carries the layout id loginButton, so this case runs register().
            case R.id.loginButton:
                register();
                break;
            case R.id.requiedLink:
                startActivity(new Intent(this, ProtocolActivity.class));
                overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
                break;
        }

    }

    /**
     * Runs all three validators, then toasts only the first failure in the order phone, password,
     * code. For example, a bad phone and a bad code show only error_phone.
     */
    private boolean validateInput(String phone, String password, String code) {
        boolean valid = false;
        boolean isPhone = AccountApi.isPhoneNumber(phone);
        boolean legalPwd = AccountApi.isValidPassword(password);
        boolean legalPin = AccountApi.isValidCode(code);

        if (!isPhone) {
            toastUtil.show(R.string.error_phone, 1);
        } else if (!legalPwd) {
            toastUtil.show(R.string.error_password, 1);
        } else if (!legalPin) {
            toastUtil.show(R.string.error_pin, 1);
        } else {
            valid = true;
        }
        return valid;
    }

    private void sendCode() {
        // Only the phone is checked before sending, since the password and code aren't needed yet.
        if (!AccountApi.isPhoneNumber(phone)) {
            toastUtil.show(R.string.error_phone, 1);
            return;
        }

        // A disabled button delivers no further clicks to onClick. The grey label starts at "60S"
        // to match the 60 passed to countdown.start.
        sendCodeButton.setEnabled(false);
        sendCodeButton.setTextColor(getResources().getColor(R.color.hint_color));
        sendCodeButton.setText("60S");

        // The countdown starts before the SMS request and doesn't depend on SendCodeCallback's
        // outcome.
        countdown.start(60);
        AccountApi.sendSmsCode(this, phone, "1", new SendCodeCallback(this));
    }

    private void register() {
        if (validateInput(phone, password, code)) {
            // The loading dialog appears only after validation passes, right before the request is
            // sent.
            DialogUtil.showLoadingDialog(this, "努力注册中");
            AccountApi.register(RegisterActivity.this, phone, password, code, new RegisterCallback(RegisterActivity.this));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("RegisterActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("RegisterActivity");
    }
}
