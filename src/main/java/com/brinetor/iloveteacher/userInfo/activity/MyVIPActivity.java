/*
 * Shows the user's VIP benefits for one exam type. initData takes the type from the intent's type
 * extra, or from the stored exam type when the extra is absent or empty. It sets a provisional
 * title for types 1 and 2 and then sends the type to the VIP endpoint in a PUT. On code 200 the
 * server's VIP name replaces the title and the returned data goes to MyVipAdapter, shown in a
 * three-column grid; other codes show the server's message.
 */
package com.brinetor.iloveteacher.userInfo.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.app.BaseActivity;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.base.utils.PrefUtils;
import com.brinetor.base.utils.ToastUtils;
import com.brinetor.base.utils.statusbar.StatusBarHelper;
import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.userInfo.adapter.MyVipAdapter;
import com.brinetor.iloveteacher.userInfo.bean.MyVip;

/**
 * @ 功 能：我的VIP
 */

public class MyVIPActivity extends BaseActivity {


    private TextView titleView;
    /**
     * The exam type as a string, such as "1" or "2". It is set in initData and passed to the
     * adapter together with the reply.
     */
    private String type;

    private MyVipAdapter adapter;

    @Override
    public void addListener() {

    }

    @Override
    public void initView() {
        View back = findViewById(R.id.vip_actionbar_main_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView = (TextView) findViewById(R.id.vip_actionbar_main_title);
        RecyclerView recyclerView = findViewById(R.id.recycler);
        GridLayoutManager gm = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(gm);
        adapter = new MyVipAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_vip);
        // Tints the status bar to match the VIP title bar colour.
        StatusBarHelper.setStatusBarColor(this, getResources().getColor(R.color.vip_titlebar_bg), 0);
        initView();
        // initView must run before initData because initData writes to titleView and to the
        // adapter.
        initData();
        addListener();
    }

    @Override
    public void initData() {
        type = getIntent().getStringExtra("type");
        if (TextUtils.isEmpty(type)) {
            type = String.valueOf(new PrefUtils(this).getExamType());
        }
        // Any type other than 1 or 2 keeps the layout's title until the reply arrives.
        if (type.equals("1"))
            titleView.setText("教师资格证笔试VIP");
        else if (type.equals("2"))
            titleView.setText("教师招聘笔试VIP");
        HttpRequest httpRequest = new HttpRequest(ApiEndpoints.adsMyVipUrl);
        String[][] params = new String[1][2];
        params[0][0] = "type";
        params[0][1] = type;
        httpRequest.put(this, MyVip.class, params, new ResultCallback<MyVip>() {
            @Override
            public void callback(MyVip myVip) {
                if (myVip.code == 200) {
                    titleView.setText(myVip.data.vipname);
                    adapter.setVipInfo(myVip.data, type);
                } else {
                    ToastUtils.showMessage(MyVIPActivity.this, myVip.msg);
                }

            }

            @Override
            public void onError(Exception e) {
                // On failure only the stack trace is logged, and the title stays as set above.
                e.printStackTrace();
            }
        });
    }
}
