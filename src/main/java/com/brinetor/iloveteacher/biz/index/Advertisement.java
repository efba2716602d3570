/*
 * A full-screen splash that shows an ad image cached on external storage during a three-second
 * countdown, then leads to MainActivity. The image's target comes from values stored earlier
 * through UserInfoStore. Tapping the image branches on the stored type, while the skip button
 * cancels the countdown and goes straight on. The timer starts in onCreate and is cancelled on
 * skip, on type 1 and type 3 taps, and in onDestroy.
 */
package com.brinetor.iloveteacher.biz.index;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.biz.Live.Bean.IsPay_Bean;
import com.brinetor.iloveteacher.biz.exam.MokaoDetailActivity;
import com.brinetor.iloveteacher.biz.home.MainActivity;
import com.brinetor.iloveteacher.biz.userInfo.UserInfoStore;
import com.brinetor.iloveteacher.biz.userInfo.activity.My_Message_Detail;
import com.brinetor.iloveteacher.net.api.ApiUrls;
import com.brinetor.base.http.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 * 广告页
 */
public class Advertisement extends Activity {

	private TextView skipButton;

	ImageView adImage;
	TextView countdownText;
	/**
	 * Assigned after the image listener is set. Clicks are delivered only after onCreate returns,
	 * so the listeners see it assigned.
	 */
	AdvertisementTimer countDownTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		File sdcardDir = Environment.getExternalStorageDirectory();
		String bitmapName= File.separator+"Woaijiaoshi" + File.separator+ "ADCache"+ File.separator+"advertisement.png";

		// Concatenating the File appends its path string, giving the external storage root
		// followed by the cache folder and file name.
		String sdcardPath = sdcardDir + bitmapName;

		Bitmap mbitmap = BitmapFactory.decodeFile(sdcardPath);

		setContentView(R.layout.activity_advertisement);
		skipButton = (TextView) findViewById(R.id.skip_button);
		adImage = (ImageView) findViewById(R.id.ad_image);
		countdownText = (TextView) findViewById(R.id.countdown_text);

		// If there is no cached image, or it fails to decode, no tap handler is set and only the
		// countdown and skip button work.
		if (mbitmap != null) {
			adImage.setImageBitmap(mbitmap);
			final String adType = UserInfoStore.getString(Advertisement.this, "adv_type", "");
			final String sourceId = UserInfoStore.getString(Advertisement.this, "adv_sourceid", null);
			String adPrice = UserInfoStore.getString(Advertisement.this, "adv_price", null);
			String adClassName = UserInfoStore.getString(Advertisement.this, "adv_classname", null);
			String adEndTime = UserInfoStore.getString(Advertisement.this, "adv_endtime", null);
			String adAppointGroup = UserInfoStore.getString(Advertisement.this, "adv_appointgroup", null);
			String adAppointGroupkey2 = UserInfoStore.getString(Advertisement.this, "adv_appointgroupkey2", null);
			String adHandout = UserInfoStore.getString(Advertisement.this, "adv_handout", null);
			String adPath = UserInfoStore.getString(Advertisement.this, "adv_path", null);
			String adPicurl = UserInfoStore.getString(Advertisement.this, "adv_picurl", null);

			adImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				    if(adType.equals("1")){
				    	adImage.setClickable(true);
				    	// MainActivity is started beneath the detail screen, so leaving the detail
				    	// returns to the main screen.
				    	startActivity(new Intent(Advertisement.this, MainActivity.class));

						Intent intent = new Intent(Advertisement.this,My_Message_Detail.class);
						intent.putExtra("advid", sourceId);
				    	startActivity(intent);
				    	countDownTimer.cancel();
						finish();
				    }
				    else if(adType.equals("2")){
				    	String url = ApiUrls.IS_PAY_URL;
				    	String[][] params = new String[1][2];
				    	params[0][0] = "classid";
				    	params[0][1] = sourceId;
				    	// Sends the source id as the only parameter, classid. IsPayCallback
				    	// receives the click listener, because this inside the anonymous class
				    	// refers to the listener. Unlike types 1 and 3, nothing is cancelled or
				    	// finished at this point.
				    	new HttpRequest(url).requestString(Advertisement.this, IsPay_Bean.class, params, new IsPayCallback(this));
				    }else if(adType.equals("3")){
				    	countDownTimer.cancel();

				    	startActivity(new Intent(Advertisement.this, MainActivity.class));
				    	Intent intent = new Intent(Advertisement.this,MokaoDetailActivity.class);
				    	intent.putExtra("id", sourceId);
				    	startActivity(intent);
						finish();
				    }
				}
				
			});
		}

		// The total length is 3 * 1000 = 3000 ms, with a 1000 ms tick interval.
		countDownTimer = new AdvertisementTimer(this, 3 * 1000, 1000);
		countDownTimer.start();

		// 点击“跳过”按钮监听
		skipButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				countDownTimer.cancel();
				finish();
				// Set right after finish so the closing splash uses the zoom animations.
				overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
				startActivity(new Intent(Advertisement.this, MainActivity.class));
			}
		});

	}

	@Override
	public void onResume() {

		super.onResume();
		MobclickAgent.onPageStart("Advertisement");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {

		super.onPause();
		MobclickAgent.onPageEnd("Advertisement");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Cancelled here as well, so the timer stops when the activity is destroyed by any other
		// route.
		countDownTimer.cancel();
		super.onDestroy();
	}
}
