/*
 * Launch screen that gates entry on the user protocol. If it has not been accepted, ProtocolDialog
 * asks; confirming records the choice, initialises the SDKs and starts the timer, while cancelling
 * closes the app screen. Once accepted, a 2-second CountDownTimer opens IndexActivity with a fade
 * and finishes this page.
 */
package com.brinetor.iloveteacher.index;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Window;
import android.view.WindowManager;

import com.brinetor.base.app.AppCtx;
import com.brinetor.base.utils.PrefUtils;
import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.userInfo.ProtocolDialog;
import com.umeng.analytics.MobclickAgent;

/**
 * 功能:启动页
 */
public class SplashActivity extends Activity {

	public void initViews() {}

	private void startCountdown() {
		// Runs 2000 ms in total; the 100 ms ticks are ignored, and only onFinish acts.
		new CountDownTimer(2000, 100) {
			@Override
			public void onTick(long millisUntilFinished) {}

			@Override
			public void onFinish() {
				SplashActivity.this.startActivity(new Intent(SplashActivity.this, IndexActivity.class));
				SplashActivity.this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				SplashActivity.this.finish();
			}
		}.start();
	}
	
	public void checkProtocol() {
		PrefUtils prefUtils = AppCtx.getInstance().getPrefUtils();
		// Both flags are set to true on every launch, before the protocol check.
		prefUtils.setNoNetwork(true);
		prefUtils.setUnauthorized(true);
		// 如果用户没有同意过用户协议, 弹出 Pop 框
		if (!prefUtils.isAgreeProtocols()) {
			new ProtocolDialog(this, new ProtocolDialog.OperationListener() {
				@Override
				public void onConfirm() {
					prefUtils.setAgreeProtocols(true);
					// SDK initialisation happens here only on first acceptance; an
					// already-accepted launch does not call initSdks in this class.
					AppCtx.getInstance().initSdks();// 同意协议后初始化 sdk
					startCountdown();
					MobclickAgent.enableEncrypt(true);
				}
				@Override
				public void onCancel() {
					SplashActivity.this.finish();
				}
			}).show();
		} else {
			startCountdown();
			MobclickAgent.enableEncrypt(true);
		}
	}
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window feature and flags are requested before super.onCreate and setContentView, since
		// requestWindowFeature must precede any content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 全屏 取消title
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);// 取消状态栏
		
		
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
			getWindow().setAttributes(lp);
		}
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		initViews();
		checkProtocol();
		
	}
}
