/*
 * Registration starts here. The user enters a phone number, and the get-code button sends an SMS
 * request with type "1". On code 200 the flow moves to SubmitPhoneCodeActivity with the phone and
 * type 1. A 201 reply toasts the server's message and a request error toasts a resource string.
 * The watcher keeps phone trimmed and current and drives the button's activated look and the clear
 * icon.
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
import com.brinetor.base.model.SmsResponse;
import com.brinetor.base.utils.ApiRequestUtils;
import com.brinetor.base.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	private EditText userNameEdit;
	private ImageView backButton;
	private Button getCodeButton;
	private ToastUtils toastUtils;

    private View clearPhoneView;

	/**
	 * Trimmed number from the watcher; requestSmsCode reads this, not the EditText.
	 */
	private String phone = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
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
			// Activated only changes the look; the button stays clickable, so requestSmsCode
			// validates again.
			if (ApiRequestUtils.isValidMobile(phone)) {
				getCodeButton.setActivated(true);
			} else {
				getCodeButton.setActivated(false);
			}
            if (phone.length() > 0) {
                clearPhoneView.setVisibility(View.VISIBLE);
            } else {
                clearPhoneView.setVisibility(View.GONE);
            }
		}
	};

	private void requestSmsCode() {
		// An invalid number is rejected with a toast before any request is sent.
		if (!ApiRequestUtils.isValidMobile(phone)) {
			toastUtils.showResString(R.string.wrongMobileNumber, 1);
			return;
		}
		// Type "1" here pairs with the type extra 1 below; the code-login screen uses 2 for both.
		ApiRequestUtils.sendSms(this, phone, "1", new ResultCallback<SmsResponse>() {
			@Override
			public void callback(SmsResponse smsResponse) {
				int resultCode = smsResponse.getCode();
				switch (resultCode) {
				case 200:
					Intent intent = new Intent(RegisterActivity.this,
							SubmitPhoneCodeActivity.class);
					intent.putExtra("phone", phone);
                    intent.putExtra("type", 1);
					startActivity(intent);
					break;
				case 201:
					// Code 201 reads its message from the response data; other codes are ignored.
					toastUtils.showStringCentered(smsResponse.getData().getMessage(), 1);
					break;
				default:
					break;
				}
			}

			@Override
			public void onError(Exception e) {
				// Shown with duration argument 0, while the validation toast above passes 1.
				toastUtils.showResString(R.string.getMobileCodeFailed, 0);
			}
		});
	}

	@Override
	public void addListener() {
		backButton.setOnClickListener(this);
        clearPhoneView.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
		userNameEdit.addTextChangedListener(phoneWatcher);

	}

	@Override
	public void initData() {
		// toastUtils must be set before requestSmsCode runs; initData comes before addListener, so
		// no click can reach it earlier.
		toastUtils = AppCtx.getInstance().getToastUtils();
	}

	@Override
	public void initView() {
		backButton = (ImageView) findViewById(R.id.img_actionbar_main_back);
		userNameEdit = (EditText) findViewById(R.id.txt_register_userName);
        clearPhoneView = findViewById(R.id.clear_phone);
		getCodeButton = (Button) findViewById(R.id.get_code);
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.img_actionbar_main_back) {
			finish();
		} else if (viewId == R.id.clear_phone) {
            // Clearing the text fires phoneWatcher, which resets phone to empty and hides the
            // clear icon.
            userNameEdit.setText("");
		} else if (viewId == R.id.get_code) {
			requestSmsCode();
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("RegisterActivity");
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page tracking start pairs with the onPageEnd call in onPause.
		MobclickAgent.onPageStart("RegisterActivity");
	}

}
