/*
 * Drives the feedback screen: the user types text and taps the send action in the action bar.
 * onClick first shows a loading dialog, and submitSuggestion must close it on every path. Empty
 * input is rejected with a toast. Otherwise a PUT request sends the text along with the app
 * version, a device type code, the phone model and the OS release. On success a confirmation
 * dialog finishes the screen when tapped; on error a toast appears and the screen finishes at
 * once.
 */
package com.brinetor.iloveteacher.userInfo.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.app.BaseActivity;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.base.utils.AppVersionUtils;
import com.brinetor.base.utils.DialogUtil;
import com.brinetor.base.utils.ToastUtils;
import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.userInfo.bean.SuggestionResponse;
import com.umeng.analytics.MobclickAgent;

/**
 * 意见反馈
 */
public class SuggestionActivity extends BaseActivity implements View.OnClickListener {
    private EditText suggestionInput;//意见反馈输入框
    private TextView sendText;//发送
    private ImageView backImage;
    private ToastUtils toastUtils;

    private void submitSuggestion() {
        // Trims only for this check, so input of just spaces is rejected, while the text actually
        // sent below is not trimmed.
        if (suggestionInput.getText().toString().trim().length() < 1) {
            toastUtils.showResString(R.string.notNullSuggestion, 1);
            // Closes the loading dialog that onClick opened before calling this method, since no
            // request will follow.
            DialogUtil.dismissTopDialog();
        } else {
            HttpRequest request = new HttpRequest(ApiEndpoints.feedbackUrl);
            // Five name/value pairs, one per row: column 0 holds the parameter name and column 1
            // its value.
            String[][] params = new String[5][2];
            params[0][0] = "content";
            params[0][1] = suggestionInput.getText().toString();
            params[1][0] = "version";
            params[1][1] = AppVersionUtils.getVersionName(this);
            params[2][0] = "devicetype";
            // Fixed device type code, sent the same on every submission.
            params[2][1] = "2";
            params[3][0] = "model";
            params[3][1] = android.os.Build.MODEL;
            params[4][0] = "release";
            params[4][1] = android.os.Build.VERSION.RELEASE;
            request.put(this, SuggestionResponse.class, params, new ResultCallback<SuggestionResponse>() {

                @Override
                public void callback(SuggestionResponse suggestionResponse) {
                    // Dismisses the loading dialog before showing the confirmation, so the
                    // confirmation becomes the top dialog.
                    DialogUtil.dismissTopDialog();
                    DialogUtil.showSingleButtonDialog(SuggestionActivity.this,
                            "谢谢您的意见反馈，我们会在收到和评估后的第一时间通过电话回复给您！", "好的",
                            new DialogUtil.OnClickRightListener() {

                                @Override
                                public void onClickRight() {
                                    DialogUtil.dismissTopDialog();
                                    // The screen closes only when the user taps the dialog button,
                                    // not when the reply arrives.
                                    finish();

                                }
                            });

                }

                @Override
                public void onError(Exception e) {
                    DialogUtil.dismissTopDialog();
                    e.printStackTrace();
                    toastUtils.showResString(R.string.sendError, 1);
                    // The screen closes even after a failure.
                    finish();

                }
            });
        }

    }

    @Override
    public void addListener() {
        sendText.setOnClickListener(this);
        backImage.setOnClickListener(this);
    }


    @Override
    public void initData() {
        // toastUtils is created here, after initView but before addListener, so it exists by the
        // time a tap can reach submitSuggestion.
        toastUtils = new ToastUtils(this);
    }


    @Override
    public void initView() {
        suggestionInput = (EditText) findViewById(R.id.txt_suggestion);
        TextView mainTitle = (TextView) findViewById(R.id.txt_actionbar_main_title);
        mainTitle.setText("意见反馈");

        // The action bar's setting slot is reused as the send button, made visible and labelled
        // with the send string.
        sendText = ((TextView) findViewById(R.id.txt_actionbar_main_setting));
        sendText.setText(getString(R.string.send));
        sendText.setVisibility(View.VISIBLE);
        backImage = (ImageView) findViewById(R.id.img_actionbar_main_back);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_actionbar_main_setting:
                // The loading dialog is shown before the empty-input check, which is why
                // submitSuggestion dismisses it on every path.
                DialogUtil.showLoadingDialog(this, "努力提交中...");
                submitSuggestion();
                break;

            case R.id.img_actionbar_main_back:
                finish();
                break;

            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggestion);
        initView();
        // Runs before addListener, so toastUtils is set before any click can happen.
        initData();
        addListener();
    }


    @Override
    public void onPause() {
        super.onPause();
        // Paired with onPageStart in onResume for analytics page timing.
        MobclickAgent.onPageEnd("SuggestionActivity");

    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SuggestionActivity");

    }
}
