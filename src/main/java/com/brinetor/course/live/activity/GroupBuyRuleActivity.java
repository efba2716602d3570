/*
 * Loads the group-buy rules page for one class into a WebView, under the title "拼课规则". The
 * `classid` from the intent is appended as a query parameter and the URL is passed through
 * `UrlUtils.buildUrl`. On API 21 and later, mixed content is allowed in compatibility mode before
 * the page loads.
 */
package com.brinetor.course.live.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.utils.UrlUtils;
import com.brinetor.base.view.BaseWebViewActivity;
import com.brinetor.course.R;

public class GroupBuyRuleActivity extends BaseWebViewActivity {
	private WebView webView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.course_activity_group_buy_rule);
		// `initView` must assign `webView` before `initData` reads its settings.
		initView();
		initData();
		addListener();
	}
	@Override
	public void addListener() {

	}

	@Override
	public void initData() {
		String classid=getIntent().getStringExtra("classid");
		// The class id is concatenated into the query unencoded; a missing extra becomes the text
		// "null".
		String url= UrlUtils.buildUrl(ApiEndpoints.courseGroupRuleUrl+"?classid="+classid);
		WebSettings s= webView.getSettings();
		// setMixedContentMode exists only from API 21, so it is guarded. It lets the page load
		// http images and media inside an https page, but not http scripts.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
			s.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		webView.loadUrl(url);

	}

	@Override
	public void initView() {
		ImageView backIv = (ImageView) findViewById(R.id.img_actionbar_main_back);
		backIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		TextView titleTv = (TextView) findViewById(R.id.txt_actionbar_main_title);
		titleTv.setText("拼课规则");
		webView = (WebView) findViewById(R.id.webView);
	}
}
