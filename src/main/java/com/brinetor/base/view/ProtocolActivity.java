/*
 * Shows a bundled HTML page from a raw resource in a WebView with a back button. It reports page
 * start and end to the analytics agent on resume and pause.
 */
package com.brinetor.base.view;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.brinetor.base.R;
import com.brinetor.base.app.BaseActivity;
import com.brinetor.base.utils.StreamUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.InputStream;

public class ProtocolActivity extends BaseActivity {
	private WebView webView;
	private ImageView backButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_protocol);
		// initView must run before initData and addListener, because both use webView and
		// backButton.
		initView();
		initData();
		addListener();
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
	public void initData() {
		InputStream inputStream = getResources().openRawResource(
				R.raw.protocolhtml);
		String content = StreamUtils.readStreamAsUtf8(inputStream);
		// Passes no base URL and no history URL, and declares the content as text/html in utf-8,
		// which matches the UTF-8 decoding done by readStreamAsUtf8.
		webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);

	}

	@Override
	public void initView() {
		backButton = (ImageView) findViewById(R.id.img_protocol_back);
		webView = (WebView) findViewById(R.id.webView_protocol);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ProtocolActivity");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ProtocolActivity");
	}
}
