/*
 * Shows the payment-failure screen, where the back arrow and the retry button both just close it
 * and return to the screen that opened it.
 */
package com.brinetor.column.ui.acitvity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinetor.base.app.BaseActivity;
import com.brinetor.column.R;

/**
 * describe:支付失败
 */

public class FailActivity extends BaseActivity {

    private TextView titleView;   //标题
    private ImageView backButton; //返回键
    private TextView retryButton; //重试按钮

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.column_activity_fail);
        initView();
        initData();
        addListener();
    }

    @Override
    public void initView() {
        titleView = (TextView) findViewById(R.id.txt_actionbar_main_title);
        titleView.setText("支付失败");
        backButton = (ImageView) findViewById(R.id.img_actionbar_main_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        retryButton=(TextView)findViewById(R.id.tv_retory);
    }

    /**
     * Nothing is loaded, so the screen stays static.
     */
    @Override
    public void initData() {

    }

    @Override
    public void addListener() {
        // Retry starts no payment here; it only finishes this activity.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    finish();
            }
        });
    }
}
