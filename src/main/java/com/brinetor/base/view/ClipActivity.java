/*
 * Loads an image from the 'path' intent extra, lets the user crop it in a ClipImageLayout, and
 * returns the cropped file's location as the result. Cropping and saving run on a new thread, so
 * the UI thread is not blocked while the PNG is written. That thread then sets RESULT_OK with a
 * 'path' extra and finishes. If the path is empty or missing, or the bitmap comes back null, only
 * a toast is shown and no buttons are wired.
 */
package com.brinetor.base.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.brinetor.base.R;
import com.brinetor.base.clip.ClipImageLayout;
import com.brinetor.base.utils.ImageUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class ClipActivity extends Activity {
	private ClipImageLayout clipLayout;
	private ProgressDialog progressDialog;
	private String path;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must come before setContentView, which is why it runs ahead of the
		// layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_clipimage);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle("请稍后...");
		path = getIntent().getStringExtra("path");
		if (!TextUtils.isEmpty(path) && new File(path).exists()) {
			// ImageUtils.loadScaledBitmap is given 600 by 600 as its size arguments. A null return
			// is treated as a load failure and ends setup early.
			Bitmap bitmap = ImageUtils.loadScaledBitmap(path, 600, 600);
			if (bitmap == null) {
				Toast.makeText(this, "图片加载失败", Toast.LENGTH_SHORT).show();
				return;
			}
			clipLayout = (ClipImageLayout) findViewById(R.id.id_clipImageLayout);
			findViewById(R.id.id_action_cancle).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
			clipLayout.setBitmap(bitmap);
			findViewById(R.id.id_action_clip).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							progressDialog.show();
							new Thread(new Runnable() {
								@Override
								public void run() {
									Bitmap bitmap = clipLayout.getClippedBitmap();
									// Each save gets a new name from the current time in
									// milliseconds, in the form ClipHeadPhoto/cache/<millis>.png
									// under external storage.
									String fileName = Environment.getExternalStorageDirectory() + "/ClipHeadPhoto/cache/" + System.currentTimeMillis() + ".png";
									ImageUtils.saveBitmap(bitmap, fileName);
									progressDialog.dismiss();
									Intent intent = new Intent();
									intent.putExtra("path", fileName);
									// The caller reads the saved image's location from the 'path'
									// extra of this result intent.
									setResult(Activity.RESULT_OK, intent);
									finish();
								}
							}).start();
						}
					});
		} else { 
			Toast.makeText(this, "图片加载失败", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
