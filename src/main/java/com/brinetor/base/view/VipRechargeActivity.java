/*
 * Lets the user pick a VIP card and go on to buy it. On create it resolves a type string from the
 * intent or the stored exam type, sets the header title from it, fetches that type's card list
 * into a horizontal RecyclerView, and loads a card description page chosen by the same type into a
 * WebView. The submit button passes the adapter's selected card to the order-confirmation screen.
 * A result code of 200 from that screen closes this one with RESULT_OK.
 */
package com.brinetor.base.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinetor.base.R;
import com.brinetor.base.adapter.VipCardAdapter;
import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.api.ApiUrls;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.base.javascript.JSInterface;
import com.brinetor.base.model.VipCardOrder;
import com.brinetor.base.utils.PrefUtils;
import com.brinetor.base.utils.ToastUtils;
import com.brinetor.base.utils.UrlUtils;

public class VipRechargeActivity extends BaseWebViewActivity implements
        View.OnClickListener {
    private TextView titleView;
    private RecyclerView recyclerView;
    private VipCardAdapter cardAdapter;
    private View submitView;
    private WebView webView;
    /**
     * Holds the resolved type string, which picks both the title and the card page URL. initData
     * must set it before loadWebView runs.
     */
    private String payType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip);
        // initView must come first: initData writes to titleView and webView, and addListener uses
        // submitView.
        initView();
        initData();
        addListener();
    }

    @Override
    public void initView() {
        // The header back button finishes at once and skips WebView history, unlike the system
        // back key handled in onBackPressed.
        findViewById(R.id.img_actionbar_main_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView = (TextView) findViewById(R.id.txt_actionbar_main_title);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        submitView = findViewById(R.id.submit);
        webView = (WebView) findViewById(R.id.webview);

    }

    @Override
    public void addListener() {
        submitView.setOnClickListener(this);
    }

    @Override
    public void initData() {
        String source = getIntent().getStringExtra("type");
        if (TextUtils.isEmpty(source))
            source = String.valueOf(new PrefUtils(this).getExamType());
        payType = source;
        // Any type other than "1", including one taken from the stored exam type, gets the second
        // title.
        titleView.setText(payType.equals("1") ? "教资VIP" : "教招VIP");

        HttpRequest request = new HttpRequest(ApiEndpoints.adsCardOrderUrl);
        request.put(this, VipCardOrder.class, new String[][]{
                {"type", source},
        }, new ResultCallback<VipCardOrder>() {
            @Override
            public void callback(VipCardOrder result) {
                if (result.code == 200) {
                    // cardAdapter stays null until this succeeds, and onClick checks for that
                    // before reading a selection.
                    cardAdapter = new VipCardAdapter(VipRechargeActivity.this, result.data.card);
                    recyclerView.setAdapter(cardAdapter);
                } else {
                    ToastUtils.showMessage(VipRechargeActivity.this, result.msg);
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                ToastUtils.showMessage(VipRechargeActivity.this, "获取VIP失败");
            }
        });

        // Called once the request has been issued, not from its callback, so the page loads
        // whatever the card request returns.
        loadWebView();
    }

    private void loadWebView() {
        // The card page is the app's own: only http or https links on its host open here; any
        // other goes to the system.
        final String pageHost = Uri.parse(ApiUrls.getHomeUrl()).getHost();
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // This fixed URL literal closes the screen and is never loaded.
                if (url.equals("http://online.example/")) {
                    finish();
                    return true;
                }
                if (opensInPage(VipRechargeActivity.this, pageHost, url)) {
                    view.loadUrl(url);
                }
                // Always true, so the WebView loads only what the check above approves.
                return true;
            }
        });

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setDisplayZoomControls(false);// 不显示放大、缩小按钮
        webSettings.setBuiltInZoomControls(true);// 可以缩放
        webSettings.setTextZoom(100);
        webSettings.setUseWideViewPort(true); // 这句话是的HTML界面的大小
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.addJavascriptInterface(new JSInterface(VipRechargeActivity.this,
                webView), "appObj");

        setLongClickSaveImg(webView);
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Only defers to the default behaviour, so this screen tracks no loading progress.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
        // Type "1" selects adsCardViewZgzUrl, and any other type, e.g. "2", selects
        // adsCardViewUrl. The choice then goes through UrlUtils.buildUrl.
        String webUrl = payType.equals("1") ? ApiEndpoints.adsCardViewZgzUrl : ApiEndpoints.adsCardViewUrl;
        webUrl = UrlUtils.buildUrl(webUrl);
        Log.i("info", "webUrl=" + webUrl);
        webView.loadUrl(webUrl);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 999 matches the request code used in onClick. 200 is the custom result code expected
        // from the confirm screen, not RESULT_OK. On it, this screen reports RESULT_OK to its own
        // caller and closes.
        if (requestCode == 999 && resultCode == 200) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.submit) {
            // Taps before the card list arrives, or with no card selected, do nothing.
            if (cardAdapter != null) {
                VipCardOrder.DataItem orderItem = cardAdapter.getSelectedItem();
                if (orderItem != null) {
                    Intent intent = new Intent(this, VipConfirmOrderActivity.class);
                    Bundle bundle = new Bundle();
                    // The chosen card is passed as a Serializable under the key "data".
                    bundle.putSerializable("data", orderItem);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 999);
                }
            }
        }
    }
}
