/*
 * Sets a login password after the user types it twice. Two watchers track whether each field is
 * empty and swap the confirm button's background, using the themed attribute array. A click reads
 * both fields and checks that they match and are at least 6 characters long. It then posts the
 * password together with the captcha passed in the intent. On code 200 the phone number from the
 * intent becomes the stored user name, and the activity either closes (state 1) or uses the
 * serialized LoginResponseData to go on to the main activity or to CategoryActivity.
 */
package com.brinetor.base.view;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinetor.base.R;
import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.app.AppCtx;
import com.brinetor.base.app.BaseActivity;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.base.model.EasyModel;
import com.brinetor.base.model.LoginResponseData;
import com.brinetor.base.nav.ActivityLauncher;
import com.brinetor.base.utils.DialogUtil;
import com.brinetor.base.utils.PrefUtils;
import com.brinetor.base.utils.ToastUtils;
import com.brinetor.base.utils.UserLoginCheckUtil;

public class SetPassWordActivity extends BaseActivity {


    private TextView titleView;
    private ImageView backButton;
    private Button confirmButton;
    private EditText passwordInput;
    private EditText passwordAgainInput;
    private ToastUtils toast;
    private PrefUtils prefUtils;
    /**
     * Read from the "state" extra, default 0; the value 1 makes this activity close after success,
     * and any other value continues into the app.
     */
    private int state;
    private String phone;
    private String captcha;
    private String confirmPassword;
    private String password;
    private LoginResponseData loginResponse;

    /**
     * Record whether each field is empty; the button turns green only when both are false. Because
     * confirmEmpty starts true, filling only the first field leaves the button grey.
     */
    private boolean passwordEmpty;
    private boolean confirmEmpty = true;
    /**
     * Resolved in initView from four theme attributes, in the order of the ids array; the watchers
     * use index 2 (drawable_textbg_green) when both fields are filled and index 3
     * (drawable_textbg_ungreen) otherwise.
     */
    private TypedArray drawables;

    /**
     * The match is checked before the length. "abc"/"abd" clears the second field and fails.
     * "12345"/"12345" matches but fails because its length of 5 is less than 6, and both fields
     * keep their text.
     */
    private boolean checkPasswords() {
        if (!confirmPassword.equals(password)) {
            ToastUtils.showToastMessage(this, "两次输入的密码不一样，请重新输入！");
            passwordAgainInput.setText("");
            return false;
        } else {
            if (password.length() < 6) {
                ToastUtils.showToastMessage(this, "密码长度不能少于6位哦~");
                return false;
            }
        }
        return true;
    }

    private void submitPassword() {
        DialogUtil.showLoadingDialog(this, "努力加载中...");
        HttpRequest request = new HttpRequest(ApiEndpoints.wxSetPasswordUrl);
        String[][] params = new String[3][2];
        params[0][0] = "password";
        // The value sent is the confirmation text, which checkPasswords has just confirmed equals
        // password.
        params[0][1] = confirmPassword;
        params[1][0] = "captcha";
        params[1][1] = captcha;
        request.post(this, EasyModel.class, params, new ResultCallback<EasyModel>() {
            @Override
            public void callback(EasyModel result) {
                DialogUtil.dismissTopDialog();
                // Restores the click that the confirm listener disabled, whatever code the server
                // returned.
                confirmButton.setClickable(true);
                // Any code other than 200 ends here: the dialog is gone and the button works
                // again, but no message is shown.
                if (result.code == 200) {
                    prefUtils.setUserName(phone);
                    if (state == 1) {
                        finish();
                    } else {
                        // saveExamInfo chooses the destination from the login data passed in. True
                        // launches the main activity by class name with CLEAR_TASK and NEW_TASK so
                        // that it starts a fresh task; false opens CategoryActivity.
                        if (new UserLoginCheckUtil(SetPassWordActivity.this).
                                saveExamInfo(loginResponse)) {
                            ActivityLauncher.startActivityByNameWithFlags(SetPassWordActivity.this,
                                    "com.brinetor.iloveteacher.home.MainActivity", Intent.FLAG_ACTIVITY_CLEAR_TASK, Intent.FLAG_ACTIVITY_NEW_TASK);
                        } else {
                            startActivity(new Intent(SetPassWordActivity.this, CategoryActivity.class));
                        }
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                DialogUtil.dismissTopDialog();
                confirmButton.setClickable(true);
            }
        });

    }

    @Override
    public void addListener() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled before validation so that a quick double tap cannot send two requests;
                // the else branch and both request callbacks enable it again.
                confirmButton.setClickable(false);
                password = passwordInput.getText().toString();
                confirmPassword = passwordAgainInput.getText().toString();
                if (checkPasswords()) {
                    submitPassword();
                } else {
                    confirmButton.setClickable(true);
                }
            }
        });
    }

    @Override
    public void initData() {
        prefUtils = AppCtx.getInstance().getPrefUtils();
        toast = AppCtx.getInstance().getToastUtils();
        // The watchers are field initializers, so they already exist at this point even though
        // they are declared below onCreate.
        passwordInput.addTextChangedListener(passwordWatcher);
        passwordAgainInput.addTextChangedListener(confirmWatcher);
    }

    @Override
    public void initView() {
        titleView = (TextView) findViewById(R.id.txt_actionbar_main_title);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText("设置登录密码");
        backButton = (ImageView) findViewById(R.id.img_actionbar_main_back);
        passwordInput = (EditText) findViewById(R.id.et_bandnum);
        confirmButton = (Button) findViewById(R.id.tv_bandsure);
        passwordAgainInput = (EditText) findViewById(R.id.et_passagain);
        int[] ids = {R.attr.drawable_button_green,
                R.attr.bg_disable_button,
                R.attr.drawable_textbg_green,
                R.attr.drawable_textbg_ungreen
        };
        drawables = this.obtainStyledAttributes(ids);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_password);
        Intent intent = getIntent();
        state = intent.getIntExtra("state", 0);
        phone = intent.getStringExtra("phone");
        captcha = intent.getStringExtra("captcha");
        loginResponse = (LoginResponseData) intent.getSerializableExtra("LoginResponseData");
        // initView has to run first, because initData attaches the watchers and addListener sets
        // the click handlers on the views that initView finds.
        initView();
        initData();
        addListener();
    }

    TextWatcher confirmWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (s.toString().equals("")) {
                confirmEmpty = true;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Recomputed from the full text after every edit, so the flag is correct whatever
            // beforeTextChanged set.
            confirmEmpty = s.toString().equals("");
            if (!passwordEmpty && !confirmEmpty) {
                confirmButton.setBackgroundDrawable(drawables.getDrawable(2));
            } else {
                confirmButton.setBackgroundDrawable(drawables.getDrawable(3));
            }
        }
    };

    TextWatcher passwordWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (s.toString().equals("")) {
                passwordEmpty = true;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Mirrors confirmWatcher: the button turns green only when this field and the
            // confirmation field both hold text.
            passwordEmpty = s.toString().equals("");
            if (!passwordEmpty && !confirmEmpty) {
                confirmButton.setBackgroundDrawable(drawables.getDrawable(2));
            } else {
                confirmButton.setBackgroundDrawable(drawables.getDrawable(3));
            }
        }
    };
}
