/*
 * Binds a mobile number to the current account using an SMS verification code. The user types a
 * number and taps the send-code view, which starts a 60-second countdown and requests an SMS. The
 * user then enters the code and taps bind, and submitBind sends both to the bind endpoint. On
 * success the returned account id replaces the stored user id, and background threads move local
 * class records and download data to the new values. Login and exam info are then saved, and the
 * next screen depends on the "state" extra and on whether exam info was saved. The countdown
 * handler, the two text watchers and onClick all share the mobile field.
 */
package com.brinetor.base.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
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
import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.classrecord.ClassRecordDatabase;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.base.app.AppCtx;
import com.brinetor.base.app.BaseActivity;
import com.brinetor.base.model.LoginResponse;
import com.brinetor.base.model.SmsResponse;
import com.brinetor.base.nav.ActivityLauncher;
import com.brinetor.base.utils.ApiRequestUtils;
import com.brinetor.base.utils.CountdownHelper;
import com.brinetor.base.utils.DialogUtil;
import com.brinetor.base.utils.PrefUtils;
import com.brinetor.base.utils.ToastUtils;
import com.brinetor.base.utils.UserLoginCheckUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * 绑定手机号
 */

public class BandPhoneActivity extends BaseActivity implements View.OnClickListener {
    private TextView titleView;
    private ImageView backView;
    private EditText mobileEdit;
    private Button bindButton;
    private EditText codeEdit;
    private TextView sendCodeView;

    private CountdownHelper countdown;
    private String mobile;

    /**
     * Both flags are recomputed by the text watchers after each edit. The bind button gets
     * background 4 only when both are false, and background 5 otherwise.
     */
    private boolean codeEmpty = true;
    private boolean mobileEmpty;

    private PrefUtils prefs;
    private ToastUtils toast;
    /**
     * Mode from the "state" extra, default 0. A value of 1 makes a successful bind with exam info
     * just finish, instead of starting the main screen.
     */
    private int state ;

    /**
     * Attributes are read by index in the order given to obtainStyledAttributes. Index 1 is the
     * color used for the send-code text, and 4 and 5 are the bind-button backgrounds. Reordering
     * that array changes every getColor and getDrawable call below.
     */
    private TypedArray styles;

    /**
     * Receives countdown messages (what 1111, obj the seconds left) and updates the send-code
     * view.
     */
    private Handler timerHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_band_phone);
        // Read before initView and initData, so the submitBind callbacks see the right mode.
        state = getIntent().getIntExtra("state", 0);
        initView();
        initData();
        addListener();
    }

    /**
     * findView
     */
    @Override
    public void initView() {
        titleView = (TextView) this.findViewById(R.id.txt_actionbar_main_title);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText("绑定账号");
        backView = (ImageView) this.findViewById(R.id.img_actionbar_main_back);
        mobileEdit = (EditText) this.findViewById(R.id.et_bandnum);
        bindButton = (Button) this.findViewById(R.id.tv_bandsure);
        codeEdit = (EditText) this.findViewById(R.id.txt_register_mobileCode);
        sendCodeView = (TextView) this.findViewById(R.id.btn_register_mobileCode);
        styles = this.obtainStyledAttributes(new int[]{R.attr.txt_white
                , R.attr.bg_themecolor, R.attr.drawable_button_green
                , R.attr.bg_disable_button, R.attr.drawable_textbg_green
                , R.attr.drawable_textbg_ungreen});

    }

    @Override
    public void initData() {
        prefs = AppCtx.getInstance().getPrefUtils();
        toast = AppCtx.getInstance().getToastUtils();

        // Built in initData, which onCreate calls on the main thread, so messages handled here can
        // touch views. It must exist before the CountdownHelper is built, because the helper is
        // given this handler.
        timerHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1111) {
                    Integer seconds = (Integer) msg.obj;
                    // Zero ends the countdown: the helper is stopped and the view is re-enabled
                    // with its original label. Any other value, for example 42, shows "42S".
                    if (seconds == 0) {
                        countdown.stopAndGetSeconds();
                        sendCodeView.setEnabled(true);
                        sendCodeView.setTextColor(styles.getColor(1, Color.BLACK));
                        sendCodeView.setText(R.string.getMobile_code);
                    } else {
                        sendCodeView.setText(seconds + "S");
                        sendCodeView.setTextColor(styles.getColor(1, Color.BLACK));
                    }
                }
            }
        };

        countdown = new CountdownHelper(timerHandler);
    }

    /**
     * 设置监听
     */
    @Override
    public void addListener() {
        backView.setOnClickListener(this);
        bindButton.setOnClickListener(this);
        sendCodeView.setOnClickListener(this);
        mobileEdit.addTextChangedListener(mobileWatcher);
        codeEdit.addTextChangedListener(codeWatcher);
    }

    /**
     * Sends the code and the mobile field to the bind endpoint with a PUT, then runs the post-bind
     * flow. The mobile field must already hold what onClick read. Both callbacks dismiss the
     * loading dialog and make the bind button clickable again, so every outcome lets the user
     * retry.
     */
    private void submitBind(final String code) {
        DialogUtil.showLoading(BandPhoneActivity.this, "努力加载中...");
        HttpRequest request = new HttpRequest(ApiEndpoints.wxBindUrl);
        String[][] params = new String[3][2];
        params[0][0] = "captcha";
        params[0][1] = code;
        params[1][0] = "mobile";
        params[1][1] = mobile;

        request.put(BandPhoneActivity.this, LoginResponse.class, params, new ResultCallback<LoginResponse>() {
            @Override
            public void callback(LoginResponse t) {
                DialogUtil.dismissLoading();
                bindButton.setClickable(true);
                // Only code 200 counts as success. Any other code shows the server message and
                // keeps the user on this screen.
                if (t.getCode() == 200) {
                    prefs.setUserName(mobile);
                    updateDownloadPhone(mobile);
                    // The old id is read before setUserId overwrites it, so migrateRecords gets
                    // both values. Reading it after that call would pass the new id twice, and
                    // migrateRecords would then skip the move.
                    String oldUserId = prefs.getUserId();
                    String newUserId = t.getData().getAccount_id();
                    migrateRecords(oldUserId, newUserId);
                    prefs.setUserId(newUserId);
                    /**
                     * 处理登录及用户信息
                     */
                    UserLoginCheckUtil util = new UserLoginCheckUtil(BandPhoneActivity.this);
                    util.saveLoginInfo(t, mobile);
                    // When saveExamInfo returns true, state 1 just finishes. Any other state
                    // starts the main screen by class name with the clear-task and new-task flags.
                    // When it returns false, CategoryActivity is started and this activity stays
                    // open.
                    boolean hasExamInfo = util.saveExamInfo(t.getData());
                    if (hasExamInfo) {
                        if (state == 1) {
                            finish();
                        } else {
                            ActivityLauncher.startActivityByNameWithFlags(BandPhoneActivity.this, "com.brinetor.iloveteacher.home.MainActivity",
                                    Intent.FLAG_ACTIVITY_CLEAR_TASK, Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                    } else {
                        Intent intent = new Intent(BandPhoneActivity.this, CategoryActivity.class);
                        startActivity(intent);
                    }
                } else {
                    ToastUtils.showMessage(BandPhoneActivity.this, t.getMsg());
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                DialogUtil.dismissLoading();
                bindButton.setClickable(true);
            }
        });
    }

    /**
     * 发送短信验证码
     */
    private void requestSmsCode() {
        // Checked here as well as in onClick. An invalid number shows a toast and starts no
        // countdown.
        if (!ApiRequestUtils.isValidMobile(mobile)) {
            toast.showResString(R.string.wrongMobileNumber, Toast.LENGTH_LONG);
            return;
        }

        // The view is disabled and shows "60S" before the request goes out, so further taps cannot
        // send another SMS while the countdown runs.
        sendCodeView.setEnabled(false);
        sendCodeView.setTextColor(styles.getColor(1, Color.BLACK));
        sendCodeView.setText("60S");
        countdown.startCountdownRaw(60);
        ApiRequestUtils.sendSms(this, mobile, "3", new ResultCallback<SmsResponse>() {
            @Override
            public void callback(SmsResponse t) {
                // A 201 response shows the server's message and ends the countdown at once, so the
                // user can request again. Other codes leave the countdown running.
                if (t.getCode() == 201) {
                    toast.showStringCentered(t.getData().getMessage(), Toast.LENGTH_LONG);
                    resetCountdown();
                }
            }

            @Override
            public void onError(Exception e) {
                // On error a short toast is shown, and resetCountdown re-enables the send view
                // immediately.
                toast.showResString(R.string.getMobileCodeFailed, Toast.LENGTH_SHORT);
                resetCountdown();
            }
        });
    }

    /**
     * 判断验证码
     */
    private boolean checkCode(String code) {
        // Returns false and shows a toast when ApiRequestUtils.isValidCode rejects the code;
        // onClick stops on false.
        if (!ApiRequestUtils.isValidCode(code)) {
            toast.showResString(R.string.wrongMobileCode, Toast.LENGTH_LONG);
            return false;
        }
        return true;
    }

    /**
     * Posts a message with zero seconds, which handleMessage treats as the end of the countdown.
     * Going through the handler runs the view update on the handler's thread, whichever thread
     * calls this.
     */
    private void resetCountdown() {
        Message msg = timerHandler.obtainMessage();
        msg.what = 1111;
        msg.obj = 0;
        timerHandler.sendMessage(msg);
    }

    /**
     * Both watchers follow the same rule: after an edit, the field's flag is recomputed and the
     * button background is chosen from both flags. For example, a filled mobile and an empty code
     * give background 5.
     */
    TextWatcher codeWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (s.toString().equals("")) {
                codeEmpty = true;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            codeEmpty = s.toString().equals("");

            if (!mobileEmpty && !codeEmpty) {
                bindButton.setBackgroundDrawable(styles.getDrawable(4));
            } else {
                bindButton.setBackgroundDrawable(styles.getDrawable(5));
            }
        }
    };
    TextWatcher mobileWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (s.toString().equals("")) {
                mobileEmpty = true;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            mobileEmpty = s.toString().equals("");

            if (!mobileEmpty && !codeEmpty) {
                bindButton.setBackgroundDrawable(styles.getDrawable(4));
            } else {
                bindButton.setBackgroundDrawable(styles.getDrawable(5));
            }
        }
    };

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.img_actionbar_main_back) {
            finish();
        } else if (id == R.id.tv_bandsure) {
            // Made unclickable first, so a second tap cannot send another bind. Each failing
            // branch below, and both submitBind callbacks, make it clickable again.
            bindButton.setClickable(false);
            mobile = mobileEdit.getText().toString();
            String code = codeEdit.getText().toString();
            // checkCode runs, and may show a toast, before the mobile is checked. When both are
            // invalid, the user sees the code toast followed by the mobile toast.
            boolean checkCode = checkCode(code);
            if (ApiRequestUtils.isValidMobile(mobile)) {
                if (!checkCode) {
                    bindButton.setClickable(true);
                    return;
                }
                submitBind(code);
            } else {
                ToastUtils.showMessage(BandPhoneActivity.this, "请输入正确的手机号");
                bindButton.setClickable(true);
            }
        } else if (id == R.id.btn_register_mobileCode) {
            // Stored here so requestSmsCode, and a later submitBind, use the number typed at tap
            // time.
            mobile = mobileEdit.getText().toString();
            if (!ApiRequestUtils.isValidMobile(mobile)) {
                toast.showResString(R.string.wrongMobileNumber, Toast.LENGTH_LONG);
                return;
            }
            requestSmsCode();
        }
    }

    /**
     * 将本地记录从原用户id迁移到新用户id
     *
     * @param oldUserId 原用户id
     * @param newUserId 新用户id
     */
    private void migrateRecords(final String oldUserId, final String newUserId) {
        // Runs off the main thread. When the ids differ, updateUserId is called with the new id
        // first and the old id second. Any exception, including one from a null old id in equals,
        // is printed and dropped.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!oldUserId.equals(newUserId)) {
                        ClassRecordDatabase.getInstance(AppCtx.getContext()).updateUserId(newUserId, oldUserId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void updateDownloadPhone(final String phone) {
        // On a new thread, loads the download DAO class by name, builds it with this activity as
        // the Context and calls changeUserPhoneNumber with the phone. If the class or method
        // cannot be found, the reflection call throws and the catch only prints the trace, so the
        // bind result is unaffected.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Class<?> Dao = Class.forName("com.brinetor.course.download.dao.SqliteDao");
                    Constructor<?> con = Dao.getConstructor(Context.class);
                    Method md = Dao.getMethod("changeUserPhoneNumber", String.class);
                    md.invoke(con.newInstance(BandPhoneActivity.this), phone);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
