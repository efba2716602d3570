/*
 * Plays a live class from the URL passed in the "zhibourl" intent extra, run through UrlConverter
 * and loaded into a WebView with caching off. The dim overlay for theme type 1 is set up in
 * onResume, not in onCreate. Each resume starts a TimeRecorder for the "classid" extra. Each pause
 * stops that recorder and posts its bizId, interTime, recordTime and platform to
 * ApiUrls.reportRecordUrl, and the reply goes to ReportCallback. onDestroy removes the overlay and
 * destroys the WebView.
 */
package com.brinetor.iloveteacher.biz.Live.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.app.BaseActivity;
import com.brinetor.iloveteacher.biz.Live.Bean.ReportRecordReaponse;
import com.brinetor.iloveteacher.common.record.TimeRecorder;
import com.brinetor.iloveteacher.common.utils.StatusBarUtil;
import com.brinetor.iloveteacher.common.utils.ThemeHelper;
import com.brinetor.iloveteacher.net.api.ApiUrls;
import com.brinetor.base.http.HttpRequest;
import com.convert.UrlConverter;
import com.umeng.analytics.MobclickAgent;

public class MyVideo_See_Download_Activity extends BaseActivity {
private WebView webView;
	private TextView titleView;
	private ImageView backButton;
	private String classId;
	private String zhiboUrl;
	private String bigClassId;
	/**
	 * Created in onResume and read in onPause; it is null until the first resume, which is why
	 * onPause checks it.
	 */
	private TimeRecorder timeRecorder;
	/**
	 * Also acts as the marker that the overlay is already attached, so resumes after the first do
	 * not add it again.
	 */
	private TextView dimView;

	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		this.setContentView(R.layout.activity_teacher_video_see_download);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setview();
		}
		initView();
		initData();
		addListener();
	}
	@Override
	public void setview(){
		LinearLayout linearLayout=(LinearLayout)findViewById(R.id.statusbar);
		linearLayout.setPadding(0, StatusBarUtil.getStatusBarHeight(this),0,0);
	}
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	@Override
	public void initView() {
		titleView = (TextView) findViewById(R.id.common_title);
		titleView.setText("示例学堂直播课");
		backButton = (ImageView) findViewById(R.id.img_back);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyVideo_See_Download_Activity.this.finish();
			}
		});
		webView = (WebView) findViewById(R.id.webview);
		Intent intent = getIntent();
		zhiboUrl=intent.getStringExtra("zhibourl");
		classId = intent.getStringExtra("classid");
		bigClassId=intent.getStringExtra("bigclassid");

		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);  //支持多窗口
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		// LOAD_NO_CACHE makes each load go to the network rather than to any cached copy.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		if(Build.VERSION.SDK_INT >= 11)
			webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);   //软件渲染
		webView.setWebViewClient(new LiveDownloadWebViewClient(this));
		// The raw extra is passed through UrlConverter.convert, and its result is what gets
		// loaded.
		webView.loadUrl( UrlConverter.convert(zhiboUrl));
	}

	@Override
	public void initData() {

	}

	@Override
	public void addListener() {
	}

	@Override
	public void onResume() {
		super.onResume();
		// The dim layer is checked here on every resume, not once in onCreate, and added only once.
		ThemeHelper themeUtil = new ThemeHelper(this);
		if (themeUtil.getThemeType() == 1){
			setTheme(themeUtil.getThemeRes());
			WindowManager wm = (WindowManager)getSystemService(WINDOW_SERVICE);
			// The layout params are rebuilt on every resume but are used only when the overlay is
			// first added.
			WindowManager.LayoutParams params = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.TYPE_APPLICATION,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
					PixelFormat.TRANSLUCENT);
			// 调整悬浮窗口至顶部
			params.gravity = Gravity.TOP;
			params.y = 200;
			// 半透明遮罩视图
			if (dimView == null) {
				dimView = new TextView(this);
				dimView.setBackgroundColor(0x55000000);
				wm.addView(dimView, params);
			}
		}
		try {
			// WebView.onResume is invoked by reflection; exceptions are printed and do not stop
			// the rest of onResume.
			webView.getClass().getMethod("onResume").invoke(webView, (Object[]) null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		//友盟统计
		MobclickAgent.onPageStart("MyVideo_See_Download_Activity");
		// A new recorder replaces the one from the previous resume, which onPause has already
		// stopped and reported.
		timeRecorder = new TimeRecorder();
		timeRecorder.setBizId(classId);
		timeRecorder.start();

	}
	@Override
	public void onPause() {
		super.onPause();
		try {
			webView.getClass().getMethod("onPause").invoke(webView, (Object[]) null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		//友盟统计
		MobclickAgent.onPageEnd("MyVideo_See_Download_Activity");
		// Stopping the recorder first fixes the recorded times before they are read into the
		// request.
		if(timeRecorder != null) {
			timeRecorder.stop();
			HttpRequest httpRequest = new HttpRequest(ApiUrls.reportRecordUrl);
			// There are four rows, one per field, each holding a {name, value} pair that
			// HttpRequest.post sends.
			String[][] params = new String[4][2];
			params[0][0] = "bizId";
			params[0][1] = timeRecorder.getBizId();

			params[1][0] = "interTime";
			// The numeric times are sent as decimal strings through String.valueOf.
			params[1][1] = String.valueOf(timeRecorder.getInterTime());

			params[2][0] = "recordTime";
			params[2][1] = String.valueOf(timeRecorder.getRecordTime());

			params[3][0] = "platform";
			params[3][1] = timeRecorder.getPlatform();
			// The response is parsed as ReportRecordReaponse and handed to a ReportCallback bound
			// to this activity.
			httpRequest.post(this, ReportRecordReaponse.class, params, new ReportCallback(this));
		}
	}
	@Override
	protected void onDestroy() {
		if (dimView != null) {
			((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(dimView);
			dimView = null;
		}
		// The cache is cleared while the WebView is still alive; after destroy it must not be
		// touched again.
		webView.clearCache(true);
		webView.destroy();

		super.onDestroy();
	}

}
