/*
 * Lets the user crop an image whose file path arrives in the "path" extra, then returns the
 * cropped file's path. onCreate decodes a downsampled bitmap, hands it to the clip layout and
 * wires the cancel and confirm buttons. On confirm, a background thread clips the image, writes a
 * PNG under external storage and finishes with RESULT_OK and the new path in "path". If the path
 * is empty or missing, or decoding returns null, the activity only shows a toast and sets no
 * button listeners.
 */
package com.brinetor.iloveteacher.userInfo;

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

import com.brinetor.base.utils.SkinSettings;
import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.userInfo.util.ImageUtils;
import com.brinetor.iloveteacher.userInfo.clip.ClipImageLayout;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class ClipActivity extends Activity {
	private ClipImageLayout clipLayout;
	private String imagePath;
	private int theme;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The skin theme is applied before super.onCreate and setContentView so the inflated
		// layout resolves the theme's attributes.
		theme = new SkinSettings(this).getTheme();
		this.setTheme(theme);
		// Window features must be requested before setContentView, otherwise Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clipimage);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		//初始化progressDialog
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle("请稍后...");

		imagePath = getIntent().getStringExtra("path");
		if (!TextUtils.isEmpty(imagePath) && new File(imagePath).exists()) {
			// A 600 by 600 target makes the decoder sample a large photo down before it reaches
			// the clip view. A null result takes the failure branch below.
			Bitmap bitmap = ImageUtils.decodeSampledBitmap(imagePath, 600, 600);
			if (bitmap != null) {
				clipLayout = (ClipImageLayout) findViewById(R.id.id_clipImageLayout);
				//取消
				findViewById(R.id.id_action_cancle).setOnClickListener(
						new View.OnClickListener() {
							public void onClick(View v) {
								finish();
							}
						});
				clipLayout.setBitmap(bitmap);
				//确认，进行剪切
				findViewById(R.id.id_action_clip).setOnClickListener(
						new View.OnClickListener() {
							public void onClick(View v) {
								progressDialog.show();
								new Thread(new Runnable() {
									@Override
									public void run() {
										//获取剪切后的图片
										Bitmap bitmap = clipLayout.clip();
										//保存到外部存储的缓存目录
										String imgPath = Environment.getExternalStorageDirectory()+"/ClipHeadPhoto/cache/" + System.currentTimeMillis() + ".png";
										ImageUtils.saveBitmap(bitmap, imgPath);
										progressDialog.dismiss();
										//返回图片路径
										Intent intent = new Intent();
										intent.putExtra("path",imgPath);
										setResult(RESULT_OK,intent);
										finish();
									}
								}).start();
							}
						});

			} else {
				Toast.makeText(this, "图片加载失败", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, "图片加载失败", Toast.LENGTH_SHORT).show();
		}

	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
