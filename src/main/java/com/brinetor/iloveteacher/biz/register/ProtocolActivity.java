/*
 * Shows the user agreement by reading a raw HTML resource into a string and rendering it in a
 * WebView, with a back button that finishes the screen. onCreate calls the BaseActivity hooks
 * initView, initData and addListener in that order, because the last two use the views initView
 * looks up. On API 19 and above, setview pads the top bar by the status bar height. Resume and
 * pause report page start and end to MobclickAgent.
 */
package com.brinetor.iloveteacher.biz.register;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.app.BaseActivity;
import com.brinetor.iloveteacher.common.utils.StatusBarUtil;
import com.brinetor.iloveteacher.common.utils.StreamUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.InputStream;

public class ProtocolActivity extends BaseActivity {
    private ImageView backButton;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protocol);
        initView();
        initData();
        addListener();

        if (Build.VERSION.SDK_INT >= 19) {
            setview();
        }
    }

    @Override
    public void setview() {
        // Pads viewBar's top by the status bar height so its content starts below the bar.
        // onCreate calls this only on API 19 or higher.
        int statusBarHeight = StatusBarUtil.getStatusBarHeight(this);
        LinearLayout statusBarLayout = (LinearLayout) findViewById(R.id.viewBar);
        statusBarLayout.setPadding(0,statusBarHeight,0,0);
    }

    @Override
    public void initView() {
        backButton = (ImageView) findViewById(R.id.backButton);
        webView = (WebView) findViewById(R.id.mobelink_dialog_webView);
    }

    @Override
    public void initData() {
        // StreamUtil.readString turns the raw resource stream into the page text, which is then
        // loaded with a null base URL as text/html in UTF-8.
        InputStream inputStream = getResources().openRawResource(R.raw.user_protocol_page);
        String protocolPage = StreamUtil.readString(inputStream);
        webView.loadDataWithBaseURL(null, protocolPage, "text/html", "utf-8", null);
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
        MobclickAgent.onPageStart("ProtocolActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ProtocolActivity");
    }
}
