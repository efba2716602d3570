/*
 * Collections page that hands TextBaseActivity a header view and page data through the overridden
 * createHeaderView and getPageData. onCreate pads the top bar and looks up the title, back button,
 * list and empty-state image. Page data is loaded by an HTTP GET whose response goes to
 * SaveListCallback, which is given this activity. Page timing is reported to the analytics agent
 * between onResume and onPause.
 */
package com.brinetor.iloveteacher.biz.userInfo.activity;

import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.db.AnswerStore;
import com.brinetor.iloveteacher.app.TextBaseActivity;
import com.brinetor.iloveteacher.biz.Live.SwipeLayout;
import com.brinetor.iloveteacher.biz.collection.model.My_Save_Bean;
import com.brinetor.iloveteacher.common.utils.StatusBarUtil;
import com.brinetor.iloveteacher.net.api.ApiUrls;
import com.brinetor.base.http.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

// My collections page
public class My_save extends TextBaseActivity {

    private TextView titleView;
    private ImageView backButton;
    ListView listView;
    ImageView placeholderView;

    AnswerStore adapter;
    HistoryListAdapter historyAdapter;

    ArrayList<SwipeLayout> swipeLayouts = new ArrayList<SwipeLayout>();
    ArrayList<Integer> checkedPositions = new ArrayList<Integer>();

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("My_save");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("My_save");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On KitKat and later the top bar gets top padding equal to the status bar height; older
        // versions keep the layout's own padding.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            adjustStatusBarPadding();
        }
        initView();

    }

    public void adjustStatusBarPadding() {
        LinearLayout topLayout = (LinearLayout) this
                .findViewById(R.id.my_topbar_ly);
        topLayout.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
    }

    public void initView() {
        titleView = (TextView) findViewById(R.id.common_title);
        titleView.setText("我的收藏");
        backButton = (ImageView) findViewById(R.id.backBtn);
        backButton.setOnClickListener(new SaveBackListener(this));

        listView = (ListView) findViewById(R.id.answer_store_lv);
        placeholderView = (ImageView) findViewById(R.id.answer_store_empty_bg);
        adapter = new AnswerStore(this);

    }

    @Override
    protected View createHeaderView() {
        return View.inflate(this, R.layout.my_save, null);
    }

    @Override
    protected Object getPageData() {
        return requestData();
    }

    String content;

    private Object requestData() {
        String url = ApiUrls.MY_SAVE_LIST;
         // Starts the GET with this activity as context, then blocks the calling thread for 1500
         // ms before returning the current value of content, so each call takes at least that
         // long.
         new HttpRequest(url)
                .get(this, My_Save_Bean.class, null,
                        new SaveListCallback(this));
        SystemClock.sleep(1500);
        return content;

    }



}
