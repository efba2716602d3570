/*
 * Password login screen. It prefills the saved user name and keeps the login button's activated
 * look in step with whether both fields pass the mobile and password checks. On click it validates
 * again, shows a loading dialog and calls the password-login API. Code 200 stores login and exam
 * info, then goes to the home activity, or to CategoryActivity when saveExamInfo reports no
 * selection; code 201 shows the server message. Each watcher writes its own cached field and reads
 * the other, so either edit re-judges both.
 */
package com.brinetor.base.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.brinetor.base.R;
import com.brinetor.base.app.AppCtx;
import com.brinetor.base.app.BaseActivity;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.model.LoginResponse;
import com.brinetor.base.model.LoginResponseData;
import com.brinetor.base.nav.ActivityLauncher;
import com.brinetor.base.utils.ApiRequestUtils;
import com.brinetor.base.utils.DialogUtil;
import com.brinetor.base.utils.PrefUtils;
import com.brinetor.base.utils.ToastUtils;
import com.brinetor.base.utils.UserLoginCheckUtil;
import com.umeng.analytics.MobclickAgent;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private EditText usernameEdit;
	private EditText passwordEdit;
	private Button loginButton;
	private ToastUtils toastUtils;
	private PrefUtils prefUtils;
    private View clearPhoneView;

	/**
	 * Cached trimmed values. Both start empty so a watcher gets a definite answer before the other
	 * field has been typed.
	 */
	private String username = "";
	private String password = "";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initView();
		initData();
		addListener();
	}

	TextWatcher passwordWatcher = new TextWatcher() {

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
			// Activated only changes the look; the button stays clickable, and doLogin re-checks
			// the input with toasts.
			password = s.toString().trim();
			boolean valid_username = ApiRequestUtils.isValidMobile(username);
			boolean valid_pwd = ApiRequestUtils.isValidPassword(password);
			if (valid_username && valid_pwd) {
				loginButton.setActivated(true);
			} else {
				loginButton.setActivated(false);
			}

		}
	};

	TextWatcher usernameWatcher = new TextWatcher() {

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
			username = s.toString().trim();
			boolean valid_username = ApiRequestUtils.isValidMobile(username);
			boolean valid_pwd = ApiRequestUtils.isValidPassword(password);
			if (valid_username && valid_pwd) {
				loginButton.setActivated(true);
			} else {
				loginButton.setActivated(false);
			}
            // The clear icon shows only while the trimmed text is non-empty, so a field holding
            // only spaces hides it.
            if (s.toString().trim().length() > 0) {
                clearPhoneView.setVisibility(View.VISIBLE);
            } else {
                clearPhoneView.setVisibility(View.GONE);
            }
		}
	};

	/**
	 * The mobile number is checked first, so when both are wrong only the number error is toasted.
	 */
	private boolean validateInput(String username, String pwd) {
		boolean valid_username = ApiRequestUtils.isValidMobile(username);
		boolean valid_pwd = ApiRequestUtils.isValidPassword(pwd);
		if (!valid_username) {
			toastUtils.showResString(R.string.wrongMobileNumber, 1);
			return false;
		} else if (!valid_pwd) {
			toastUtils.showResString(R.string.wrongPwd, 1);
			return false;
		} else {
			return true;
		}
	}

	private void doLogin() {
		// Unlike the watchers, this reads the raw, untrimmed text and stores it in username, so
		// saveLoginInfo gets exactly what was sent.
		String username_text = usernameEdit.getText().toString();
		username = username_text;
		String pwd_text = passwordEdit.getText().toString();
		if (validateInput(username_text, pwd_text)) {
			DialogUtil.showLoadingDialog(LoginActivity.this, "努力登录中");
			// Disabling the button stops a second tap from sending a parallel login; both
			// callbacks re-enable it.
			loginButton.setEnabled(false);
			ApiRequestUtils.loginByPassword(LoginActivity.this, username_text,
					pwd_text, new ResultCallback<LoginResponse>() {

						@Override
						public void callback(LoginResponse loginResponse) {
							loginButton.setEnabled(true);
							DialogUtil.dismissTopDialog();
							LoginResponseData data = loginResponse.getData();
							final int code = loginResponse.getCode();
							switch (code) {
							case 200:
								UserLoginCheckUtil userLoginCheckUtil = new UserLoginCheckUtil(LoginActivity.this);
								userLoginCheckUtil.saveLoginInfo(loginResponse, username);
								// The result of saveExamInfo picks the destination: true goes
								// home, false goes to category selection.
								boolean hasSelected = userLoginCheckUtil.saveExamInfo(loginResponse.getData());
								if (hasSelected) {
									// The two flags ask Android to start the home activity in a
									// fresh task with the existing task cleared.
									ActivityLauncher.startActivityByNameWithFlags(LoginActivity.this,
											"com.brinetor.iloveteacher.home.MainActivity",
											Intent.FLAG_ACTIVITY_CLEAR_TASK, Intent.FLAG_ACTIVITY_NEW_TASK);
								} else {
									Intent intent = new Intent(LoginActivity.this, CategoryActivity.class);
									startActivity(intent);
								}
								break;
							// Code 201 reads its message from data. Other codes give no feedback
							// beyond closing the dialog and re-enabling the button.
							case 201:
								toastUtils.showStringCentered(data
										.getMessage(), 1);
								break;
							}

						}

						@Override
						public void onError(Exception e) {
							e.printStackTrace();
							DialogUtil.dismissTopDialog();
							toastUtils.showStringCentered(getString(R.string.loginFailed), 1);
							loginButton.setEnabled(true);
						}
					});
		}
	}

	@Override
	public void initView() {
		usernameEdit = (EditText) findViewById(R.id.txt_login_username);
		passwordEdit = (EditText) findViewById(R.id.txt_login_password);
		loginButton = (Button) findViewById(R.id.btn_login);
		clearPhoneView = findViewById(R.id.clear_phone);
		ImageView back = (ImageView) findViewById(R.id.img_actionbar_main_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
    public void addListener() {
        loginButton.setOnClickListener(this);
        usernameEdit.addTextChangedListener(usernameWatcher);
        passwordEdit.addTextChangedListener(passwordWatcher);
        clearPhoneView.setOnClickListener(this);
    }

	@Override
    public void initData() {
		// Both helpers come from the app-wide AppCtx. initData runs before addListener, so
		// toastUtils is ready before any click.
		toastUtils = AppCtx.getInstance().getToastUtils();
		prefUtils = AppCtx.getInstance().getPrefUtils();
        prefUtils.setShowMessageCountLimit(true);
		String userNameFromPrefs= prefUtils.getUserName();
		// With a saved name, the cursor moves to its end and username is seeded by hand. The
		// watcher is not attached yet, so this setText does not update username.
		if (userNameFromPrefs != null) {
			usernameEdit.setText(userNameFromPrefs);
			usernameEdit.setSelection(userNameFromPrefs.length());
			username = userNameFromPrefs;
		}

	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.btn_login) {
			doLogin();
		} else if (viewId == R.id.clear_phone) {
			usernameEdit.setText("");
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("LoginActivity");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("LoginActivity");
		// Any loading dialog still open when the screen returns to the foreground is dismissed.
		DialogUtil.dismissTopDialog();
	}
}
