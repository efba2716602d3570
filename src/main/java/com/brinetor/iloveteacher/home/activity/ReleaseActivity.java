/*
 * Static screen that sets the action bar title, shows the app name with the installed version
 * name, and closes on the back button. onCreate runs initView, initData and addListener once, and
 * no network request is made.
 */
package com.brinetor.iloveteacher.home.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brinetor.base.app.BaseActivity;
import com.brinetor.base.utils.AppVersionUtils;
import com.brinetor.iloveteacher.R;

/**
 * 版本说明: the installed version, opened from the settings screen.
 */
public class ReleaseActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release);
        initView();
        initData();
        addListener();
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.txt_actionbar_main_title)).setText("版本说明");
    }

    @Override
    public void initData() {
        ((TextView) findViewById(R.id.tv_version)).setText(getString(R.string.app_name) + " v" + AppVersionUtils.getVersionName(this));
    }

    @Override
    public void addListener() {
        findViewById(R.id.img_actionbar_main_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
