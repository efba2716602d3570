/*
 * Collects a class code from the user and checks it with the server before activation. submit
 * rejects empty input, shows a loading dialog and sends the code by PUT. On a 200 reply it hands
 * the returned data to ExchangeClassConfirmActivity as a Serializable extra named "data".
 * Otherwise it shows the server's message and stays on this screen.
 */
package com.brinetor.course.live.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.app.BaseActivity;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.base.utils.DialogUtil;
import com.brinetor.base.utils.ToastUtils;
import com.brinetor.course.R;
import com.brinetor.course.live.bean.QueryActiveCode;

/**
 * 听课码激活
 */
public class ExchangeClassActivity extends BaseActivity {

    private EditText codeInput;
    private View submitButton;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.course_activity_exchange_class);
        initView();
        initData();
        addListener();
    }

    /**
     * submitButton is only looked up here, and addListener depends on it, so onCreate must call
     * initView before addListener.
     */
    @Override public void initView() {
        TextView titleView = (TextView) findViewById(R.id.txt_actionbar_main_title);
        ImageView backView = (ImageView) findViewById(R.id.img_actionbar_main_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });
        titleView.setText("听课码激活");
        codeInput = (EditText) findViewById(R.id.edit_code);
        submitButton = findViewById(R.id.submit);
    }

    /**
     * Nothing is loaded up front, because the screen only acts on user input.
     */
    @Override public void initData() {
    }

    @Override public void addListener() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        String code;
        // The text is used exactly as typed, without trimming, so a code made only of spaces
        // passes the empty check.
        code = codeInput.getText().toString();
        if (code.length() == 0) {
            ToastUtils.showMessage(this, "请输入听课码");
            return;
        }
        // The dialog stays up until one of the two callbacks dismisses the top dialog.
        DialogUtil.showLoadingDialog(this, "努力加载中");
        HttpRequest r = new HttpRequest(ApiEndpoints.weeklyQueryActiveCodeUrl);
        r.put(this,
            QueryActiveCode.class,
            new String[][] { new String[] { "code", code } },
            new ResultCallback<QueryActiveCode>() {
                @Override public void callback(QueryActiveCode queryActiveCode) {
                    DialogUtil.dismissTopDialog();
                    if (queryActiveCode.code == 200) {
                        Bundle bundle = new Bundle();
                        // The confirm screen reads this exact key with
                        // getSerializableExtra("data"), so the two names must stay identical.
                        bundle.putSerializable("data", queryActiveCode.data);
                        Intent intent = new Intent(ExchangeClassActivity.this, ExchangeClassConfirmActivity.class);
                        intent.putExtras(bundle);
                        // This screen is not finished, so it stays on the back stack beneath the
                        // confirm screen.
                        startActivity(intent);
                    } else {
                        // On rejection the user stays here and can edit the code.
                        ToastUtils.showMessage(ExchangeClassActivity.this, queryActiveCode.msg);
                    }
                }

                @Override public void onError(Exception e) {
                    DialogUtil.dismissTopDialog();
                    // A failed request only closes the dialog and logs the error, without showing
                    // a message.
                    e.printStackTrace();
                }
            });
    }
}
