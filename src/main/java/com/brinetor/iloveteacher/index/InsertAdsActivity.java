/*
 * Shows a full-screen startup ad from an image cached on external storage, with a skip label that
 * counts down. A tap on the image opens a target chosen by the stored adv_type, passing
 * adv_sourceid along. For each handled type it first starts MainActivity so the target opens on
 * top of the home screen, then finishes. The countdown field is shared by the click listeners and
 * the timer handler: the handler finishes the page only when it reaches exactly 0, so setting it
 * to -1 or 0 stops the timer from acting again.
 */
package com.brinetor.iloveteacher.index;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.brinetor.base.analytics.AnalyticsAgent;
import com.brinetor.base.utils.AdStatUtils;
import com.brinetor.base.utils.PrefsHelper;
import com.brinetor.column.ui.acitvity.ColumnIntroduceActivity;
import com.brinetor.column.ui.acitvity.NewsDetailActivity;
import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.home.MainActivity;
import com.brinetor.iloveteacher.userInfo.activity.My_Message_Detail;
import com.brinetor.question.exam.ExamActivity;
import com.brinetor.question.exam.MokaoDetailActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 * 功能: 启动时全屏广告页
 */
public class InsertAdsActivity extends AppCompatActivity {
	private TextView skipText;
	private Bitmap adBitmap;
	/**
	 * Starts at 4, and the first tick comes after 100 ms. Trace: 3 at 0.1 s, 2 at 1.1 s, 1 at 2.1
	 * s and 0 at 3.1 s, when the page finishes.
	 */
	private int countdown = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);// 全屏 取消title
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);// 取消状态栏

		setContentView(R.layout.activity_insert_ads);
		LinearLayout ll_adv_jump = (LinearLayout) findViewById(R.id.ll_adv_jump);

		// All three keys default to null; sourceId is passed unchanged as the target id for each
		// ad type.
		final String advType = PrefsHelper.getString(this,
				"adv_type", null);
		final String sourceId = PrefsHelper.getString(this,
				"adv_sourceid", null);
		final String viewType = PrefsHelper.getString(this,
				"adv_viewtype", null);

		// 如果广告类别有误则直接退出
		if(TextUtils.isEmpty(advType))
		this.finish();

		// Each handled type sets countdown to -1 so a pending tick neither reposts (needs > 0) nor
		// finishes (needs == 0). "4", "5" and any unlisted value leave the page and countdown as
		// they are.
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(InsertAdsActivity.this, "click_adv");

				if (advType != null && advType.equals("1")) {
					countdown = -1;
					InsertAdsActivity.this.startActivity(new Intent(InsertAdsActivity.this,
							MainActivity.class));
					Intent intent = new Intent(InsertAdsActivity.this,
							My_Message_Detail.class);
					intent.putExtra("messageid", sourceId);
					InsertAdsActivity.this.startActivity(intent);

					InsertAdsActivity.this.finish();
				} else if (advType != null && advType.equals("2")) {
					countdown = -1;// 下方点击事件会做页面跳转，所以开启首页
					AnalyticsAgent.onEventWithParam(InsertAdsActivity.this, "startup",
							"class_detail", "classid", sourceId);
					InsertAdsActivity.this.startActivity(new Intent(InsertAdsActivity.this,
							MainActivity.class));
					AdStatUtils.openClassDetail(InsertAdsActivity.this, viewType,
							sourceId);
					InsertAdsActivity.this.finish();
				} else if (advType != null && advType.equals("3")) {
					countdown = -1;
					AnalyticsAgent.onEventWithParam(InsertAdsActivity.this, "startup",
							"mock_detail", "paperid", sourceId);
					InsertAdsActivity.this.startActivity(new Intent(InsertAdsActivity.this,
							MainActivity.class));
					Intent intent = new Intent(InsertAdsActivity.this,
							MokaoDetailActivity.class);
					intent.putExtra("id", sourceId);
					InsertAdsActivity.this.startActivity(intent);
					InsertAdsActivity.this.finish();
				} else if (advType != null && advType.equals("4")) {

				} else if (advType != null && advType.equals("5")) {

				} else if (advType != null && advType.equals("6")) {
					countdown = -1;
					InsertAdsActivity.this.startActivity(new Intent(InsertAdsActivity.this,
							MainActivity.class));

					Intent intent = new Intent(InsertAdsActivity.this,
							ColumnIntroduceActivity.class);
					// Integer.parseInt throws NumberFormatException when sourceId is null or not a
					// decimal integer.
					intent.putExtra("column_id",
							Integer.parseInt(sourceId));
					InsertAdsActivity.this.startActivity(intent);
					InsertAdsActivity.this.finish();
				} else if (advType != null && advType.equals("7")) {
					countdown = -1;
					InsertAdsActivity.this.startActivity(new Intent(InsertAdsActivity.this,
							MainActivity.class));

					Intent intent = new Intent(InsertAdsActivity.this,
							NewsDetailActivity.class);
					intent.putExtra("newsid", sourceId);
					InsertAdsActivity.this.startActivity(intent);
					InsertAdsActivity.this.finish();
				} else if (advType != null && advType.equals("8")) {
					countdown = -1;
					InsertAdsActivity.this.startActivity(new Intent(InsertAdsActivity.this,
							MainActivity.class));

					Intent intent = new Intent(InsertAdsActivity.this,
							ExamActivity.class);
					intent.putExtra("paperid", sourceId);
					InsertAdsActivity.this.startActivity(intent);
					InsertAdsActivity.this.finish();
				}

			}
		};

		// Same ADCache folder that IndexActivity checks for the video ad; here the PNG is read
		// instead.
		String fileCache = String.valueOf(Environment
				.getExternalStorageDirectory())
				+ File.separator
				+ "Woaijiaoshi"
				+ File.separator + "ADCache" + File.separator;
		String pngFilename = "advertisement.png";
		// 读取缓存的广告图片
		adBitmap = BitmapFactory.decodeFile(fileCache + pngFilename);

		ImageView imageView = (ImageView) this
				.findViewById(R.id.iv_advertisement);
		skipText = (TextView) this
				.findViewById(R.id.tv_timer);

		// decodeFile returns null if the file is missing or cannot be decoded; the image then gets
		// no bitmap and no click listener, but the countdown still runs.
		if (adBitmap != null) {
			imageView.setImageBitmap(adBitmap);
			imageView.setOnClickListener(listener);
		}

		ll_adv_jump.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Setting 0 before finishing makes the next tick decrement to -1, so the handler
				// neither reposts nor calls finish a second time.
				countdown = 0;
				InsertAdsActivity.this.finish();
			}
		});

		// The first tick is sent after 100 ms, not a full second, so the label updates almost at
		// once.
		Message msg = timerHandler.obtainMessage(1);
		timerHandler.sendMessageDelayed(msg, 100);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (timerHandler != null) {
			// Removing pending ticks before nulling the field keeps handleMessage from running and
			// dereferencing a null timerHandler.
			timerHandler.removeMessages(1);
			timerHandler = null;
		}
		if (adBitmap != null) {
			adBitmap = null;
		}
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that creates the activity, so
	 * ticks run on the UI thread and may update skipText.
	 */
	Handler timerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				countdown--;
				skipText.setText("跳过" + countdown);
				// It reposts only while the count is still positive. At exactly 0 it finishes, and
				// below 0 it stops, because a click already left the page.
				if (countdown > 0) {
					msg = timerHandler.obtainMessage(1);
					timerHandler.sendMessageDelayed(msg, 1000);
				} else if (countdown == 0) {
					InsertAdsActivity.this.finish();
				}
			}
		}
	};
}
