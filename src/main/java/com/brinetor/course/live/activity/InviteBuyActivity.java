/*
 * Shows an invite-to-buy group. It reads "groupid" from the launching intent, asks `GroupPayApi`
 * for the invite state, and enables the pay button only for role "9" when the group is full.
 * Priced groups go to `InviteConfirmationOrderActivity` under request code 100, whose result
 * re-enables the button and closes this screen on result 200. Free groups call
 * `requestGroupAction` directly. A `WebView` loads the invite detail page with a script bridge,
 * and a touch listener records the last touch point. A long-press on an image then opens a popup
 * there, offering to view the image or save it through `SaveImageTask`.
 */
package com.brinetor.course.live.activity;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.app.BaseActivity;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.javascript.JSInterface;
import com.brinetor.base.model.BaseResponse;
import com.brinetor.base.model.ShareType;
import com.brinetor.base.utils.DensityUtils;
import com.brinetor.base.utils.FileUriUtils;
import com.brinetor.base.utils.ShareManager;
import com.brinetor.base.utils.StringUtils;
import com.brinetor.base.utils.ToastUtils;
import com.brinetor.base.utils.UrlUtils;
import com.brinetor.base.view.ShowImgActivity;
import com.brinetor.base.widgets.ActionPopupWindow;
import com.brinetor.course.R;
import com.brinetor.course.live.bean.InviteCreate;
import com.brinetor.course.live.bean.InviteState;
import com.brinetor.course.live.utils.GroupPayApi;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

public class InviteBuyActivity extends BaseActivity {

	private View inviteView, payButton, waitView, groupFeeView;
	private TextView priceView;

	/**
	 * Comes from the intent's "groupid" extra. It is used for the state request, the share action
	 * and the web page's id parameter.
	 */
	private String groupId;

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.course_activity_invite_buy);
		initView();
		// `initView` must run first, because `initData` and the callbacks it starts use the views
		// it looks up.
		initData();
		addListener();
	}

	@Override
	public void addListener() {
		inviteView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(InviteBuyActivity.this, "invite_buy_share");
				ShareManager.getInstance().shareNewsContent(InviteBuyActivity.this, groupId, ShareType.InviteBuy);
			}
		});
	}

	@Override
	public void initData() {
		groupId = getIntent().getStringExtra("groupid");
		// An empty id skips the state request, so the pay button keeps its layout default.
		if (!StringUtils.isEmpty(groupId)) {
			GroupPayApi.requestInviteState(this, groupId, new ResultCallback<InviteState>() {
				@Override
				public void callback(InviteState response) {
					if (response.code == 200) {
						bindInviteData(response.data);
					} else {
						ToastUtils.showMessage(InviteBuyActivity.this, response.msg);
					}
				}

				@Override
				public void onError(Exception e) {
					e.printStackTrace();
					ToastUtils.showMessage(InviteBuyActivity.this, "团信息错误");
				}
			});
		} else {
			ToastUtils.showMessage(this, "团id错误");
		}

		// The page loads whether or not the id is valid. A null id becomes the text "null" through
		// string concatenation.
		initWebView(ApiEndpoints.phoneInviteDetailUrl + "?id=" + groupId);
	}

	private void bindInviteData(final InviteCreate.Data data) {
		// Disabled first, so it stays unusable unless the role and fullness checks below turn it
		// on.
		payButton.setEnabled(false);
		// `price` and `number` arrive as strings. A non-numeric value throws
		// `NumberFormatException` out of this method.
		final float price = Float.valueOf(data.price);
		final int number = Integer.valueOf(data.number);
		if (price > 0) {
			groupFeeView.setVisibility(View.VISIBLE);
			priceView.setTextSize(15);
			// Shows the total for the whole group. For example, `number` 3 and `price` 10 give
			// "￥30.0".
			priceView.setText("￥" + number * price);
		} else {
			groupFeeView.setVisibility(View.GONE);
			priceView.setTextSize(18);
			priceView.setText("免费领取");
		}
		if (data.role.equals("9")) {
			waitView.setVisibility(View.GONE);
			if (data.full == 1) {
				payButton.setEnabled(true);
				payButton.setBackgroundColor(getResources().getColor(R.color.color_ff6b49));
				// 满员，点击后立拼团
				payButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (price > 0) {
							Intent intent = new Intent(InviteBuyActivity.this, InviteConfirmationOrderActivity.class);
							intent.putExtra("title", data.classname);
							intent.putExtra("price", "" + number * price);
							intent.putExtra("groupid", data.groupid);
							// Request code 100 is matched in `onActivityResult`, which re-enables
							// the button and may close this screen.
							startActivityForResult(intent, 100);
						} else {// 免费领取，直接走请求
							GroupPayApi.requestGroupAction(InviteBuyActivity.this, data.groupid,
									new ResultCallback<BaseResponse>() {
								@Override
								public void callback(BaseResponse response) {
									if (response.code == 200) {
										ToastUtils.showMessage(InviteBuyActivity.this, "支付成功");
										finish();
									} else {
										ToastUtils.showMessage(InviteBuyActivity.this, response.msg);
									}
								}

								@Override
								public void onError(Exception e) {
									e.printStackTrace();
									ToastUtils.showMessage(InviteBuyActivity.this, "支付失败");
								}
							});
						}
						// Runs after either path, blocking repeat taps while the order screen or
						// the free request is pending.
						payButton.setEnabled(false);
					}
				});
			} else {
				payButton.setBackgroundColor(getResources().getColor(R.color.txt_shuoming_exam));
			}
		} else {
			payButton.setBackgroundColor(getResources().getColor(R.color.txt_shuoming_exam));
			waitView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void initView() {
		TextView title = (TextView) findViewById(R.id.txt_actionbar_main_title);
		title.setText("拼团详情");
		findViewById(R.id.img_actionbar_main_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		webView = (WebView) findViewById(R.id.webview);

		inviteView = findViewById(R.id.invite);
		payButton = findViewById(R.id.pay);
		waitView = findViewById(R.id.wait);
		priceView = (TextView) findViewById(R.id.price);
		groupFeeView = findViewById(R.id.tuanfei);
	}

	private void initWebView(String url) {
		// 启用javascript
		webView.getSettings().setJavaScriptEnabled(true);
		// Page scripts reach `JSInterface` through the global name "appObj".
		webView.addJavascriptInterface(new JSInterface(this, webView), "appObj");
		// 设置可以支持缩放
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setDisplayZoomControls(false);
		// 设置出现缩放工具
		webView.getSettings().setBuiltInZoomControls(true);
		//扩大比例的缩放
		webView.getSettings().setUseWideViewPort(true);
		webView.setWebChromeClient(new WebChromeClient());
		// Mixed-content mode is only set on API 21 and later.
		if (Build.VERSION.SDK_INT >= 21) {
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		//自适应屏幕
		webView.getSettings().setLoadWithOverviewMode(true);

		// Applies more settings on top of those above and installs the touch and long-press
		// handlers before the page loads.
		setLongClickSaveImg(webView);
		webView.loadUrl(UrlUtils.formatUrl(url));

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100) {
			payButton.setEnabled(true);
			// 200 is the result code the order screen returns for a completed purchase. Any other
			// result only re-enables the button.
			if (resultCode == 200) {
				finish();
			}
		}
	}

	private ActionPopupWindow actionPopupWindow;
	/**
	 * Set on an image long-press and read by both popup actions. It stays "" until an image has
	 * been long-pressed.
	 */
	private String longClickImageUrl = "";

	public void setLongClickSaveImg(WebView mWebView) {
		WebSettings settings = mWebView.getSettings();
		settings.setUseWideViewPort(true);
		settings.setJavaScriptEnabled(true);// 启用js功能
		settings.setAppCacheEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setAllowFileAccess(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setDomStorageEnabled(true);
		settings.setDatabaseEnabled(true);
		settings.setGeolocationEnabled(true);
		settings.setTextZoom(100); // webview 强制设置不自动改变大小
		mWebView.setOnTouchListener(touchListener);
		mWebView.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				WebView.HitTestResult result = ((WebView) v).getHitTestResult();
				// Returning false lets the `WebView` handle the long-press in its default way.
				if (null == result){
					return false;
				}
				int type = result.getType();
				if (type == WebView.HitTestResult.UNKNOWN_TYPE){
					return false;
				}
				// A new popup is built on every handled long-press, and the click handlers below
				// read whichever popup was built last.
				actionPopupWindow = new ActionPopupWindow(InviteBuyActivity.this, 5,
						DensityUtils.dp2px(InviteBuyActivity.this, 120), DensityUtils.dp2px(InviteBuyActivity.this, 90));
				// 是否是长按图片
				if (type == WebView.HitTestResult.IMAGE_TYPE) {
					longClickImageUrl = result.getExtra();
					// Placed at the last coordinates recorded by `touchListener`, 10 pixels below
					// the finger.
					actionPopupWindow.showAtLocation(v, Gravity.TOP | Gravity.LEFT, touchX, touchY + 10);
				}
				actionPopupWindow.getItemView(com.brinetor.base.R.id.item_longclicked_viewImage).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						actionPopupWindow.dismiss();
						Intent intent = new Intent(InviteBuyActivity.this, ShowImgActivity.class);
						intent.putExtra("info", longClickImageUrl);
						startActivity(intent);
					}
				});
				actionPopupWindow.getItemView(com.brinetor.base.R.id.item_longclicked_saveImage).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						actionPopupWindow.dismiss();
						new SaveImageTask().execute();
					}
				});
				return true;
			}
		});
	}

	private class SaveImageTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			// Runs off the UI thread. Any failure, whether a bad URL, a network error or a file
			// error, becomes a "save failed" message with the exception text, which
			// `onPostExecute` shows.
			try {
				String pathStr = Environment.getExternalStorageDirectory() + File.separator + "Woaijiaoshi"
						+ File.separator + "ADCache";
				File dir = new File(pathStr);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				String imagePath = null;
				String suffix = ".jpg";
				// The suffix is ".png" whenever the URL contains ".png" anywhere, for example
				// "…/a.png?w=200", and ".jpg" otherwise.
				if (longClickImageUrl.contains(".png")) {
					suffix = ".png";
				}
				// Naming the file by the current time in milliseconds keeps successive saves from
				// overwriting each other.
				File file = new File(pathStr + File.separator + (new Date().getTime()) + suffix);
				URL url = new URL(longClickImageUrl);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setRequestMethod("GET");
				conn.setConnectTimeout(20 * 1000);
				InputStream is = null;
				if (conn.getResponseCode() == 200) {
					is = conn.getInputStream();
				}
				// Streams the response into the file in 4 KB chunks.
				byte[] buffer = new byte[1024 * 4]; // 每次存取4K
				int len = 0;
				FileOutputStream fos = new FileOutputStream(file);
				while ((len = is.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
				}
				fos.close();
				imagePath = "图片已保存至：" + file.getAbsolutePath();
				// 声明一个广播，更新媒体库
				Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				Uri uri = FileUriUtils.getFileUri(file);
				intent.setData(uri);
				sendBroadcast(intent);
				// 更新图库  
				MediaScannerConnection.scanFile(InviteBuyActivity.this,
						new String[] { file.getAbsolutePath() }, null, null);
				return imagePath;
			} catch (Exception e) {
				return "保存失败！" + e.getLocalizedMessage();
			}
		}

		@Override
		protected void onPostExecute(String result) {
			Toast.makeText(InviteBuyActivity.this, result, Toast.LENGTH_LONG).show();
		}
	}

	private int touchX, touchY;
	View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			touchX = (int) event.getX();
			touchY = (int) event.getY();
			// Returning false lets the `WebView` go on handling the touch, so scrolling and the
			// long-press still work.
			return false;
		}
	};
}
