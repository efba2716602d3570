/*
 * Second step of a phone sign-in: the screen shows the number passed in the launching Intent,
 * collects an SMS code from a digit-box view, and submits it as a registration or a login
 * depending on the "type" extra. onCreate runs initView, initData and addListener in that order,
 * because the later steps use the views bound first, and the retry link depends on the handler and
 * countdown that initData creates. A 60-second countdown drives the retry link's label through
 * handler messages; sendSmsCode restarts it and resetRetryButton ends it early. A successful
 * response stores the session and moves on to CategoryActivity or the home activity.
 */
package com.brinetor.base.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brinetor.base.R;
import com.brinetor.base.app.AppCtx;
import com.brinetor.base.app.BaseActivity;
import com.brinetor.base.model.LoginResponse;
import com.brinetor.base.model.LoginResponseData;
import com.brinetor.base.model.RegisterResponse;
import com.brinetor.base.model.SmsResponse;
import com.brinetor.base.nav.ActivityLauncher;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.utils.ApiRequestUtils;
import com.brinetor.base.utils.CountdownHelper;
import com.brinetor.base.utils.DialogUtil;
import com.brinetor.base.utils.PrefUtils;
import com.brinetor.base.utils.PrefsHelper;
import com.brinetor.base.utils.ToastUtils;
import com.brinetor.base.utils.UserLoginCheckUtil;
import com.jyn.vcview.VerificationCodeView;

public class SubmitPhoneCodeActivity extends BaseActivity {

    private TextView phoneText,retryText;
    private VerificationCodeView codeView;
    private Button submitButton;

    private String phone;
    /**
     * Starts empty rather than null and is set only by the digit view's completion callback;
     * validateCode checks it before any request is sent.
     */
    private String code = "";

    // 1 = register, 2 = login
    private int type;

    private ToastUtils toast;
    private CountdownHelper countDown;
    /**
     * Handles what=1111 messages whose obj is the remaining seconds; the countdown is constructed
     * with this handler, and resetRetryButton posts to it directly.
     */
    private Handler handler;

    /**
     * Must run after initView and initData: it dereferences the bound views, and the retry click
     * relies on countDown already existing.
     */
    @Override
    public void addListener() {
        retryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSmsCode();
            }
        });
        codeView.setOnCodeFinishListener(new VerificationCodeView.OnCodeFinishListener() {
            @Override
            public void onComplete(String content) {
                code = content;
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A type other than 1 or 2 does nothing here; initData also blanks and disables
                // the button in that case.
                switch (type) {
                    case 1:
                        register();
                        break;
                    case 2:
                        login();
                        break;
                }
            }
        });

        // Watches only the last digit box, at child index count minus one (for example 3 in a
        // four-box view). Once that box holds a character the button gets the activated look, and
        // clearing the box removes it. This only changes styling; clicks are handled either way.
        EditText editText = (EditText) codeView.getChildAt(codeView.getmEtNumber() - 1);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().trim().length() > 0) {
                    submitButton.setActivated(true);
                } else {
                    submitButton.setActivated(false);
                }
            }
        });
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        phone = intent.getStringExtra("phone");
        // Defaults to 0 when the extra is absent, which lands in the default branch below and
        // leaves a blank, disabled button.
        type = intent.getIntExtra("type", 0);
        phoneText.setText(phone);
        //控制按钮样式
        switch (type){
            case 1:
                submitButton.setText("注册");
                break;
            case 2:
                submitButton.setText("登录");
                break;
            default:
                submitButton.setText("");
                submitButton.setEnabled(false);
                break;
        }
        toast = AppCtx.getInstance().getToastUtils();
        // Created on the main thread in onCreate, so its messages are handled there and it can
        // update the retry link directly.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1111){
                    int seconds = (int) msg.obj;
                    // Zero means the wait is over: the countdown is stopped and the link is
                    // restored to full opacity with its plain label. Any other value, for example
                    // 42, shows a dimmed, disabled link whose label has "(42)" appended.
                    if (seconds == 0){
                        countDown.stopAndGetSeconds();
                        retryText.setEnabled(true);
                        retryText.setAlpha(1);
                        retryText.setText("重新发送");
                    }else{
                        retryText.setEnabled(false);
                        retryText.setAlpha(0.5f);
                        retryText.setText("重新发送"+"("+seconds+")");
                    }

                }
            }
        };
        // The first 60-second wait starts as soon as the screen opens, so the link stays locked
        // until it reaches 0.
        countDown = new CountdownHelper(handler);
        countDown.startCountdownRaw(60);

    }

    @Override
    public void initView() {
        ((ImageView) findViewById(R.id.img_actionbar_main_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        phoneText = ((TextView) findViewById(R.id.phone));
        retryText = ((TextView) findViewById(R.id.retry_code));
        // Disabled from the start so it can't be tapped before the first countdown message
        // arrives.
        retryText.setEnabled(false);
        codeView = ((VerificationCodeView) findViewById(R.id.verificationcodeview));
        submitButton = (Button) findViewById(R.id.submit_code);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_phone_code);
        initView();
        initData();
        addListener();
    }

    /**
     * Maps the screen mode to the SMS type string for the request. An unknown mode returns before
     * the countdown restarts, so nothing is sent. The countdown is restarted before the request so
     * the link stays locked while it is in flight. A 201 reply, whose message is shown, or a
     * request error posts 0 through resetRetryButton, which unlocks the link at once instead of
     * after the full 60 seconds.
     */
    private void sendSmsCode(){
        String smsType;
        switch (type){
            case 1:
                smsType = "1";
                break;
            case 2:
                smsType = "2";
                break;
            default:
                return;
        }
        countDown.startCountdownRaw(60);
        ApiRequestUtils.sendSms(this, phone, smsType, new ResultCallback<SmsResponse>()
        {
            @Override
            public void callback(SmsResponse result)
            {
                if(result.getCode() == 201)
                {
                    toast.showStringCentered(result.getData().getMessage(), Toast.LENGTH_LONG);
                    resetRetryButton();
                }
            }

            @Override
            public void onError(Exception e)
            {
                e.printStackTrace();
                resetRetryButton();
            }
        });
    }

    /**
     * Shows a toast and returns false when ApiRequestUtils rejects the code, so callers only need
     * to return.
     */
    private boolean validateCode(String verifyCode)
    {
        boolean valid = true;
        if(!ApiRequestUtils.isValidCode(verifyCode))
        {
            valid = false;
            ToastUtils.showMessage(this, "请输入正确的验证码");
        }
        return valid;
    }

    /**
     * Disables the button and shows a loading dialog while the request runs; both callbacks
     * re-enable the button so the user can try again.
     */
    private void login()
    {
        if(!validateCode(code))
        {
            return;
        }
        DialogUtil.showLoadingDialog(this, "努力登录中");
        submitButton.setEnabled(false);
        ApiRequestUtils.loginByCode(this, phone, code, new ResultCallback<LoginResponse>()
        {
            @Override
            public void callback(LoginResponse result)
            {
                submitButton.setEnabled(true);
                DialogUtil.dismissTopDialog();

                LoginResponseData info = result.getData();
                int code = result.getCode();
                switch (code)
                {
                    case 200:
                        // On 200 the session is saved before routing, and saveExamInfo's result
                        // picks the destination: false goes to CategoryActivity, true launches the
                        // home activity by class name with the clear-task and new-task flags.
                        UserLoginCheckUtil userLoginCheckUtil = new UserLoginCheckUtil(SubmitPhoneCodeActivity.this);
                        userLoginCheckUtil.saveLoginInfo(result, phone);
                        if (!userLoginCheckUtil.saveExamInfo(result.getData())) {
                            startActivity(new Intent(SubmitPhoneCodeActivity.this, CategoryActivity.class));
                        } else {
                            ActivityLauncher.startActivityByNameWithFlags(SubmitPhoneCodeActivity.this,
                                    "com.brinetor.iloveteacher.home.MainActivity",
                                    Intent.FLAG_ACTIVITY_CLEAR_TASK,
                                    Intent.FLAG_ACTIVITY_NEW_TASK
                            );
                        }

                        break;
                    // A 201 reply carries a server message in its data object, shown as a long
                    // centred toast; any other code only closes the dialog.
                    case 201:
                        DialogUtil.dismissTopDialog();
                        toast.showStringCentered(info.getMessage(), Toast.LENGTH_LONG);
                        break;
                }
            }

            @Override
            public void onError(Exception e)
            {
                e.printStackTrace();
                DialogUtil.dismissTopDialog();
                toast.showStringCentered(getString(R.string.loginFailed), Toast.LENGTH_LONG);
                submitButton.setEnabled(true);
            }
        });
    }

    /**
     * Uses the same guard and button handling as login, but a 200 reply writes the phone, token
     * and account id straight to PrefUtils rather than going through UserLoginCheckUtil.
     */
    private void register()
    {
        if(!validateCode(code))
        {
            return;
        }
        DialogUtil.showLoadingDialog(this, "努力注册中");
        submitButton.setEnabled(false);
        ApiRequestUtils.register(this, phone, code, new ResultCallback<RegisterResponse>()
        {
            @Override
            public void callback(RegisterResponse result)
            {
                submitButton.setEnabled(true);
                DialogUtil.dismissTopDialog();
                int code = result.getCode();
                switch (code)
                {
                    case 200:
                        PrefUtils prefUtils = new PrefUtils(SubmitPhoneCodeActivity.this);
                        prefUtils.setUserName(phone);
                        prefUtils.setToken(result.getData().getToken());
                        prefUtils.setUserId(result.getData().getAccount_id());
                        PrefsHelper.putString2(SubmitPhoneCodeActivity.this.getApplicationContext(),"username","");
                        toast.showStringCentered(result.getData().getMessage(), Toast.LENGTH_LONG);
                        startActivity(new Intent(SubmitPhoneCodeActivity.this, CategoryActivity.class));
                        // Slide transition for the move to CategoryActivity; this screen is not
                        // finished, so it stays on the back stack.
                        overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                        break;
                    case 201:
                        toast.showStringCentered(result.getData().getMessage(), Toast.LENGTH_LONG);
                        break;
                }
                DialogUtil.dismissTopDialog();
            }

            // Closes the dialog, reports the failure and re-enables the button so another attempt
            // can be made.
            @Override
            public void onError(Exception e)
            {
                DialogUtil.dismissTopDialog();
                toast.showStringCentered(getResources().getString(R.string.registerFailed), Toast.LENGTH_LONG);
                submitButton.setEnabled(true);
            }
        });
    }

    /**
     * Posts the same 1111 message that the countdown handling expects, with 0 seconds, so the
     * handler's zero branch stops the countdown and re-enables the link.
     */
    private void resetRetryButton(){
        Message message = handler.obtainMessage();
        message.what = 1111;
        message.obj = 0;
        handler.sendMessage(message);
    }
}
