package com.brinetor.iloveteacher.biz.Live.activity;

import android.os.Build;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.app.BaseActivity;
import com.brinetor.iloveteacher.common.utils.StatusBarUtil;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Map;

/**
 * Lists the levels the caller passes in as JSON and returns the chosen one.
 */
public class Activity_ChooseXueDuan
        extends BaseActivity {
    private ImageView backButton;
    private TextView titleView;
    private ListView listView;
    private List<Map<String, String>> levels;

    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("Activity_ChooseXueDuan");
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("Activity_ChooseXueDuan");
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choosexueduan);
        initView();
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) {
            // The header is padded only on KitKat and later.
            setview();
        }
    }

    @Override
    public void setview() {
        LinearLayout heard_layout = (LinearLayout) findViewById(R.id.header_layout);
        heard_layout.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
    }

    @Override
    public void initView() {
        this.titleView = ((TextView) findViewById(R.id.lefttitle));
        this.titleView.setText("选择学段");
        this.backButton = ((ImageView) findViewById(R.id.img_back_btn));


        backButton.setOnClickListener(new Activity_ChooseXueDuan$1(this));
        this.listView = ((ListView) findViewById(R.id.listview));

        // levellists must be a JSON array of string maps. If it is absent, Gson returns null and
        // levels is null.
        String levellists = getIntent().getStringExtra("levellists");

        // The type from LevelListType tells Gson what to build, and the result is stored as
        // levels.
        this.levels = ((List) new Gson().fromJson(levellists, new LevelListType(this).getType()));
        XueDuanAdapter adapter = new XueDuanAdapter(this, levels);
        this.listView.setAdapter(adapter);
    }

    @Override
    public void initData() {
    }

    @Override
    public void addListener() {
    }

}
