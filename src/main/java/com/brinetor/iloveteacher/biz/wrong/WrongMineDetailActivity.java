/*
 * Shows a list screen whose content comes from WrongApi.getWrongList, using the paper and edu
 * values passed in the intent. onCreate finds the views, sets the back button and, on API 19 and
 * up, pads the title bar. The request itself goes out from onResume through initData, so it is
 * sent each time the screen comes to the front.
 */
package com.brinetor.iloveteacher.biz.wrong;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.app.BaseActivity;
import com.brinetor.iloveteacher.biz.wrong.api.WrongApi;
import com.brinetor.iloveteacher.common.utils.StatusBarUtil;
import com.umeng.analytics.MobclickAgent;

public class WrongMineDetailActivity extends BaseActivity {

    private ImageView backButton;
    private TextView titleView;
    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_mistake_list);
        initView();
        addListener();
        if (Build.VERSION.SDK_INT >= 19) {//19：androidKitKat版本
            setview();
        }
    }

    @Override
    public void setview() {
        LinearLayout v = (LinearLayout) findViewById(R.id.title_layout_ll);
        // Pads the title bar down by the status-bar height so it sits below the translucent status
        // bar.
        v.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
    }

    @Override
    public void initView() {
        backButton = (ImageView) findViewById(R.id.back_title);
        titleView = (TextView) findViewById(R.id.title_title);
        listView = (ListView) findViewById(R.id.mistake_item);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        final String eduFlag = intent.getStringExtra("edu_flag");
        final String eduId = intent.getStringExtra("edu_id");
        String paperId = intent.getStringExtra("paperid");
        final String paperName = intent.getStringExtra("name");
        titleView.setText("错题列表");
        // The list request uses paperId, eduFlag and eduId; paperName is handed only to the
        // callback, together with the ids.
        WrongApi.getWrongList(this, paperId, eduFlag, eduId, new WrongDetailCallback(this, eduId, eduFlag, paperId, paperName));
    }

    @Override
    public void addListener() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("WrongMineDetailActivity");
        MobclickAgent.onResume(this);
        // initData is called here rather than in onCreate, so the list request is sent again on
        // every resume, not only the first time.
        initData();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("WrongMineDetailActivity");
        MobclickAgent.onPause(this);
    }
}
