/*
 * Payment-success screen that shows a server page for the class that was bought. onCreate reads
 * the class id, then initView builds the page URL from it and loads it in a WebView. The page can
 * call into the app through a JavaScript bridge named "appObj". When the screen is destroyed, it
 * broadcasts BUYCLASSSUCCESS through the application context so other parts of the app can react
 * to the purchase.
 */
package com.brinetor.course.live.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.app.AppCtx;
import com.brinetor.base.javascript.JSInterface;
import com.brinetor.base.utils.UrlUtils;
import com.brinetor.base.view.BaseWebViewActivity;
import com.brinetor.course.R;
import com.umeng.analytics.MobclickAgent;

public class Activity_Success extends BaseWebViewActivity {
	private TextView titleText;
	private ImageView backButton;
	private ProgressBar progressBar;
	private WebView webView;
	private String classId;

	@Override
	public void addListener()  {

	}

	@Override
	public void initData() {

	}
	@Override
	public void initView() {
		titleText = (TextView) findViewById(R.id.txt_actionbar_main_title);
		titleText.setText("支付成功");
		backButton = (ImageView) findViewById(R.id.img_actionbar_main_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		webView = (WebView) findViewById(R.id.webview_success);
		progressBar = (ProgressBar) findViewById(R.id.progress_web);
		// The class id is URL-encoded before being appended as the classid query parameter.
		// UrlUtils.processUrl then produces the final address.
		String historyUrl = UrlUtils.processUrl(ApiEndpoints.livePaySuccessUrl+"?classid="+Uri.encode(classId));
		Log.e("url",historyUrl);
		initWebView(historyUrl);
	}
	public void initWebView(String url) {
		webView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Progress 100 hides the bar. Any lower value shows it again if hidden and updates
				// its level.
				if(newProgress==100){
					progressBar.setVisibility(View.INVISIBLE);
				}else{
					if(View.INVISIBLE ==progressBar.getVisibility()){
						progressBar.setVisibility(View.VISIBLE);
					}
					progressBar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
		// The host is taken once from the starting URL, so the check below compares later links
		// against the page first loaded, not the current one.
		final String pageHost = Uri.parse(url).getHost();
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// If no app can open a link handed to the system, it is dropped.
				return !opensInPage(Activity_Success.this, pageHost, url);
			}
		});
		WebSettings settings = webView.getSettings();
		// Images load automatically only on KitKat and later.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			settings.setLoadsImagesAutomatically(true);
		} else {
			settings.setLoadsImagesAutomatically(false);
		}
		settings.setJavaScriptEnabled(true);
		// Scripts on the loaded page can call the public bridge methods of JSInterface as appObj.
		webView.addJavascriptInterface(new JSInterface(Activity_Success.this, webView), "appObj");
		settings.setSupportZoom(true);
		settings.setDisplayZoomControls(false);
		// Fixing text zoom at 100 keeps the system font size setting from rescaling the page.
		settings.setTextZoom(100);
		// Pinch zoom stays enabled while setDisplayZoomControls(false) above hides the on-screen
		// zoom buttons.
		settings.setBuiltInZoomControls(true);
		settings.setUseWideViewPort(true);
		settings.setCacheMode( WebSettings.LOAD_DEFAULT);
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// On Lollipop and later this lets an https page load some http content.
			settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		//设置网页中图片的长按保存监听
		setLongClickSaveImg(webView);

		webView.loadUrl(url);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.course_activity_activity__success);
		// Must be set before initView, which builds the URL from it.
		classId = getIntent().getStringExtra("classid");
		initView();
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Intent intent = new Intent();
		// Sent on every destroy, whether the user leaves with the back button or the system
		// recreates the activity.
		intent.setAction("BUYCLASSSUCCESS");
		AppCtx.getContext().sendBroadcast(intent);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Activity_Success");
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("Activity_Success");
	}
}
