/*
 * Runs a small dialog-sized screen for choosing a nickname. As the user types, the text is passed
 * through filterNickName, so only allowed characters remain. Submit refuses an empty field, then
 * posts the name to the username endpoint. On a 200 code the name is stored in preferences and the
 * screen finishes with result code 200. On any other code or an error, the submit button is
 * enabled again so the user can retry.
 */
package com.brinetor.column.ui.acitvity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.base.model.username_bean;
import com.brinetor.base.utils.PrefsHelper;
import com.brinetor.base.utils.ToastUtils;
import com.brinetor.column.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class SetNickNameDialogActivity extends Activity {

	private TextView submitView;// 提交按钮

	private ImageView closeButton;// 关闭按钮

	private EditText nickNameEdit; // 昵称编辑框

	private Context context;

	/**
	 * Disallowed characters are deleted rather than the input being rejected; for example, "Tom
	 * 2_x!" becomes "Tom2x".
	 */
	public static String filterNickName(String str)
			throws PatternSyntaxException {
		String regEx = "[^a-zA-Z0-9\u4E00-\u9FA5]"; // 只允许字母、数字和汉字
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.replaceAll("").trim();
	}

	/**
	 * Keeps the field's text equal to its filtered form while the user types.
	 */
	class NickNameWatcher implements TextWatcher {
		private EditText editText;

		public NickNameWatcher(EditText editText) {
			this.editText = editText;
		}

		public void afterTextChanged(Editable s) {
		}

		public void beforeTextChanged(CharSequence s,
				int start, int count, int after) {
		}

		public void onTextChanged(CharSequence s,
				int start, int before, int count) {
			String text = editText.getText().toString();
			String filtered = SetNickNameDialogActivity
					.filterNickName(text);
			// setText fires onTextChanged again, but by then the text already equals its filtered
			// form, so this check stops the recursion after one extra pass.
			if (!text.equals(filtered)) {
				editText.setText(filtered);
				// Puts the cursor after the last character of the filtered text.
				editText.setSelection(filtered.length());
			}
		}
	}

	private void bindListeners() {
		nickNameEdit.addTextChangedListener(new NickNameWatcher(nickNameEdit));

		closeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});

		submitView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Only an empty string is refused here. The watcher has already removed spaces, so
				// input made only of spaces arrives here as empty.
				if (nickNameEdit.getText().toString().equals("")) {
					ToastUtils.showMessage(context, "昵称不能为空");
					return;
				}

				submitNickName();// 提交网络请求
			}
		});
	}

	private void initViews() {
		closeButton = ((ImageView) findViewById(R.id.iv_close));
		nickNameEdit = (EditText) findViewById(R.id.et_setnickname);
		submitView = (TextView) findViewById(R.id.tv_submit);
	}

	public void submitNickName() {
		// The button is disabled and greyed while the request is out, which blocks a second
		// submit. Every callback path below enables it again unless the screen finishes.
		submitView.setEnabled(false);
		submitView.setBackgroundColor(context.getResources().getColor(
				R.color.color_line));

		String url =ApiEndpoints.usernameUrl;
		final String nickName = nickNameEdit.getText().toString();
		new HttpRequest(url).post(this, username_bean.class,
				new String[][] { { "username", nickName } },
				new ResultCallback<username_bean>() {

					@Override
					public void callback(username_bean result) {
						// Result code 200 tells the launching activity that the name changed, and
						// the stored preference keeps the name for later reads.
						if(result.code==200){
							PrefsHelper.putString2(context,
									"username", nickName);
							Intent intent = new Intent();
							setResult(200, intent);
							finish();
						}else{
							submitView.setEnabled(true);
							submitView.setBackgroundColor(context
									.getResources().getColor(R.color.theme));
							ToastUtils.showToastMessage(context, result.msg);
						}
					}

					@Override
					public void onError(Exception e) {
						// A network failure only enables the button again; no message is shown.
						submitView.setEnabled(true);
						submitView.setBackgroundColor(context
								.getResources().getColor(R.color.theme));
						e.printStackTrace();
					}
				});
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 设置对话框的大小
		Window window = getWindow();
		window.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		// With WRAP_CONTENT for both sizes and the decor padding cleared, the window is only as
		// large as its layout.
		layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(layoutParams);

		// Set before the listeners are bound, because the submit handler and the callbacks use
		// context for toasts, colors and preferences.
		context = this;
		setContentView(R.layout.setnickname_dialog_layout);

		initViews();// 初始化控件
		bindListeners();// 绑定监听事件
	}
}
