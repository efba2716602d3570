/*
 * Shows a VIP detail page: each time the screen resumes it asks the server for the detail matching
 * an exam type, puts the returned title in the header and loads the returned URL into a WebView.
 * The type comes from the launching intent's "type" extra, or else from the stored exam type. Link
 * taps inside the page go through the shared host check, and a fixed URL closes the screen. Both
 * the header back button and the system back key step back through WebView history before leaving.
 */
package com.brinetor.base.view;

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
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brinetor.base.R;
import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.base.javascript.JSInterface;
import com.brinetor.base.model.VipDetailResponse;
import com.brinetor.base.utils.PrefUtils;
import com.brinetor.base.utils.ToastUtils;
import com.brinetor.base.utils.UrlUtils;

public class VIPDetailActivity extends BaseWebViewActivity implements
		View.OnClickListener {
	private WebView webView;
	private ProgressBar progressBar;
	private ImageView backButton;

	TextView titleView;

	/**
	 * Called from the detail response callback, it sets the WebView and chrome clients and then
	 * loads webUrl, so each call configures the view again. The host is read from webUrl before
	 * any navigation, so later links are judged against the first page's host.
	 */
	private void loadWebPage(String webUrl) {
		// Only http or https links on the page's own host open here; any other goes to the system.
		final String pageHost = Uri.parse(webUrl).getHost();
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true for this fixed URL literal keeps the WebView from loading it, and
				// the screen closes instead.
				if (url.equals("http://online.example/")) {
					finish();
					return true;
				}
				if (opensInPage(VIPDetailActivity.this, pageHost, url)) {
					view.loadUrl(url);
				}
				// Always true, so the WebView never navigates on its own: links the check approves
				// are loaded explicitly above and rejected ones are not loaded here.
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
		// Pages reach JSInterface under the JavaScript name appObj, which relies on JavaScript
		// being enabled above.
		webView.addJavascriptInterface(new JSInterface(VIPDetailActivity.this,
				webView), "appObj");

		// /////长按图片保存///////////
		setLongClickSaveImg(webView);
		// setMixedContentMode exists only from API 21, and compatibility mode lets an https page
		// load some http content.
		if (Build.VERSION.SDK_INT >= 21) {
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// At 100 the bar hides. Below that it is shown again if hidden and then updated,
				// so a new navigation after a finished load brings it back.
				if (newProgress == 100) {
					progressBar.setVisibility(View.INVISIBLE);
				} else {
					if (View.INVISIBLE == progressBar.getVisibility()) {
						progressBar.setVisibility(View.VISIBLE);
					}
					progressBar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
		webView.loadUrl(webUrl);
		Log.i("vip weburl", webUrl);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vipdetail);
		// initView must run before addListener, because addListener uses the backButton that
		// initView finds.
		initView();
		addListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, not only the first, so returning to this screen repeats the
		// request and reloads the page.
		initData();
	}

	@Override
	public void initView() {
		backButton = (ImageView) findViewById(R.id.img_actionbar_main_back);
		titleView = (TextView) findViewById(R.id.txt_actionbar_main_title);
		webView = (WebView) findViewById(R.id.webview_dynamic_webview);
		progressBar = (ProgressBar) findViewById(R.id.progress_web);
	}

	@Override
	public void addListener() {
		backButton.setOnClickListener(this);
	}

	@Override
	public void initData() {
		String type = getIntent().getStringExtra("type");
		// A missing or empty extra falls back to the stored exam type, converted to a string, e.g.
		// 2 becomes "2".
		if (TextUtils.isEmpty(type))
			type = String.valueOf(new PrefUtils(this).getExamType());

		HttpRequest request = new HttpRequest(ApiEndpoints.liveVipDetailUrl);
		request.put(this, VipDetailResponse.class, new String[][] { { "type", type } }, new ResultCallback<VipDetailResponse>() {
			@Override
			public void callback(VipDetailResponse result) {
                // Only code 200 counts as success; any other code shows the server's msg and
                // leaves the WebView unloaded.
                if (result.code == 200) {
					titleView.setText(result.data.title);
                    loadWebPage(UrlUtils.buildUrl(result.data.url));
				} else {
					ToastUtils.showMessage(VIPDetailActivity.this, result.msg);
				}
			}

			@Override
			public void onError(Exception e) {
				e.printStackTrace();
				ToastUtils.showMessage(VIPDetailActivity.this, "加载失败");
			}
		});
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
		// Routed through onBackPressed so the header button also walks WebView history before
		// closing.
		if (v.getId() == R.id.img_actionbar_main_back) {
			this.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		// The WebView is released before the activity's own teardown runs.
		if (webView != null)
			webView.destroy();
		super.onDestroy();
	}

}
