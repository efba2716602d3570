/*
 * Shows a web page in a WebView whose address is built from an item id passed in the Intent, the
 * stored login token, a platform flag and the app version name. initView finds the views,
 * configures the WebView and creates a wake lock; initData then builds the URL, records its host
 * and loads it. Navigations away from that host are decided by the inherited opensInPage check.
 * The back arrow and hardware back key step back through WebView history before closing, and a
 * full wake lock is held only between onResume and onPause.
 */
package com.brinetor.iloveteacher.userInfo.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brinetor.base.app.AppCtx;
import com.brinetor.base.javascript.JSInterface;
import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.utils.AppVersionUtils;
import com.brinetor.base.utils.PrefUtils;
import com.brinetor.base.view.BaseWebViewActivity;
import com.brinetor.iloveteacher.R;

public class MyVipH5Activity extends BaseWebViewActivity {
	private WebView webView;
	private ProgressBar progressBar;
	private ImageView backButton;
	private TextView titleText;
	/**
	 * Created unheld in initView, acquired in onResume and released in onPause, so the screen
	 * stays on only while this page is in the foreground.
	 */
	PowerManager.WakeLock wakeLock = null;
	/**
	 * Host of the start URL; it is set in initData before loading so that shouldOverrideUrlLoading
	 * has it for every later navigation.
	 */
	private String pageHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mvip_h5);
		// initView must come first because initData writes to titleText and loads into webView,
		// both found there, and the WebView clients must be attached before loadUrl.
		initView();
		initData();
		addListener();
	}

	private void initWebView() {
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// At 100 the bar is hidden; any lower value, e.g. 40, makes a hidden bar visible
				// again and sets it to 40.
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
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				CookieManager cookieManager = CookieManager.getInstance();

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					// This call exists only from API 21, so older devices keep the default
					// third-party cookie setting.
					cookieManager.setAcceptThirdPartyCookies(webView, true);
				}
				// 获取cookies
				cookieManager.getCookie(url);
				super.onPageFinished(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.i("next url=", url);
				// 只有本站的http/https链接在此WebView中加载，其他链接交给手机自带浏览器
				return !opensInPage(MyVipH5Activity.this, pageHost, url);
			}
		});
		WebSettings webSettings = webView.getSettings();
		int sdkInt = Build.VERSION.SDK_INT;
		// Images load automatically on API 19 and above and are off by default below it.
		if (sdkInt >= 19) {
			webSettings.setLoadsImagesAutomatically(true);
		} else {
			webSettings.setLoadsImagesAutomatically(false);
		}
		setLongClickSaveImg(webView);
		webSettings.setTextZoom(100);
		webSettings.setJavaScriptEnabled(true);
		// Page scripts reach the JSInterface methods through a global object named appObj.
		webView.addJavascriptInterface(new JSInterface(this, webView), "appObj");// 建立JS交互接口
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setAppCacheEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setDisplayZoomControls(false);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH); // 提高渲染的优先级
		if (sdkInt >= 21) {
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		// Remote debugging of page contents is turned on only for debuggable builds on API 19+.
		if (sdkInt >= 19 && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
			WebView.setWebContentsDebuggingEnabled(true);
		}
		if (sdkInt >= 17) {
			webSettings.setMediaPlaybackRequiresUserGesture(false);
		}
	}

	@Override
	public void initView() {
		titleText = (TextView) findViewById(R.id.txt_actionbar_main_title);
		backButton = (ImageView) findViewById(R.id.img_actionbar_main_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Mirrors the hardware back key in onKeyDown: go back in page history if possible,
				// else close.
				if (webView.canGoBack()) {
					webView.goBack();
				} else {
					finish();
				}
			}
		});
		progressBar = (ProgressBar) findViewById(R.id.progress_web);
		webView = (WebView) findViewById(R.id.webview);
		initWebView();
		PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
		this.wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "vipapp:My Lock");
	}

	@Override
	public void initData() {
		PrefUtils prefUtils = AppCtx.getInstance().getPrefUtils();
		String token = prefUtils.getToken();
		Intent intent = getIntent();
		String id = intent.getStringExtra("id");
		String title = intent.getStringExtra("title");
		titleText.setText(title);
		// With id 7, token abc and version 1.2 this gives
		// adsVipH5Url?id=7&token=abc&from=android&version=1.2; a missing extra or token is
		// concatenated as the text null.
		String url = ApiEndpoints.adsVipH5Url + "?id=" + id + "&token=" + token + "&from=android&version="
				+ AppVersionUtils.getVersionName(this);
		Log.i("url=", url);
		pageHost = Uri.parse(url).getHost();
		webView.loadUrl(url);
	}

	@Override
	public void addListener() {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With history the key is consumed after going back; otherwise the activity finishes and
		// the key still goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView.canGoBack()) {
				webView.goBack();
				return true;
			} else {
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		super.onPause();
		try {
			// WebView.onPause is invoked reflectively; any exception is printed and ignored so the
			// rest of onPause still runs.
			webView.getClass().getMethod("onPause").invoke(webView, (Object[]) null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		wakeLock.release();
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			webView.getClass().getMethod("onResume").invoke(webView, (Object[]) null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		wakeLock.acquire();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (webView != null) {
			// The true argument also clears the on-disk cache before the WebView is destroyed.
			webView.clearCache(true);
			webView.destroy();
		}
	}
}
