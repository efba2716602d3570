/*
 * Collects feedback text and posts it to the suggestion endpoint. onCreate inflates the layout,
 * then calls initView, initData and addListener, and on KitKat+ pads the toolbar. The activity is
 * its own click listener and switches on the view id: the right title text submits and the left
 * image closes the screen. submitSuggestion rejects blank input with a toast, otherwise sends the
 * text in one request handled by SuggestionCallback. onResume and onPause mark the page for
 * analytics.
 */
package com.brinetor.iloveteacher.biz.userInfo.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.app.BaseActivity;
import com.brinetor.iloveteacher.biz.userInfo.bean.SuggestionResponse;
import com.brinetor.iloveteacher.common.utils.ToastUtil;
import com.brinetor.iloveteacher.net.api.ApiUrls;
import com.brinetor.base.http.HttpRequest;
import com.umeng.analytics.MobclickAgent;

/**
 * 意见反馈界面
 */
public class SuggestionActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backButton;
    private TextView submitButton;
    private EditText contentInput;
    /**
     * Created in initData, which runs before addListener, so it exists by the time a submit click
     * can reach it.
     */
    ToastUtil toast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggestion);
        initView();
        initData();
        addListener();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setview();
        }
    }

    /**
     * 沉浸式状态栏
     */
    @Override
    public void setview() {
        LinearLayout toobar = (LinearLayout) findViewById(R.id.toolbar);
        // Pushes the toolbar contents below the status bar by exactly its height.
        toobar.setPadding(0, com.brinetor.iloveteacher.common.utils.StatusBarUtil.getStatusBarHeight(SuggestionActivity.this), 0, 0);
    }

    @Override
    public void initView() {
        contentInput = (EditText) findViewById(R.id.et_content);

        TextView title = (TextView) findViewById(R.id.tv_title);
        title.setText("意见反馈");
        submitButton = (TextView) findViewById(R.id.tv_right);
        // The shared toolbar's right text view is turned into the submit button and made visible
        // here.
        submitButton.setText(getString(R.string.ls_submit));
        submitButton.setVisibility(View.VISIBLE);
        backButton = (ImageView) findViewById(R.id.btn_left);
    }

    @Override
    public void initData() {
        toast = new ToastUtil(this);
    }

    @Override
    public void addListener() {
        submitButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right:
                // 提交意见
                submitSuggestion();
                break;
            case R.id.btn_left:
                finish();
                break;
        }
    }

    /**
     * 提交意见或反馈
     */
    private void submitSuggestion() {
        // The check uses the trimmed text, so input like "   " trims to length 0, shows a long
        // toast and sends nothing.
        if (contentInput.getText().toString().trim().length() < 1) {
            toast.show(R.string.system_feedback_content_empty,
                    Toast.LENGTH_LONG);
            return;
        }

        // The request carries one pair, "content", holding the untrimmed text;
        // SuggestionResponse.class is given as the reply type and SuggestionCallback receives the
        // outcome.
        HttpRequest req = new HttpRequest(ApiUrls.SUGGESTION);
        req.send(this, SuggestionResponse.class, new String[][]{
                {"content", contentInput.getText().toString()},
        }, new SuggestionCallback(this));
    }
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SuggestionActivity");
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SuggestionActivity");
    }
}
