/*
 * Lets the user pick one entry from a list passed in by the caller and returns it as a result.
 * initView parses the JSON in the levellists extra into a list of string maps and hands it to
 * XueDuanAdapter. A row click builds a result from the adapter's id at that position and the name
 * shown in the row, sets result code 300 and finishes.
 */
package com.brinetor.iloveteacher.biz.Live.activity;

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
import com.brinetor.iloveteacher.common.utils.StatusBarUtil;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Map;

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


        backButton.setOnClickListener(new BackClickListener(this));
        this.listView = ((ListView) findViewById(R.id.listview));

        // If the extra is absent, getStringExtra returns null and Gson returns null for a null
        // string, so levels and the list given to the adapter would be null.
        String levellists = getIntent().getStringExtra("levellists");

        // LevelListType, built with this activity, supplies the generic Type Gson needs to produce
        // a list of maps rather than raw objects.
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

    static class BackClickListener implements View.OnClickListener {
        final  Activity_ChooseXueDuan activity;

        BackClickListener(Activity_ChooseXueDuan activity) {
            this.activity = activity;
        }

        public void onClick(View view) {
            activity.finish();
        }
    }

    static class LevelItemClickListener implements View.OnClickListener {
       final  XueDuanAdapter adapter;

        final  int position;

        final  XueDuanViewHolder holder;


        LevelItemClickListener(XueDuanAdapter adapter, int position, XueDuanViewHolder holder) {
            this.adapter = adapter;
            this.position = position;
            this.holder = holder;
        }

        public void onClick(View v) {
            // toString on the adapter's levelIds entry at position gives the id string, while the
            // label is taken from the row's nameView, so the result carries exactly what that row
            // displays.
            String id = adapter.levelIds.get(position).toString();
            Intent intent = new Intent(adapter.activity,Confirmation_order.class);
            intent.putExtra("xueduan", holder.nameView.getText());
            intent.putExtra("xueduanid", id);
            // Result code 300 carries xueduan and xueduanid back to the caller, and finishing
            // right away closes the picker.
            adapter.activity.setResult(300, intent);
            adapter.activity.finish();
        }
    }

}
