package com.brinetor.iloveteacher.userInfo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinetor.base.app.BaseActivity;
import com.brinetor.iloveteacher.R;
import com.umeng.analytics.MobclickAgent;

public class My_copyright extends BaseActivity {
    private TextView titleView;
    private ImageView backButton;

    @Override
    public void addListener() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        titleView = (TextView) findViewById(R.id.txt_actionbar_main_title);
        backButton = (ImageView) findViewById(R.id.img_actionbar_main_back);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView.setText("版权声明");

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only initView is called. initData and addListener are empty in this class, so not
        // calling them changes nothing.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_copyright);
        initView();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("My_copyright"); // 统计页面
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("My_copyright");

    }

}
