/*
 * Shows a web page in an embedded WebView under a fixed action-bar title, with a progress bar that
 * tracks each page load. onCreate inflates the layout and then runs initView, initData and
 * addListener in that order. initView looks up the title, back button and progress bar, which
 * initData's progress callback and addListener's click handler then use. Page start and end are
 * reported to MobclickAgent on resume and pause.
 */
package com.brinetor.course.youhuiquan;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.app.BaseActivity;
import com.brinetor.base.utils.UrlUtils;
import com.brinetor.course.R;
import com.umeng.analytics.MobclickAgent;

public class YouhuiquanShuomingActivity extends BaseActivity {

	private WebView webView;

	private TextView tv_title;
	private ImageView img_back;
	private ProgressBar progressBar;

	@Override
	public void addListener() {
		img_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				YouhuiquanShuomingActivity.this.finish();
			}
		});
	}

	@Override
	public void initData() {
		webView = (WebView) findViewById(R.id.webview);
		WebSettings settings = webView.getSettings();

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// At 100 the bar is only made invisible, so the else branch can show it again when
				// a later page starts loading.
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
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith("")) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intent);
				}
				// Loading the URL in this same view and returning true keeps link navigation
				// inside this WebView instead of handing it to the system browser.
				view.loadUrl(url);
				return true;
			}
		});
		settings.setJavaScriptEnabled(true);
		settings.setPluginState(WebSettings.PluginState.ON);

		// Wide viewport makes the WebView honour the page's viewport meta tag, and a text zoom of
		// 100 keeps page text at its own size whatever the system font scale.
		settings.setUseWideViewPort(true);
		settings.setTextZoom(100);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// Android Lollipop 和以上使用
			settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		// The address is built by UrlUtils.getUrl from an ApiEndpoints constant and loaded only
		// after the clients and settings above are installed, so the first load already drives the
		// progress bar.
		webView.loadUrl(UrlUtils.getUrl(ApiEndpoints.liveHowToUseUrl));

	}

	@Override
	public void initView() {
		tv_title = (TextView) findViewById(R.id.txt_actionbar_main_title);
		tv_title.setText("优惠券使用说明");

		img_back = (ImageView) findViewById(R.id.img_actionbar_main_back);

		progressBar = (ProgressBar) findViewById(R.id.progress_web);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.course_activity_youhuiquan_shuoming);

		// initView must come first because initData and addListener use the views it assigns; in
		// any other order those fields would still be null.
		initView();
		initData();
		addListener();
	}

	@Override
	public void onPause() {
		super.onPause();
		// The page name must match the one passed to onPageStart in onResume so the two calls pair
		// up.
		MobclickAgent.onPageEnd("YouhuiquanShuomingActivity");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("YouhuiquanShuomingActivity");
	}

}
