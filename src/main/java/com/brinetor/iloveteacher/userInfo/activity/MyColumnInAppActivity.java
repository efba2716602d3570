/*
 * Shows a menu screen with a fixed title and a back icon that finishes the activity. Three rows
 * each open one column screen: downloads, purchases and account. onCreate sets the layout, pads it
 * below the status bar on API 19 and up, then calls initView, initData and addListener in that
 * order. Only initView does any work, so every click handler on this screen is set there.
 */
package com.brinetor.iloveteacher.userInfo.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinetor.base.app.BaseActivity;
import com.brinetor.base.utils.StatusBarUtil;
import com.brinetor.column.ui.acitvity.MyAccountActivity;
import com.brinetor.column.ui.acitvity.MyColumnActivity;
import com.brinetor.column.ui.acitvity.MyDownloadedActivity;
import com.brinetor.iloveteacher.R;

public class MyColumnInAppActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_column);
        // setview is skipped below API 19, so older devices keep the layout's padding from XML.
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            setview();
        }
        initView();
        initData();
        addListener();
    }

    public void setview() {
        LinearLayout layout = (LinearLayout) findViewById(R.id.layout);
        // setPadding replaces all four paddings of the root layout. The top becomes the status bar
        // height and the other three become zero, so any padding set in XML is overwritten.
        layout.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);

    }

    @Override
    public void initView() {
        TextView txt_actionbar_main_title = (TextView) findViewById(R.id.txt_actionbar_main_title);
        txt_actionbar_main_title.setText("我的师说");

        ImageView img_actionbar_main_back = (ImageView) findViewById(R.id.img_actionbar_main_back);
        img_actionbar_main_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back icon only closes this screen; no result is set for the caller.
                finish();
            }
        });

        //我的下载
        LinearLayout my_column_download = (LinearLayout) findViewById(R.id.my_column_download);
        my_column_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each row starts its target with a bare intent that carries no extras. The
                // activity itself stays on the back stack, so pressing back returns here.
                MyColumnInAppActivity.this.startActivity(new Intent(MyColumnInAppActivity.this,
                        MyDownloadedActivity.class));
            }
        });

        //我的购买
        LinearLayout my_column_buy = (LinearLayout) findViewById(R.id.my_column_buy);
        my_column_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyColumnInAppActivity.this.startActivity(new Intent(MyColumnInAppActivity.this,
                        MyColumnActivity.class));
            }
        });

        //我的账户
        LinearLayout my_account = (LinearLayout) findViewById(R.id.my_account);
        my_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyColumnInAppActivity.this.startActivity(new Intent(MyColumnInAppActivity.this,
                        MyAccountActivity.class));
            }
        });
    }

    /**
     * Empty; this screen loads no data, because its rows only navigate to other activities.
     */
    @Override
    public void initData() {

    }

    @Override
    public void addListener() {

    }

}
