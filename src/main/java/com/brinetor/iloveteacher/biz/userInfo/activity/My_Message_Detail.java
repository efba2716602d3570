/*
 * Shows one message as a web page whose URL is messageDetailUrl followed by messageId. onCreate
 * picks the id, then initViews sets up the title, the back button and the WebView, and loads the
 * page. The stored messageid is reset to 0 when the screen is destroyed.
 */
package com.brinetor.iloveteacher.biz.userInfo.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.app.TextBaseActivity;
import com.brinetor.iloveteacher.biz.userInfo.UserInfoStore;
import com.brinetor.iloveteacher.common.utils.StatusBarUtil;
import com.brinetor.iloveteacher.net.api.ApiUrls;
import com.umeng.analytics.MobclickAgent;

public class My_Message_Detail extends TextBaseActivity {


    private WebView webView;
    private ImageView backButton;


    private TextView titleView;
    private String messageId;

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("My_Message_Detail");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("My_Message_Detail");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            setStatusBarPadding();
        }

        // The id is chosen in this order: the advid extra, then a nonzero stored messageid, then a
        // non-empty messageid extra. For example, a stored 42 wins over an extra of "7". If none
        // applies, messageId stays null and string concatenation ends the URL with the text null.
        int id = UserInfoStore.getInt(this, "messageid", 0);
        Intent intent = getIntent();
        String advid = intent.getStringExtra("advid");
        if (advid != null) {
            messageId = advid;
        } else if (id != 0) {
            messageId = id + "";
        } else if (!TextUtils.isEmpty(intent.getStringExtra("messageid"))) {
            messageId = intent.getStringExtra("messageid");
        }


        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the stored id keeps a later opening from reusing it, since the stored id ranks
        // above the messageid extra.
        UserInfoStore.put(this, "messageid", 0);
    }

    public void setStatusBarPadding(){
        LinearLayout rootLayout = (LinearLayout) findViewById(R.id.root_view);
        rootLayout.setPadding(0, StatusBarUtil.getStatusBarHeight(this),0,0);
    }


    public void initViews() {
        titleView = (TextView)findViewById(R.id.title);
        titleView.setText("消息详情");

        backButton = (ImageView)findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        String url = ApiUrls.messageDetailUrl + messageId;
        webView = (WebView) findViewById(R.id.my_message_webview);
        webView.setWebViewClient(new DetailWebViewClient(this));
        // Images load automatically only on API 19 and up.
        if (Build.VERSION.SDK_INT >= 19) {
            webView.getSettings().setLoadsImagesAutomatically(true);
        } else {
            webView.getSettings().setLoadsImagesAutomatically(false);
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.loadUrl(url);

    }


    @Override
    protected View createHeaderView() {
        return View.inflate(this, R.layout.activity_message_detail, null);
    }

    @Override
    protected Object getPageData() {
        // A fixed non-null value; the message content itself comes from the WebView, not from this
        // result.
        String s = "dd";
        return s;
    }
}
