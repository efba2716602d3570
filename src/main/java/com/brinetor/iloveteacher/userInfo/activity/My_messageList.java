/*
 * Lists the notices of one category, chosen by the type extra. onCreate runs initView, initData
 * and addListener in that order, because initData needs the title and banner views that initView
 * binds. initData sets the title from type, shows or hides the top banner from a stored
 * preference, and then requests the list. The response either fills the list with a new adapter or
 * shows the blank view.
 */
package com.brinetor.iloveteacher.userInfo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.app.AppCtx;
import com.brinetor.base.app.BaseActivity;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.iloveteacher.common.widgets.CustomBlankView;
import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.userInfo.adapter.MyNoticeMessageListAdapter;
import com.brinetor.iloveteacher.userInfo.bean.NoticeMessageList;

/**
 * 消息列表
 */
public class My_messageList extends BaseActivity {
    private ImageView backButton;
    private TextView titleView;
    private ListView listView;
    private CustomBlankView emptyView;
    private String type;
    private RelativeLayout container;
    private ImageView closeButton;

    protected void loadNoticeList() {
        HttpRequest request = new HttpRequest(ApiEndpoints.noticeMessageListUrl);
        // Sends type as a PUT parameter. Only a 200 response changes the views, so other codes or
        // errors leave the screen as it was laid out.
        request.put(this, NoticeMessageList.class, new String[][]{{"type", "" + type}}, new ResultCallback<NoticeMessageList>() {
            @Override
            public void callback(NoticeMessageList data) {
                if (data.getCode() == 200) {
                    // A non-empty list hides the blank view and binds an adapter that also
                    // receives type. An empty list shows the blank view instead.
                    if (data.getData().size() > 0) {
                        emptyView.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        MyNoticeMessageListAdapter adapter = new MyNoticeMessageListAdapter(My_messageList.this, data.getData(), type);
                        listView.setAdapter(adapter);
                    } else {
                        listView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void addListener() {
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closing the banner stores false in the preference, so initData keeps the banner
                // hidden on every later visit, not just this one.
                AppCtx.getInstance().getPrefUtils().setShowMessageCountLimit(false);
                container.setVisibility(View.GONE);
            }
        });

    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        // Type "2" gets the class notice title, "5" the mock exam title and "6" the homework
        // title. Any other value gets the generic notice title.
        switch (type) {
            case "2":
                titleView.setText("上课通知");
                break;

            case "5":
                titleView.setText("模考通知");
                break;

            case "6":
                titleView.setText("作业通知");
                break;

            default:
                titleView.setText("通知");
                break;
        }

        // 是否显示顶部提示栏
        if (AppCtx.getInstance().getPrefUtils().isShowMessageCountLimit()) {
            container.setVisibility(View.VISIBLE);
        } else {
            container.setVisibility(View.GONE);
        }
        loadNoticeList();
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

        container = (RelativeLayout) findViewById(R.id.linear_message_list);
        closeButton = (ImageView) findViewById(R.id.img_message_list_close);

        listView = (ListView) findViewById(R.id.refresh_message_list);
        emptyView = (CustomBlankView) findViewById(R.id.iv_message_empty);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_message_list);
        initView();
        initData();
        addListener();
    }

}
