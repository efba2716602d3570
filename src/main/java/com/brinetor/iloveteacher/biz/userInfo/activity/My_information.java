/*
 * Shows a list screen with a title and a back button. getPageData requests informationUrl, parsed
 * as an array of My_information_Bean, waits a fixed 1500 ms and returns cachedData as it stands
 * then. A row's copy action puts its waybill number on the clipboard and confirms this in a
 * one-button dialog.
 */
package com.brinetor.iloveteacher.biz.userInfo.activity;

import android.content.ClipData;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.app.TextBaseActivity;
import com.brinetor.iloveteacher.biz.userInfo.bean.My_information_Bean;
import com.brinetor.iloveteacher.common.utils.DialogUtil;
import com.brinetor.iloveteacher.common.utils.StatusBarUtil;
import com.brinetor.iloveteacher.net.api.ApiUrls;
import com.brinetor.base.http.HttpRequest;
import com.umeng.analytics.MobclickAgent;

public class My_information extends TextBaseActivity{


    private TextView titleView;
    private ImageView backButton;

    ListView listView;
    ImageView headerImage;
    String cachedData;

    MyInformationAdapter adapter;

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("My_information");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("My_information");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On this screen the status bar padding is applied on every API level, with no version
        // check.
        setStatusBarPadding();

        initViews();
        initListeners();
        initData();

    }

    public void setStatusBarPadding(){
        LinearLayout rootView = (LinearLayout) findViewById(R.id.root_view);
        rootView.setPadding(0, StatusBarUtil.getStatusBarHeight(this),0,0);
    }


    public void initViews() {

        titleView = (TextView)findViewById(R.id.title);
        titleView.setText("物流信息");

        // The back button only finishes this screen.
        backButton = (ImageView)findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    public void initListeners() {
    }

    public void initData() {
    }



    @Override
    protected View createHeaderView() {
        // listView and headerImage are bound from this inflated root, while initViews looks up its
        // views through the activity.
        View root = View.inflate(this, R.layout.activity_my_information, null);
        listView = (ListView)root.findViewById(R.id.lv_layout_my_information);
        headerImage = (ImageView)root.findViewById(R.id.header);

        return root;
    }

    @Override
    protected Object getPageData() {
        String url = ApiUrls.informationUrl;
        HttpRequest request = new HttpRequest(url);
        // The reply is parsed as an array, and InformationCallback receives this activity.
        request.get(this, My_information_Bean[].class, null, new InformationCallback(this));
        SystemClock.sleep(1500);
        return cachedData;
    }

    static class WaybillCopyClickListener implements View.OnClickListener {
        final MyInformationAdapter adapter;
        final InformationHolder holder;

        WaybillCopyClickListener(MyInformationAdapter adapter, InformationHolder informationHolder) {
            this.adapter = adapter;
            this.holder = informationHolder;
        }

        @Override
        public void onClick(View v) {
            // The number is read from the holder's view at tap time, so it matches the row shown
            // at that moment.
            String numberText = holder.numberView.getText().toString();
            adapter.clipData = ClipData.newPlainText("text", numberText);
            // The copied text replaces the clipboard's primary clip and is also kept on the
            // adapter as clipData.
            adapter.clipboardManager.setPrimaryClip(adapter.clipData);
            // The dialog's single button only dismisses it.
            DialogUtil.showSingleButtonDialog(adapter.activity, "已将运单号码复制到剪贴板", "确定", new DialogUtil.OnClickRightListener() {
                @Override
                public void onClickRight() {
                    DialogUtil.dismissDialog();
                }
            });
        }
    }
}
